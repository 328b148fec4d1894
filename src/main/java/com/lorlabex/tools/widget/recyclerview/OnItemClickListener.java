/*
 * Callback for a click on view v inside a holder's item at an adapter position.
 */
package com.lorlabex.tools.widget.recyclerview;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(KGHolder holder, View v, int position);
}

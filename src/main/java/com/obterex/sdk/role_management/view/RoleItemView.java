/*
 * Builds a fixed-width role card in code: a ShadowViewCard wraps a vertical LinearLayout holding
 * four single-line white TextViews. setData fills the texts and stores the role as the card's tag.
 * A click reads that tag back and passes it to the listener, so the same view can be rebound to
 * another role without a new listener.
 */
package com.obterex.sdk.role_management.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obterex.sdk.role_management.bean.RoleData;
import com.obterex.sdk.role_management.res.R;

/**
 * One role card: name, level, server and last login, inside a ShadowViewCard. The selected role's
 * card has its own background.
 */
public class RoleItemView extends FrameLayout {

    public interface OnRoleClickListener {
        void onRoleClick(RoleData roleData);
    }

    private final LinearLayout card;
    private final TextView tvName;
    private final TextView tvLevel;
    private final TextView tvServer;
    private final TextView tvLoginTime;

    public RoleItemView(Activity activity, OnRoleClickListener listener) {
        super(activity);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Sizes below are dp multiplied by density; at density 2 the card is 400 px wide with 24
        // px padding.
        float density = activity.getResources().getDisplayMetrics().density;
        ShadowViewCard shadowViewCard = new ShadowViewCard(activity, 4 * density, 2 * density, 3 * density, Color.parseColor("#66000000"));
        addView(shadowViewCard);

        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * density);
        card.setPadding(padding, padding, padding, padding);
        shadowViewCard.addView(card, new LayoutParams((int) (200 * density), LayoutParams.WRAP_CONTENT));

        tvName = addText(18);
        tvLevel = addText(14);
        tvServer = addText(14);
        tvLoginTime = addText(12);

        // The listener gets whatever role setData last tagged; a click before any setData passes
        // null.
        card.setOnClickListener(v -> listener.onRoleClick((RoleData) v.getTag()));
    }

    private TextView addText(int sp) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setSingleLine();
        card.addView(textView);
        return textView;
    }

    public void setData(RoleData role, RoleData selectRole) {
        card.setTag(role);
        tvName.setText(role.roleName);
        // Each label is a localized string followed by ": " and the raw value.
        tvLevel.setText(getContext().getString(R.string.fp_role_management__level) + ": " + role.level);
        tvServer.setText(getContext().getString(R.string.fp_role_management__server) + ": " + role.serverName);
        tvLoginTime.setText(getContext().getString(R.string.fp_role_management__login_time) + ": " + role.lastLoginTime);
        // Compared by reference: only the same RoleData object counts as selected, not an equal
        // copy.
        card.setBackgroundResource(role == selectRole
                ? R.drawable.fp_role_management__role_card_selected
                : R.drawable.fp_role_management__role_card_normal);
    }
}

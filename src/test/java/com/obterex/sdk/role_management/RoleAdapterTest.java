/*
 * Checks RoleAdapter inside a RecyclerView under Robolectric: the first role of a new list becomes
 * selected, a click on another card moves the selection, and the card backgrounds follow it. A
 * second test hands the same list instance in again after the caller has changed it. Backgrounds
 * are identified by the drawable resource id they were created from, read through Robolectric's
 * shadow.
 */
package com.obterex.sdk.role_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obterex.sdk.role_management.adapter.RoleAdapter;
import com.obterex.sdk.role_management.bean.RoleData;
import com.obterex.sdk.role_management.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoleAdapterTest {

    private static ViewGroup card(RecyclerView list, int position) {
        // RoleItemView > ShadowViewCard > card
        ViewGroup item = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        return (ViewGroup) ((ViewGroup) item.getChildAt(0)).getChildAt(0);
    }

    private static int background(View card) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the asserts
        // compare ids and never drawable contents.
        return Shadows.shadowOf(card.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstRoleSelectedAndClickSelectsAnother() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RoleAdapter adapter = new RoleAdapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);

        RoleData first = new RoleData("Aria", "12", "S1", "2026-12-01");
        RoleData second = new RoleData("Brom", "30", "S2", "2026-12-02");
        adapter.updateList(new ArrayList<>(Arrays.asList(first, second)));
        // The idle lets the RecyclerView bind and lay out both items before their cards are looked
        // up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertSame(first, adapter.getSelectRole());
        assertEquals("Aria", ((TextView) card(list, 0).getChildAt(0)).getText().toString());
        // Only the "Level" prefix is checked, not the level value itself.
        assertTrue(((TextView) card(list, 0).getChildAt(1)).getText().toString().startsWith("Level"));
        assertEquals(R.drawable.fp_role_management__role_card_selected, background(card(list, 0)));
        assertEquals(R.drawable.fp_role_management__role_card_normal, background(card(list, 1)));

        // The click goes on the card, not the item root; the idle after it lets the rebinding run
        // so that both backgrounds swap.
        card(list, 1).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertSame(second, adapter.getSelectRole());
        assertEquals(R.drawable.fp_role_management__role_card_normal, background(card(list, 0)));
        assertEquals(R.drawable.fp_role_management__role_card_selected, background(card(list, 1)));
    }

    @Test
    public void sameListHandedInAgainKeepsItsRoles() {
        // The activity is never set up and the adapter is never attached, so only its list and
        // selection state are checked.
        RoleAdapter adapter = new RoleAdapter(Robolectric.buildActivity(Activity.class).get());
        RoleData first = new RoleData("Aria", "12", "S1", "2026-12-01");
        RoleData second = new RoleData("Brom", "30", "S2", "2026-12-02");
        List<RoleData> roles = new ArrayList<>(Arrays.asList(first, second));
        adapter.updateList(roles);
        roles.remove(first); // the game reloads its list and hands the same one in again
        adapter.updateList(roles);

        // The caller's list must still hold its remaining role, the adapter must count one item,
        // and the selection moves to that role because the selected one left the list.
        assertEquals(Arrays.asList(second), roles);
        assertEquals(1, adapter.getItemCount());
        assertSame(second, adapter.getSelectRole());
    }
}

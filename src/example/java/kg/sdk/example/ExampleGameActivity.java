/*
 * Game-side host activity that starts the SDK and the gift store on the same server address, which
 * it reads once from a system property. onCreate first initializes the SDK, then lays out a role
 * list next to a cumulative box, and last points the store at the address and requests its data,
 * so the store window opens when the data arrives. Pause, resume and stop are passed to the SDK
 * after the superclass has run.
 */
package kg.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlabex.giftstore.KGGiftStore;
import com.lorlabex.giftstore.data.ActivityTask;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.impl.views.combination.PopActivityOptionalViewImpl;
import com.lorlabex.giftstore.impl.views.component.CumulativeBoxView;
import com.lorlabex.tools.KGTools;
import com.obterex.sdk.ObterexSdk;
import com.obterex.sdk.role_management.adapter.RoleAdapter;
import com.obterex.sdk.role_management.bean.RoleData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game's part: starts the SDK against the server whose address the system property
 * standin.url gives, forwards the lifecycle, and shows a role list and a cumulative box.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = System.getProperty("standin.url");
        try {
            JSONObject rum = new JSONObject().put("rum_app_id", "example").put("rum_app_tag", "example")
                    .put("rum_app_key", System.getProperty("standin.key", "key")).put("rum_version", "1")
                    .put("log_server_url", url + "/log");
            ObterexSdk.initialize(this, new JSONObject().put("rum", rum));
        } catch (Exception e) {
            // A JSON failure is rethrown unchecked, so onCreate fails outright rather than going
            // on without the SDK.
            throw new IllegalStateException(e);
        }

        LinearLayout content = new LinearLayout(this);
        RecyclerView roles = new RecyclerView(this);
        roles.setLayoutManager(new LinearLayoutManager(this));
        RoleAdapter roleAdapter = new RoleAdapter(this);
        roles.setAdapter(roleAdapter);
        roleAdapter.updateList(new ArrayList<>(Arrays.asList(
                new RoleData("Aria", "12", "S1", "2026-12-01"), new RoleData("Brom", "30", "S2", "2026-12-02"))));
        // Width 0 with weight 1 gives the role list all the width the box leaves; -1 is
        // MATCH_PARENT for the height.
        content.addView(roles, new LinearLayout.LayoutParams(0, -1, 1));
        GiftPkgInfo box = new GiftPkgInfo();
        box.target_score = 300;
        box.rec_status = 1;
        content.addView(new CumulativeBoxView(this, 3, box, new ActivityTask("Top up 300"), 1f),
                new LinearLayout.LayoutParams(KGGiftStore.realSize(150), KGGiftStore.realSize(130)));
        setContentView(content);

        // init has to come before requestInit: it stores the address the request URL is built from
        // and gives the activity to the window manager that the store window opens in.
        KGGiftStore.get().init(this, url);
        // showStore true opens the store window once the data arrives; "example" is passed on as
        // actionFrom to the window and to its purchases.
        KGGiftStore.get().requestInit(true, "example");
    }

    public void showPopup() {
        // findPopupTabInfo gives null before any store data has arrived or when no tab has popup
        // set, and the view receives whatever it returns.
        KGTools.showKGView(new PopActivityOptionalViewImpl(KGGiftStore.get().getConfig().findPopupTabInfo()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObterexSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ObterexSdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ObterexSdk.onStop();
    }
}

/*
 * Holds the parsed store data and the store window's tab choice, shared through the KGGiftStore
 * singleton. update replaces the tabs from a fresh response and keeps the selected tab if it still
 * exists. It also records the server time along with the device's elapsed clock, so syncServerTime
 * can move server time forward without another request.
 */
package com.lorlabex.giftstore;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlabex.giftstore.data.OptionalGiftTabInfo;
import com.lorlabex.giftstore.data.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The store data of the last successful request, and the store window's state.
 */
public class KGConfig {

    /** The tab the store window shows; -1 until store data arrives. */
    public int currentTabIndex = -1;
    public List<TabInfo> tabs = new ArrayList<>();
    /** Server time in seconds, as of the last syncServerTime. */
    public long serverTime;

    private String windowBgImg;
    /**
     * Server time from the last response and the elapsedRealtime reading taken when it was parsed;
     * syncServerTime extrapolates from the pair.
     */
    private long responseServerTime;
    private long responseElapsed;

    /**
     * Takes the store data JSON: serverTime, windowBgImg and the tabs; a tab of window type 4 is
     * an OptionalGiftTabInfo.
     */
    void update(String json) {
        Gson gson = new Gson();
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        List<TabInfo> parsed = new ArrayList<>();
        for (JsonElement tab : data.getAsJsonArray("tabs")) {
            int windowType = tab.getAsJsonObject().get("windowType").getAsInt();
            // Gson chooses the class per tab from windowType, so type 4 tabs come out as
            // OptionalGiftTabInfo and the store window can cast them to it.
            parsed.add(gson.fromJson(tab, windowType == 4 ? OptionalGiftTabInfo.class : TabInfo.class));
        }
        // The list is replaced whole and only after every tab has parsed, so an exception above
        // leaves the previous tabs in place.
        tabs = parsed;
        windowBgImg = data.has("windowBgImg") ? data.get("windowBgImg").getAsString() : null;
        responseServerTime = data.get("serverTime").getAsLong();
        responseElapsed = SystemClock.elapsedRealtime();
        // An index that is out of range for the new tabs falls back to the first tab, or to -1
        // when there are none: index 3 with two tabs becomes 0.
        if (currentTabIndex < 0 || currentTabIndex >= tabs.size()) {
            currentTabIndex = tabs.isEmpty() ? -1 : 0;
        }
        syncServerTime();
    }

    /** Server time at the last response plus the time elapsed since; also kept in serverTime. */
    public long syncServerTime() {
        // Integer division drops partial seconds: a response time of 1000 with 2500 ms elapsed
        // since gives 1002.
        serverTime = responseServerTime + (SystemClock.elapsedRealtime() - responseElapsed) / 1000;
        return serverTime;
    }

    /** The tab that the popup shows, or null. */
    public TabInfo findPopupTabInfo() {
        for (TabInfo tab : tabs) {
            if (tab.popup) {
                return tab;
            }
        }
        return null;
    }

    /** Image key of the window background. */
    public String windowBgImg() {
        return windowBgImg;
    }
}

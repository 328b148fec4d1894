/*
 * Formats store analytics events into log lines through one shared instance. Each method logs an
 * event name with the tab name, the chain's group id and one extra field.
 */
package com.lorlabex.giftstore.utils;

import com.lorlabex.giftstore.data.GiftPkgChainInfo;
import com.lorlabex.giftstore.data.GiftPkgInfo;
import com.lorlabex.giftstore.data.TabInfo;
import com.lorlabex.tools.KGLog;

/**
 * BI events of the store, each written to the log with its fields.
 */
public final class BiUtil {

    public static final String TAG = "[kg-gift-store-bi]";

    private static final BiUtil instance = new BiUtil();

    public static BiUtil get() {
        return instance;
    }

    public void combinationClickMore(TabInfo tabInfo, GiftPkgChainInfo chainInfo, GiftPkgInfo giftPkgInfo) {
        KGLog.i_F(TAG, "combination_click_more tab={0} group_id={1} gift_pkg_index={2}",
                tabInfo.name, chainInfo.groupId, giftPkgInfo.index);
    }

    public void beforeSeenGiftPkgChainNoOptional(TabInfo tabInfo, int chainIndex, String actionFrom) {
        // chainIndex must be a valid index into the tab's chain list, or get throws before
        // anything is logged.
        KGLog.i_F(TAG, "before_seen_gift_pkg_chain tab={0} group_id={1} action_from={2}",
                tabInfo.name, tabInfo.giftPkgChainInfos.get(chainIndex).groupId, actionFrom);
    }
}

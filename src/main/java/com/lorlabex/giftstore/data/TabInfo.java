/*
 * Plain data of one tab as Gson parses it; hasPkgChainsDot reports whether any chain has a dot,
 * and gives false for a tab with no chains.
 */
package com.lorlabex.giftstore.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the store window, as the store data gives it.
 */
public class TabInfo {

    public String name;
    /** Which view shows the tab: 4 is the optional-gift list. */
    public int windowType;
    public boolean dot;
    /** True for the tab that the popup shows. */
    public boolean popup;
    public List<GiftPkgChainInfo> giftPkgChainInfos = new ArrayList<>();

    public boolean hasPkgChainsDot() {
        for (GiftPkgChainInfo chain : giftPkgChainInfos) {
            if (chain.dot) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Mutable purchase description built by chaining setters that each return the same object; buy
 * reads giftPkgInfo for the purchase and actionFrom for the refetch that follows it.
 */
package com.lorlabex.giftstore.data;

/**
 * What a purchase is for: the tab, the chain and the package.
 */
public class PayParams {

    /**
     * The tab; the other fields narrow it down to a chain and a package, each with its list
     * position.
     */
    public TabInfo windowInfo;
    public GiftPkgChainInfo chainInfo;
    public int chainIndex;
    public GiftPkgInfo giftPkgInfo;
    public int giftPkgIndex;
    public String actionFrom;

    public PayParams windowInfo(TabInfo windowInfo) {
        this.windowInfo = windowInfo;
        return this;
    }

    public PayParams chainInfo(GiftPkgChainInfo chainInfo) {
        this.chainInfo = chainInfo;
        return this;
    }

    public PayParams chainIndex(int chainIndex) {
        this.chainIndex = chainIndex;
        return this;
    }

    public PayParams giftPkgInfo(GiftPkgInfo giftPkgInfo) {
        this.giftPkgInfo = giftPkgInfo;
        return this;
    }

    public PayParams giftPkgIndex(int giftPkgIndex) {
        this.giftPkgIndex = giftPkgIndex;
        return this;
    }

    public PayParams actionFrom(String actionFrom) {
        this.actionFrom = actionFrom;
        return this;
    }
}

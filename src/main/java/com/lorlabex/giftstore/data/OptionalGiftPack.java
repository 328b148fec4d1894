/*
 * The package lists of one chain, with curGiftPkgIndex pointing into selectGiftPkgList.
 */
package com.lorlabex.giftstore.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages of a chain: the ones the arrows browse, and the more options that can be swapped in.
 */
public class OptionalGiftPack {

    public int curGiftPkgIndex;
    public List<GiftPkgInfo> selectGiftPkgList = new ArrayList<>();
    public List<GiftPkgInfo> moreGiftPkgList = new ArrayList<>();

    /**
     * Throws when curGiftPkgIndex lies outside selectGiftPkgList, for example when that list is
     * empty.
     */
    public GiftPkgInfo getCurGiftPack() {
        return selectGiftPkgList.get(curGiftPkgIndex);
    }

    public int getCurGiftSelectIndex() {
        return curGiftPkgIndex;
    }

    /** Exchanges the current package with more option idx. */
    public void swapGiftPkg(int idx) {
        // The lists trade entries at fixed positions, so neither changes size: select [A, B] at
        // index 1 with more [C], swapping 0 leaves [A, C] and [B].
        GiftPkgInfo current = selectGiftPkgList.get(curGiftPkgIndex);
        selectGiftPkgList.set(curGiftPkgIndex, moreGiftPkgList.get(idx));
        moreGiftPkgList.set(idx, current);
    }
}

/*
 * Plain data of one chain as Gson parses it from the store data; isFront is transient, so Gson
 * skips it and it starts true on every new object.
 */
package com.lorlabex.giftstore.data;

/**
 * A chain of gift packages, shown as one card.
 */
public class GiftPkgChainInfo {

    public int groupId;
    public boolean dot;
    /** Card side: the front, or the description when false. Local state only. */
    public transient boolean isFront = true;
    public String title;
    public String desc;
    /** End of the offer, server time in seconds. */
    public long endTime;
    public OptionalGiftPack optionalGiftPack;
}

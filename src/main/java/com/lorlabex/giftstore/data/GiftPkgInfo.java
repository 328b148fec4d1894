/*
 * Plain data of one gift package, filled by Gson from the store data or set by hand; props lists
 * the items inside it.
 */
package com.lorlabex.giftstore.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One gift package.
 */
public class GiftPkgInfo {

    public int index;
    public String name;
    public String price;
    /** Image key on the store server. */
    public String img;
    /** Discount text, such as "-50%"; empty for none. */
    public String discount;
    /** Key of the discount background; empty for the bundled one. */
    public String discountBg;
    public int target_score;
    /** Cumulative box status: 1 ready to open, 2 opened, other closed. */
    public int rec_status;
    public List<Prop> props = new ArrayList<>();

    /**
     * One item in the package: its name, its image key and how many of it.
     */
    public static class Prop {
        public String name;
        public String img;
        public int count;
    }
}

package com.obterex.sdk.role_management.res;

@SuppressWarnings("all")
public final class R{

    // non-instantiable
    private R() {}

    /**
     * res/drawable
     */
    public static final class drawable {

        // non-instantiable
        private drawable() {}

        public static final int fp_role_management__role_black_bg = 0x7f0800ed;
        public static final int fp_role_management__role_card = 0x7f0800ee;
        public static final int fp_role_management__role_card_normal = 0x7f0800ef;
        public static final int fp_role_management__role_card_selected = 0x7f0800f0;
        public static final int fp_role_management__role_gray_btn = 0x7f0800f1;

    }

    /**
     * res/values
     */
    public static final class string {

        // non-instantiable
        private string() {}

        public static final int fp_role_management__account_id = 0x7f1001c3;
        public static final int fp_role_management__level = 0x7f1001c4;
        public static final int fp_role_management__login_time = 0x7f1001c5;
        public static final int fp_role_management__network_empty = 0x7f1001c6;
        public static final int fp_role_management__no_bind_role = 0x7f1001c7;
        public static final int fp_role_management__server = 0x7f1001c8;
        public static final int fp_role_management__switch_account = 0x7f1001c9;
        public static final int fp_role_management__switch_role = 0x7f1001ca;

    }
}

package com.android.dahua.dhplaycomponent;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f07008c;
    }

    public static final class raw {
        public static final int capture = 0x7f060003;
    }
}

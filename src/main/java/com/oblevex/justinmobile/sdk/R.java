package com.oblevex.justinmobile.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher_api=0x7f080093;
        private drawable() {}

    }

    public static final class string {
        public static final int aiddescription=0x7f11001b;
        public static final int servicedesc=0x7f11028f;
        private string() {}

    }

}

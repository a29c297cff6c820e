package com.rentavel.oncesend;

public final class R {

    public static final class id {
        public static int btnCloud = 2131230808;
        public static int btnGo = 2131230809;
        public static int btnOffline = 2131230810;
        public static int toolbar = 2131231142;
        public static int urlInput = 2131231158;
        public static int web = 2131231167;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131689500;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_OnceSend = 2131755633;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131886080;

        private xml() {
        }
    }

    private R() {
    }
}

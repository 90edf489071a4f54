package com.example.mt5clone;

/**
 * Compile-time resource identifiers for the application.
 */
public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        /** @drawable/ic_background_history  */
        public static int ic_background_history = 2130968579;

        /** @drawable/ic_background_messages */
        public static int ic_background_messages = 2130968580;

        /** @drawable/ic_background_trade */
        public static int ic_background_trade = 2130968581;

        /** @drawable/ic_chart */
        public static int ic_chart = 2130968588;

        /** @drawable/ic_history */
        public static int ic_history = 2130968589;

        /** @drawable/ic_launcher_background */
        public static int ic_launcher_background = 2130968590;

        /** @drawable/ic_launcher_foreground */
        public static int ic_launcher_foreground = 2130968591;

        /** @drawable/ic_messages */
        public static int ic_messages = 2130968592;

        /** @drawable/ic_no_message */
        public static int ic_no_message = 2130968593;

        /** @drawable/ic_quotes */
        public static int ic_quotes = 2130968594;

        /** @drawable/ic_trade */
        public static int ic_trade = 2130968595;

        /** @drawable/icon */
        public static int icon = 2130968596;

        /** @drawable/logo */
        public static int logo = 2130968598;
    }

    public static final class string {
        private string() {}

        /** @string/app_name */
        public static int app_name = 2131296259;
    }

    public static final class style {
        private style() {}

        /** @style/Theme_App_Starting */
        public static int Theme_App_Starting = 2131361808;

        /** @style/Theme_MT5Clone */
        public static int Theme_MT5Clone = 2131361809;
    }

    public static final class mipmap {
        private mipmap() {}

        /** @mipmap/ic_launcher */
        public static int ic_launcher = 2131230720;

        /** @mipmap/ic_launcher_round */
        public static int ic_launcher_round = 2131230721;
    }

    public static final class xml {
        private xml() {}

        /** @xml/backup_rules */
        public static int backup_rules = 2131492864;

        /** @xml/data_extraction_rules */
        public static int data_extraction_rules = 2131492865;
    }
}

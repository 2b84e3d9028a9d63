package com.ixdevex.icam.feat.launch;

public final class R {
    public static final class color {
        private color() {
        }

        public static int colorAccent = 2131099879;
        public static int colorGreen50 = 2131099882;
        public static int colorPrimary = 2131099883;
        public static int colorPrimaryDark = 2131099884;
        public static int colorProgress = 2131099885;
        public static int colorProgressDefault = 2131099886;
        public static int colorRed = 2131099887;
        public static int title_color = 2131100592;
        public static int white = 2131100716;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int launch_bg = 2131232409;
    }

    public static final class id {
        private id() {
        }

        public static int feedBackView = 2131297942;
        public static int ll_splash = 2131299394;
        public static int noAdText = 2131299915;
        public static int sb_vertical_8 = 2131300822;
        public static int splash_ad_container = 2131301053;
        public static int splash_ad_logo = 2131301058;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_launch = 2131493028;
        public static int activity_splash = 2131493113;
        public static int fragment_vertical = 2131493509;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131820566;
        public static int LauncherTheme = 2131820843;
        public static int SplashTheme = 2131820963;
        public static int actionBarTitle = 2131821414;
    }
}

package com.fenrelin.sample;

public final class R {
    public static final class color {
        public static final int colorAccent = 2131361893;
        public static final int colorPrimary = 2131361894;
        public static final int colorPrimaryDark = 2131361895;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296535;
        public static final int activity_vertical_margin = 2131296536;
    }

    public static final class id {
        public static final int im = 2131755413;
        public static final int imMax = 2131755412;
        public static final int imsucc = 2131755414;
        public static final int main_textureview = 2131755411;
        public static final int time = 2131755415;
    }

    public static final class layout {
        public static final int activity_liveness_capture_base = 2130968626;
        public static final int activity_liveness_capture_extend = 2130968627;
        public static final int activity_test = 2130968677;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_round = 2130903041;
    }

    public static final class raw {
        public static final int jrc_12_001_der = 2131230721;
    }

    public static final class string {
        public static final int app_name = 2131427454;
    }
}

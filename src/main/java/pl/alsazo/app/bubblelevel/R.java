package pl.alsazo.app.bubblelevel;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent = 2131034159;
        public static int colorPrimary = 2131034160;
        public static int colorPrimaryDark = 2131034161;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {}
    }

    public static final class drawable {
        public static int bg = 2131165305;
        public static int bubble_grid = 2131165314;
        public static int bubble_horizontal_bg = 2131165315;
        public static int bubble_point_horizontal = 2131165316;
        public static int bubble_point_surface = 2131165317;
        public static int bubble_point_vertical = 2131165318;
        public static int bubble_vertical_bg = 2131165319;
        public static int calibrate = 2131165320;
        public static int center_cross = 2131165321;
        public static int close_icon = 2131165322;
        public static int flashlight_icon = 2131165328;
        public static int info = 2131165350;
        public static int noselected_background = 2131165411;
        public static int ok_icon = 2131165425;
        public static int ruler_icon = 2131165426;
        public static int selected_background = 2131165427;
        public static int stars = 2131165428;
        public static int target_center = 2131165429;
        public static int target_center_kopia = 2131165430;

        private drawable() {}
    }

    public static final class id {
        public static int ad_choices_container = 2131230791;
        public static int angleTest = 2131230799;
        public static int bottom_buttons_container = 2131230821;
        public static int bubble_grid_horizontal = 2131230826;
        public static int bubble_grid_vertical = 2131230827;
        public static int bubble_horizontal = 2131230828;
        public static int bubble_point_horizontal = 2131230829;
        public static int bubble_point_vertical = 2131230830;
        public static int bubble_surface = 2131230831;
        public static int bubble_vertical = 2131230832;
        public static int calibrateBtn = 2131230835;
        public static int center_point = 2131230843;
        public static int exitButton = 2131230918;
        public static int flashlightButton = 2131230933;
        public static int infoBtn = 2131230966;
        public static int mainLayout = 2131230984;
        public static int native_ad_call_to_action = 2131231044;
        public static int native_ad_social_context = 2131231045;
        public static int native_ad_sponsored_label = 2131231046;
        public static int native_ad_title = 2131231047;
        public static int native_banner_ad_container = 2131231048;
        public static int native_icon_view = 2131231049;
        public static int rulerButton = 2131231122;
        public static int rulerContainer = 2131231123;
        public static int rulerLinearLayout = 2131231124;
        public static int rulerMainLayout = 2131231125;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_ruler = 2131427357;
        public static int native_banner_ad_unit = 2131427429;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_foreground = 2131558402;
        public static int ic_launcher_round = 2131558403;

        private mipmap() {}
    }

    public static final class string {
        public static int action_rate = 2131689499;
        public static int app_name = 2131689501;
        public static int back_button = 2131689503;
        public static int bubblelevel_info = 2131689509;
        public static int calibrate_error = 2131689510;
        public static int calibrate_ok = 2131689511;
        public static int calibrate_reset = 2131689512;
        public static int calibration_desc = 2131689513;
        public static int flashlight_off_button_desc = 2131689531;
        public static int flashlight_on_button_desc = 2131689532;
        public static int google_play = 2131689533;
        public static int info_desc = 2131689536;
        public static int info_title = 2131689537;
        public static int privacy_policy = 2131689651;
        public static int rate_dialog_5stars = 2131689652;
        public static int rate_dialog_cancel = 2131689653;
        public static int rate_dialog_content = 2131689654;
        public static int rate_dialog_dislike = 2131689655;
        public static int rate_dialog_dislike_thanks = 2131689656;
        public static int rate_dialog_title = 2131689657;
        public static int ruler_button_desc = 2131689658;
        public static int unit_cm = 2131689666;
        public static int unit_inch = 2131689667;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755019;

        private style() {}
    }
}

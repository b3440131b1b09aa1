package com.android.databinding.library;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130968805;
        public static final int fontProviderAuthority = 2130968807;
        public static final int fontProviderCerts = 2130968808;
        public static final int fontProviderFetchStrategy = 2130968809;
        public static final int fontProviderFetchTimeout = 2130968810;
        public static final int fontProviderPackage = 2130968811;
        public static final int fontProviderQuery = 2130968812;
        public static final int fontStyle = 2130968813;
        public static final int fontWeight = 2130968815;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099802;
        public static final int notification_icon_bg_color = 2131099803;
        public static final int ripple_material_light = 2131099816;
        public static final int secondary_text_default_material_light = 2131099820;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165930;
        public static final int compat_button_inset_vertical_material = 2131165931;
        public static final int compat_button_padding_horizontal_material = 2131165932;
        public static final int compat_button_padding_vertical_material = 2131165933;
        public static final int compat_control_corner_material = 2131165934;
        public static final int notification_action_icon_size = 2131166057;
        public static final int notification_action_text_size = 2131166058;
        public static final int notification_big_circle_margin = 2131166059;
        public static final int notification_content_margin_start = 2131166060;
        public static final int notification_large_icon_height = 2131166061;
        public static final int notification_large_icon_width = 2131166062;
        public static final int notification_main_column_padding_top = 2131166063;
        public static final int notification_media_narrow_margin = 2131166064;
        public static final int notification_right_icon_size = 2131166065;
        public static final int notification_right_side_padding_top = 2131166066;
        public static final int notification_small_icon_background_padding = 2131166067;
        public static final int notification_small_icon_size_as_large = 2131166068;
        public static final int notification_subtext_size = 2131166069;
        public static final int notification_top_pad = 2131166070;
        public static final int notification_top_pad_large_text = 2131166071;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230898;
        public static final int notification_bg = 2131230899;
        public static final int notification_bg_low = 2131230900;
        public static final int notification_bg_low_normal = 2131230901;
        public static final int notification_bg_low_pressed = 2131230902;
        public static final int notification_bg_normal = 2131230903;
        public static final int notification_bg_normal_pressed = 2131230904;
        public static final int notification_icon_background = 2131230905;
        public static final int notification_template_icon_bg = 2131230906;
        public static final int notification_template_icon_low_bg = 2131230907;
        public static final int notification_tile_bg = 2131230908;
        public static final int notify_panel_notification_icon_bg = 2131230909;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 2131296272;
        public static final int action_divider = 2131296274;
        public static final int action_image = 2131296275;
        public static final int action_text = 2131296283;
        public static final int actions = 2131296284;
        public static final int async = 2131296296;
        public static final int blocking = 2131296300;
        public static final int chronometer = 2131296311;
        public static final int dataBinding = 2131296329;
        public static final int forever = 2131296364;
        public static final int icon = 2131296377;
        public static final int icon_group = 2131296378;
        public static final int info = 2131296387;
        public static final int italic = 2131296389;
        public static final int line1 = 2131296397;
        public static final int line3 = 2131296398;
        public static final int normal = 2131296422;
        public static final int notification_background = 2131296423;
        public static final int notification_main_column = 2131296424;
        public static final int notification_main_column_container = 2131296425;
        public static final int right_icon = 2131296441;
        public static final int right_side = 2131296442;
        public static final int text = 2131296502;
        public static final int text2 = 2131296503;
        public static final int time = 2131296513;
        public static final int title = 2131296514;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361810;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 2131492921;
        public static final int notification_action_tombstone = 2131492922;
        public static final int notification_template_custom_big = 2131492923;
        public static final int notification_template_icon_group = 2131492924;
        public static final int notification_template_part_chronometer = 2131492925;
        public static final int notification_template_part_time = 2131492926;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755169;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820831;
        public static final int TextAppearance_Compat_Notification_Info = 2131820832;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820833;
        public static final int TextAppearance_Compat_Notification_Time = 2131820834;
        public static final int TextAppearance_Compat_Notification_Title = 2131820835;
        public static final int Widget_Compat_NotificationActionContainer = 2131821002;
        public static final int Widget_Compat_NotificationActionText = 2131821003;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968805, 2130968813, 2130968814, 2130968815, 2130969119};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {}
    }
}

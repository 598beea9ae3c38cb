package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha               = 2130968622;
        public static int font                = 2130969087;
        public static int fontProviderAuthority = 2130969089;
        public static int fontProviderCerts   = 2130969090;
        public static int fontProviderFetchStrategy = 2130969092;
        public static int fontProviderFetchTimeout  = 2130969093;
        public static int fontProviderPackage = 2130969094;
        public static int fontProviderQuery   = 2130969095;
        public static int fontStyle           = 2130969097;
        public static int fontVariationSettings = 2130969098;
        public static int fontWeight          = 2130969099;
        public static int ttcIndex            = 2130969813;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter    = 2131100429;
        public static int notification_icon_bg_color          = 2131100430;
        public static int ripple_material_light              = 2131100453;
        public static int secondary_text_default_material_light = 2131100459;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165270;
        public static int compat_button_inset_vertical_material   = 2131165271;
        public static int compat_button_padding_horizontal_material = 2131165272;
        public static int compat_button_padding_vertical_material   = 2131165273;
        public static int compat_control_corner_material            = 2131165274;
        public static int compat_notification_large_icon_max_height = 2131165275;
        public static int compat_notification_large_icon_max_width  = 2131165276;
        public static int notification_action_icon_size             = 2131165965;
        public static int notification_action_text_size             = 2131165966;
        public static int notification_big_circle_margin            = 2131165967;
        public static int notification_content_margin_start         = 2131165968;
        public static int notification_large_icon_height            = 2131165969;
        public static int notification_large_icon_width             = 2131165970;
        public static int notification_main_column_padding_top      = 2131165971;
        public static int notification_media_narrow_margin          = 2131165972;
        public static int notification_right_icon_size              = 2131165973;
        public static int notification_right_side_padding_top       = 2131165974;
        public static int notification_small_icon_background_padding = 2131165975;
        public static int notification_small_icon_size_as_large     = 2131165976;
        public static int notification_subtext_size                 = 2131165977;
        public static int notification_top_pad                      = 2131165978;
        public static int notification_top_pad_large_text           = 2131165979;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background   = 2131231013;
        public static int notification_bg                  = 2131231014;
        public static int notification_bg_low              = 2131231015;
        public static int notification_bg_low_normal       = 2131231016;
        public static int notification_bg_low_pressed      = 2131231017;
        public static int notification_bg_normal           = 2131231018;
        public static int notification_bg_normal_pressed   = 2131231019;
        public static int notification_icon_background     = 2131231020;
        public static int notification_template_icon_bg    = 2131231022;
        public static int notification_template_icon_low_bg = 2131231023;
        public static int notification_tile_bg             = 2131231024;
        public static int notify_panel_notification_icon_bg = 2131231025;

        private drawable() {}
    }

    public static final class id {
        public static int action_container         = 2131296319;
        public static int action_divider           = 2131296321;
        public static int action_image             = 2131296322;
        public static int action_text              = 2131296328;
        public static int actions                  = 2131296329;
        public static int async                    = 2131296348;
        public static int blocking                 = 2131296364;
        public static int chronometer              = 2131296408;
        public static int forever                  = 2131296515;
        public static int icon                     = 2131296541;
        public static int icon_group               = 2131296542;
        public static int info                     = 2131296552;
        public static int italic                   = 2131296558;
        public static int line1                    = 2131296570;
        public static int line3                    = 2131296571;
        public static int normal                   = 2131296666;
        public static int notification_background  = 2131296668;
        public static int notification_main_column = 2131296669;
        public static int notification_main_column_container = 2131296670;
        public static int right_icon               = 2131296740;
        public static int right_side               = 2131296741;
        public static int tag_transition_group     = 2131296826;
        public static int tag_unhandled_key_event_manager = 2131296827;
        public static int tag_unhandled_key_listeners = 2131296828;
        public static int text                     = 2131296835;
        public static int text2                    = 2131296836;
        public static int time                     = 2131296854;
        public static int title                    = 2131296855;

        private id() {}
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131361863;

        private integer() {}
    }

    public static final class layout {
        public static int notification_action            = 2131492988;
        public static int notification_action_tombstone   = 2131492989;
        public static int notification_template_custom_big = 2131492996;
        public static int notification_template_icon_group = 2131492997;
        public static int notification_template_part_chronometer = 2131493001;
        public static int notification_template_part_time        = 2131493002;

        private layout() {}
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131886388;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification      = 2131952071;
        public static int TextAppearance_Compat_Notification_Info = 2131952072;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952074;
        public static int TextAppearance_Compat_Notification_Time  = 2131952077;
        public static int TextAppearance_Compat_Notification_Title = 2131952079;
        public static int Widget_Compat_NotificationActionContainer = 2131952443;
        public static int Widget_Compat_NotificationActionText     = 2131952444;

        private style() {}
    }

    public static final class styleable {
        public static int   ColorStateListItem_alpha           = 0x00000003;
        public static int   ColorStateListItem_android_alpha   = 0x00000001;
        public static int   ColorStateListItem_android_color   = 0x00000000;
        public static int   ColorStateListItem_android_lStar   = 0x00000002;
        public static int   ColorStateListItem_lStar           = 0x00000004;
        public static int   FontFamilyFont_android_font        = 0x00000000;
        public static int   FontFamilyFont_android_fontStyle   = 0x00000002;
        public static int   FontFamilyFont_android_fontVariationSettings = 0x00000004;
        public static int   FontFamilyFont_android_fontWeight  = 0x00000001;
        public static int   FontFamilyFont_android_ttcIndex    = 0x00000003;
        public static int   FontFamilyFont_font                = 0x00000005;
        public static int   FontFamilyFont_fontStyle            = 0x00000006;
        public static int   FontFamilyFont_fontVariationSettings= 0x00000007;
        public static int   FontFamilyFont_fontWeight           = 0x00000008;
        public static int   FontFamilyFont_ttcIndex             = 0x00000009;
        public static int   FontFamily_fontProviderAuthority    = 0x00000000;
        public static int   FontFamily_fontProviderCerts        = 0x00000001;
        public static int   FontFamily_fontProviderFallbackQuery= 0x00000002;
        public static int   FontFamily_fontProviderFetchStrategy= 0x00000003;
        public static int   FontFamily_fontProviderFetchTimeout = 0x00000004;
        public static int   FontFamily_fontProviderPackage      = 0x00000005;
        public static int   FontFamily_fontProviderQuery        = 0x00000006;
        public static int   FontFamily_fontProviderSystemFontFamily = 0x00000007;
        public static int   GradientColorItem_android_color    = 0x00000000;
        public static int   GradientColorItem_android_offset   = 0x00000001;
        public static int   GradientColor_android_centerColor  = 0x00000007;
        public static int   GradientColor_android_centerX      = 0x00000003;
        public static int   GradientColor_android_centerY      = 0x00000004;
        public static int   GradientColor_android_endColor     = 0x00000001;
        public static int   GradientColor_android_endX         = 0x0000000a;
        public static int   GradientColor_android_endY         = 0x0000000b;
        public static int   GradientColor_android_gradientRadius = 0x00000005;
        public static int   GradientColor_android_startColor   = 0x00000000;
        public static int   GradientColor_android_startX       = 0x00000008;
        public static int   GradientColor_android_startY       = 0x00000009;
        public static int   GradientColor_android_tileMode     = 0x00000006;
        public static int   GradientColor_android_type         = 0x00000002;

        public static int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968622, 2130969206 };
        public static int[] FontFamily        = { 2130969089, 2130969090, 2130969091, 2130969092,
                                                   2130969093, 2130969094, 2130969095, 2130969096 };
        public static int[] FontFamilyFont      = { 16844082, 16844083, 16844095, 16844143,
                                                   16844144, 2130969087, 2130969097, 2130969098,
                                                   2130969099, 2130969813 };
        public static int[] GradientColor       = { 16843165, 16843166, 16843169, 16843170,
                                                   16843171, 16843172, 16843265, 16843275,
                                                   16844048, 16844049, 16844050, 16844051 };
        public static int[] GradientColorItem   = { 16843173, 16844052 };

        private styleable() {}
    }
}

package br.com.obnelia.tools.metricstracker;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int NetworkCircleImageView_circleBorder = 0;
        public static final int NetworkCircleImageView_circleFillColor = 1;
        public static final int NetworkCircleImageView_scaleImage = 2;
        public static final int ParallelogramImageView_parallelogram_inclinationOffset = 0;
        public static final int ParallelogramImageView_parallelogram_inclinationSide = 1;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int[] NetworkCircleImageView = {R.attr.circleBorder, R.attr.circleFillColor, R.attr.scaleImage};
        public static final int[] ParallelogramImageView = {R.attr.parallelogram_inclinationOffset, R.attr.parallelogram_inclinationSide};
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689742;
        public static final int TextAppearance_Compat_Notification_Info = 2131689743;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689744;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689745;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689746;
        public static final int TextAppearance_Compat_Notification_Media = 2131689747;
        public static final int TextAppearance_Compat_Notification_Time = 2131689748;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689749;
        public static final int TextAppearance_Compat_Notification_Title = 2131689750;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689751;
        public static final int Widget_Compat_NotificationActionContainer = 2131689895;
        public static final int Widget_Compat_NotificationActionText = 2131689896;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131623984;
        public static final int common_google_play_services_enable_text = 2131623985;
        public static final int common_google_play_services_enable_title = 2131623986;
        public static final int common_google_play_services_install_button = 2131623987;
        public static final int common_google_play_services_install_text = 2131623988;
        public static final int common_google_play_services_install_title = 2131623989;
        public static final int common_google_play_services_notification_channel_name = 2131623990;
        public static final int common_google_play_services_notification_ticker = 2131623991;
        public static final int common_google_play_services_unknown_issue = 2131623992;
        public static final int common_google_play_services_unsupported_text = 2131623993;
        public static final int common_google_play_services_update_button = 2131623994;
        public static final int common_google_play_services_update_text = 2131623995;
        public static final int common_google_play_services_update_title = 2131623996;
        public static final int common_google_play_services_updating_text = 2131623997;
        public static final int common_google_play_services_wear_update_text = 2131623998;
        public static final int common_open_on_phone = 2131623999;
        public static final int common_signin_button_text = 2131624000;
        public static final int common_signin_button_text_long = 2131624001;
        public static final int status_bar_notification_info_overflow = 2131624210;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361919;
        public static final int notification_action_tombstone = 2131361920;
        public static final int notification_media_action = 2131361921;
        public static final int notification_media_cancel_action = 2131361922;
        public static final int notification_template_big_media = 2131361923;
        public static final int notification_template_big_media_custom = 2131361924;
        public static final int notification_template_big_media_narrow = 2131361925;
        public static final int notification_template_big_media_narrow_custom = 2131361926;
        public static final int notification_template_custom_big = 2131361927;
        public static final int notification_template_icon_group = 2131361928;
        public static final int notification_template_lines_media = 2131361929;
        public static final int notification_template_media = 2131361930;
        public static final int notification_template_media_custom = 2131361931;
        public static final int notification_template_part_chronometer = 2131361932;
        public static final int notification_template_part_time = 2131361933;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296262;
        public static final int google_play_services_version = 2131296275;
        public static final int status_bar_notification_info_maxnum = 2131296287;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131230726;
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230745;
        public static final int actions = 2131230746;
        public static final int adjust_height = 2131230749;
        public static final int adjust_width = 2131230750;
        public static final int async = 2131230757;
        public static final int auto = 2131230759;
        public static final int blocking = 2131230763;
        public static final int cancel_action = 2131230807;
        public static final int chronometer = 2131230813;
        public static final int dark = 2131230897;
        public static final int end_padder = 2131230920;
        public static final int forever = 2131230938;
        public static final int icon = 2131230956;
        public static final int icon_group = 2131230957;
        public static final int icon_only = 2131230958;
        public static final int info = 2131231003;
        public static final int italic = 2131231011;
        public static final int left = 2131231021;
        public static final int light = 2131231023;
        public static final int line1 = 2131231024;
        public static final int line3 = 2131231025;
        public static final int media_actions = 2131231066;
        public static final int none = 2131231136;
        public static final int normal = 2131231137;
        public static final int notification_background = 2131231138;
        public static final int notification_main_column = 2131231139;
        public static final int notification_main_column_container = 2131231140;
        public static final int right = 2131231173;
        public static final int right_icon = 2131231174;
        public static final int right_side = 2131231175;
        public static final int standard = 2131231241;
        public static final int status_bar_latest_event_content = 2131231243;
        public static final int text = 2131231332;
        public static final int text2 = 2131231334;
        public static final int time = 2131231356;
        public static final int title = 2131231357;
        public static final int wide = 2131231390;

        private id() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165282;
        public static final int common_google_signin_btn_icon_dark = 2131165283;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165284;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165285;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165286;
        public static final int common_google_signin_btn_icon_disabled = 2131165287;
        public static final int common_google_signin_btn_icon_light = 2131165288;
        public static final int common_google_signin_btn_icon_light_focused = 2131165289;
        public static final int common_google_signin_btn_icon_light_normal = 2131165290;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165291;
        public static final int common_google_signin_btn_text_dark = 2131165292;
        public static final int common_google_signin_btn_text_dark_focused = 2131165293;
        public static final int common_google_signin_btn_text_dark_normal = 2131165294;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165295;
        public static final int common_google_signin_btn_text_disabled = 2131165296;
        public static final int common_google_signin_btn_text_light = 2131165297;
        public static final int common_google_signin_btn_text_light_focused = 2131165298;
        public static final int common_google_signin_btn_text_light_normal = 2131165299;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165300;
        public static final int googleg_disabled_color_18 = 2131165346;
        public static final int googleg_standard_color_18 = 2131165347;
        public static final int notification_action_background = 2131165452;
        public static final int notification_bg = 2131165453;
        public static final int notification_bg_low = 2131165454;
        public static final int notification_bg_low_normal = 2131165455;
        public static final int notification_bg_low_pressed = 2131165456;
        public static final int notification_bg_normal = 2131165457;
        public static final int notification_bg_normal_pressed = 2131165458;
        public static final int notification_icon_background = 2131165459;
        public static final int notification_template_icon_bg = 2131165460;
        public static final int notification_template_icon_low_bg = 2131165461;
        public static final int notification_tile_bg = 2131165462;
        public static final int notify_panel_notification_icon_bg = 2131165463;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099783;
        public static final int compat_button_inset_vertical_material = 2131099784;
        public static final int compat_button_padding_horizontal_material = 2131099785;
        public static final int compat_button_padding_vertical_material = 2131099786;
        public static final int compat_control_corner_material = 2131099787;
        public static final int notification_action_icon_size = 2131100275;
        public static final int notification_action_text_size = 2131100276;
        public static final int notification_big_circle_margin = 2131100277;
        public static final int notification_content_margin_start = 2131100278;
        public static final int notification_large_icon_height = 2131100281;
        public static final int notification_large_icon_width = 2131100282;
        public static final int notification_main_column_padding_top = 2131100283;
        public static final int notification_media_narrow_margin = 2131100284;
        public static final int notification_right_icon_size = 2131100285;
        public static final int notification_right_side_padding_top = 2131100286;
        public static final int notification_small_icon_background_padding = 2131100287;
        public static final int notification_small_icon_size_as_large = 2131100288;
        public static final int notification_subtext_size = 2131100289;
        public static final int notification_top_pad = 2131100290;
        public static final int notification_top_pad_large_text = 2131100291;

        private dimen() {
        }
    }

    public static final class color {
        public static final int circle_image_background = 2131034189;
        public static final int common_google_signin_btn_text_dark = 2131034190;
        public static final int common_google_signin_btn_text_dark_default = 2131034191;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034192;
        public static final int common_google_signin_btn_text_dark_focused = 2131034193;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034194;
        public static final int common_google_signin_btn_text_light = 2131034195;
        public static final int common_google_signin_btn_text_light_default = 2131034196;
        public static final int common_google_signin_btn_text_light_disabled = 2131034197;
        public static final int common_google_signin_btn_text_light_focused = 2131034198;
        public static final int common_google_signin_btn_text_light_pressed = 2131034199;
        public static final int common_google_signin_btn_tint = 2131034200;
        public static final int notification_action_color_filter = 2131034500;
        public static final int notification_icon_bg_color = 2131034502;
        public static final int notification_material_background_media_default_color = 2131034503;
        public static final int primary_text_default_material_dark = 2131034529;
        public static final int ripple_material_light = 2131034539;
        public static final int secondary_text_default_material_dark = 2131034540;
        public static final int secondary_text_default_material_light = 2131034541;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;

        private bool() {
        }
    }

    public static final class attr {
        public static final int buttonSize = 2130903134;
        public static final int circleBorder = 2130903151;
        public static final int circleCrop = 2130903152;
        public static final int circleFillColor = 2130903153;
        public static final int colorScheme = 2130903174;
        public static final int font = 2130903245;
        public static final int fontProviderAuthority = 2130903248;
        public static final int fontProviderCerts = 2130903249;
        public static final int fontProviderFetchStrategy = 2130903250;
        public static final int fontProviderFetchTimeout = 2130903251;
        public static final int fontProviderPackage = 2130903252;
        public static final int fontProviderQuery = 2130903253;
        public static final int fontStyle = 2130903254;
        public static final int fontWeight = 2130903255;
        public static final int imageAspectRatio = 2130903299;
        public static final int imageAspectRatioAdjust = 2130903300;
        public static final int parallelogram_inclinationOffset = 2130903386;
        public static final int parallelogram_inclinationSide = 2130903387;
        public static final int scaleImage = 2130903417;
        public static final int scopeUris = 2130903420;

        private attr() {
        }
    }
}

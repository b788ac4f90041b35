package br.com.obnelia.tools.parser;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int buttonSize = 2130903134;
    public static final int circleCrop = 2130903152;
    public static final int colorScheme = 2130903174;
    public static final int imageAspectRatio = 2130903299;
    public static final int imageAspectRatioAdjust = 2130903300;
    public static final int scopeUris = 2130903420;
  }

  public static final class color {
    private color() {}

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
  }

  public static final class drawable {
    private drawable() {}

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
  }

  public static final class id {
    private id() {}

    public static final int adjust_height = 2131230749;
    public static final int adjust_width = 2131230750;
    public static final int auto = 2131230759;
    public static final int dark = 2131230897;
    public static final int icon_only = 2131230958;
    public static final int light = 2131231023;
    public static final int none = 2131231136;
    public static final int standard = 2131231241;
    public static final int wide = 2131231390;
  }

  public static final class integer {
    private integer() {}

    public static final int google_play_services_version = 2131296275;
  }

  public static final class string {
    private string() {}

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
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] LoadingImageView = { 2130903152, 2130903299, 2130903300 };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = { 2130903134, 2130903174, 2130903420 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }
}

package com.briledor.android.tablet.launcher;

public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static final int preferences_columns_number_data=0x7f030009;

    public static final int preferences_columns_number_formatted=0x7f03000a;

    public static final int preferences_name_format_data=0x7f03000b;

    public static final int preferences_name_format_formatted=0x7f03000c;
  }

  public static final class drawable {
    private drawable() {}

    public static final int launcher_tab_bg_badge=0x7f08018c;

    public static final int launcher_tab_bg_main_home_date_weather=0x7f08018d;

    public static final int launcher_tab_ic_preferences_android_settings=0x7f08018e;

    public static final int launcher_tab_ic_preferences_app_list=0x7f08018f;

    public static final int launcher_tab_ic_preferences_browser=0x7f080190;

    public static final int launcher_tab_ic_preferences_category=0x7f080191;

    public static final int launcher_tab_ic_preferences_change_font_size=0x7f080192;

    public static final int launcher_tab_ic_preferences_change_wallpaper=0x7f080193;

    public static final int launcher_tab_ic_preferences_columns=0x7f080194;

    public static final int launcher_tab_ic_preferences_configure_physical_keyboard=0x7f080195;

    public static final int launcher_tab_ic_preferences_contacts_account=0x7f080196;

    public static final int launcher_tab_ic_preferences_contacts_name_format=0x7f080197;

    public static final int launcher_tab_ic_preferences_demo_mode=0x7f080198;

    public static final int launcher_tab_ic_preferences_email=0x7f080199;

    public static final int launcher_tab_ic_preferences_home=0x7f08019a;

    public static final int launcher_tab_ic_preferences_notifications=0x7f08019b;

    public static final int launcher_tab_ic_preferences_order=0x7f08019c;

    public static final int launcher_tab_ic_preferences_take_photo=0x7f08019d;

    public static final int launcher_tab_ic_preferences_update_briledor=0x7f08019e;

    public static final int launcher_tab_ic_preferences_update_system=0x7f08019f;

    public static final int launcher_tab_ic_preferences_weather=0x7f0801a0;
  }

  public static final class id {
    private id() {}

    public static final int actionsMainHomeRecyclerView=0x7f090049;

    public static final int appWidgetHost=0x7f09005e;

    public static final int appsOrderFragment=0x7f090061;

    public static final int appsOrderHostFragment=0x7f090062;

    public static final int badgeActionItemTextView=0x7f09006d;

    public static final int contactDetailsFragment2=0x7f0900b7;

    public static final int contactsHomeFragment=0x7f0900cb;

    public static final int contacts_app_contact_details=0x7f0900d1;

    public static final int descriptionOnBoardingTextView=0x7f09010e;

    public static final int googleSearchWidgetView=0x7f090189;

    public static final int headerImageView=0x7f090190;

    public static final int headerOnBoardingFrameLayout=0x7f090191;

    public static final int headerTextView=0x7f090192;

    public static final int homeViewPager=0x7f09019b;

    public static final int iconActionItemIconView=0x7f0901a1;

    public static final int imageOnBoardingImageView=0x7f0901b7;

    public static final int internalPreferencesFragment=0x7f0901bf;

    public static final int labelActionItemTextView=0x7f0901c9;

    public static final int mainDateWeatherWeatherView=0x7f09020e;

    public static final int mainHomeDateWeatherMainHomeView=0x7f090210;

    public static final int nextOnBoardingButton=0x7f090262;

    public static final int playStoreMainDateWeatherIconView=0x7f0902a1;

    public static final int playStoreMainDateWeatherTextView=0x7f0902a2;

    public static final int preferenceCategoryBottomLineView=0x7f0902a5;

    public static final int preferenceCategoryTopLineView=0x7f0902a6;

    public static final int preferenceSimpleTextBottomLineView=0x7f0902a7;

    public static final int preferenceSimpleTextTopLineView=0x7f0902a8;

    public static final int preferenceSimpleTextUpdateButton=0x7f0902a9;

    public static final int preferencesFragment=0x7f0902aa;

    public static final int rootHomeFrameLayout=0x7f0902c0;

    public static final int rootMainHomeConstraintLayout=0x7f0902c2;

    public static final int rootOnBoardingConstraintLayout=0x7f0902c3;

    public static final int titleOnBoardingTextView=0x7f09034d;
  }

  public static final class layout {
    private layout() {}

    public static final int launcher_tab_activity_apps_order=0x7f0c008b;

    public static final int launcher_tab_activity_home=0x7f0c008c;

    public static final int launcher_tab_activity_onboarding=0x7f0c008d;

    public static final int launcher_tab_activity_preferences=0x7f0c008e;

    public static final int launcher_tab_fragment_apps_order=0x7f0c008f;

    public static final int launcher_tab_fragment_home_contacts=0x7f0c0090;

    public static final int launcher_tab_fragment_main_home=0x7f0c0091;

    public static final int launcher_tab_fragment_preferences=0x7f0c0092;

    public static final int launcher_tab_view_action_item=0x7f0c0093;

    public static final int launcher_tab_view_preference_category=0x7f0c0094;

    public static final int launcher_tab_view_preference_simple_text=0x7f0c0095;

    public static final int launcher_tab_view_preference_simple_text_update_button=0x7f0c0096;

    public static final int launcher_tab_view_preference_switch=0x7f0c0097;

    public static final int view_home_main_date_weather=0x7f0c00ec;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int launcher_tab_ic_launcher=0x7f0e0002;
  }

  public static final class navigation {
    private navigation() {}

    public static final int contacts_app_contact_details_normal=0x7f0f0000;

    public static final int contacts_app_contact_details_popup=0x7f0f0001;
  }

  public static final class string {
    private string() {}

    public static final int com_google_firebase_crashlytics_mapping_file_id=0x7f120049;

    public static final int com_google_firebase_crashlytics_version_control_info=0x7f12004a;

    public static final int default_web_client_id=0x7f1200f7;

    public static final int firebase_database_url=0x7f120110;

    public static final int gcm_defaultSenderId=0x7f120112;

    public static final int google_api_key=0x7f120113;

    public static final int google_app_id=0x7f120114;

    public static final int google_crash_reporting_api_key=0x7f120115;

    public static final int google_storage_bucket=0x7f120116;

    public static final int launcher_tab_app_name=0x7f12017b;

    public static final int launcher_tab_dialog_idssimo_error=0x7f12017c;

    public static final int launcher_tab_dialog_idssimo_no_network=0x7f12017d;

    public static final int launcher_tab_dialog_new_updates_available_message=0x7f12017e;

    public static final int launcher_tab_dialog_new_updates_available_title=0x7f12017f;

    public static final int launcher_tab_onboarding_description=0x7f120180;

    public static final int launcher_tab_onboarding_header_title=0x7f120181;

    public static final int launcher_tab_onboarding_title=0x7f120182;

    public static final int launcher_tab_preferences_android_key=0x7f120183;

    public static final int launcher_tab_preferences_android_settings_key=0x7f120184;

    public static final int launcher_tab_preferences_android_settings_title=0x7f120185;

    public static final int launcher_tab_preferences_android_title=0x7f120186;

    public static final int launcher_tab_preferences_appearance_key=0x7f120187;

    public static final int launcher_tab_preferences_appearance_title=0x7f120188;

    public static final int launcher_tab_preferences_application_list_key=0x7f120189;

    public static final int launcher_tab_preferences_application_list_summary=0x7f12018a;

    public static final int launcher_tab_preferences_application_list_title=0x7f12018b;

    public static final int launcher_tab_preferences_applications_key=0x7f12018c;

    public static final int launcher_tab_preferences_applications_title=0x7f12018d;

    public static final int launcher_tab_preferences_browser_clear_defaults_explanation=0x7f12018e;

    public static final int launcher_tab_preferences_browser_default_briledor=0x7f12018f;

    public static final int launcher_tab_preferences_change_personal_info_key=0x7f120190;

    public static final int launcher_tab_preferences_change_personnal_info_title=0x7f120191;

    public static final int launcher_tab_preferences_change_text_size_key=0x7f120192;

    public static final int launcher_tab_preferences_change_text_size_title=0x7f120193;

    public static final int launcher_tab_preferences_change_wallpaper_key=0x7f120194;

    public static final int launcher_tab_preferences_change_wallpaper_title=0x7f120195;

    public static final int launcher_tab_preferences_choose_browser_title=0x7f120196;

    public static final int launcher_tab_preferences_choose_camera_title=0x7f120197;

    public static final int launcher_tab_preferences_choose_home_screen_title=0x7f120198;

    public static final int launcher_tab_preferences_choose_mails_title=0x7f120199;

    public static final int launcher_tab_preferences_columns_number_title=0x7f12019a;

    public static final int launcher_tab_preferences_configure_hard_keyboard_key=0x7f12019b;

    public static final int launcher_tab_preferences_configure_hard_keyboard_briledor_title=0x7f12019c;

    public static final int launcher_tab_preferences_configure_hard_keyboard_pixstar_title=0x7f12019d;

    public static final int launcher_tab_preferences_contacts_key=0x7f12019e;

    public static final int launcher_tab_preferences_contacts_name_format_title=0x7f12019f;

    public static final int launcher_tab_preferences_contacts_source_key=0x7f1201a0;

    public static final int launcher_tab_preferences_contacts_title=0x7f1201a1;

    public static final int launcher_tab_preferences_demo_mode_key=0x7f1201a2;

    public static final int launcher_tab_preferences_demo_mode_title=0x7f1201a3;

    public static final int launcher_tab_preferences_dialog_change_font_size_message=0x7f1201a4;

    public static final int launcher_tab_preferences_dialog_change_font_size_title=0x7f1201a5;

    public static final int launcher_tab_preferences_dialog_configure_hard_keyboard_message=0x7f1201a6;

    public static final int launcher_tab_preferences_dialog_configure_hard_keyboard_title=0x7f1201a7;

    public static final int launcher_tab_preferences_dialog_no_hard_keyboard_connected_message=0x7f1201a8;

    public static final int launcher_tab_preferences_displayed_contact_accounts_title=0x7f1201a9;

    public static final int launcher_tab_preferences_email_clear_defaults_explanation=0x7f1201aa;

    public static final int launcher_tab_preferences_email_default_briledor=0x7f1201ab;

    public static final int launcher_tab_preferences_enable_disable_notifications_badges_key=0x7f1201ac;

    public static final int launcher_tab_preferences_enable_notifications_badges_dialog_message=0x7f1201ad;

    public static final int launcher_tab_preferences_enable_notifications_badges_dialog_title=0x7f1201ae;

    public static final int launcher_tab_preferences_enable_notifications_badges_title=0x7f1201af;

    public static final int launcher_tab_preferences_hard_keyboard_connected=0x7f1201b0;

    public static final int launcher_tab_preferences_launch_briledor_updates_key=0x7f1201b2;

    public static final int launcher_tab_preferences_launch_briledor_updates_title=0x7f1201b3;

    public static final int launcher_tab_preferences_launch_pixstar_updates_title=0x7f1201b4;

    public static final int launcher_tab_preferences_launch_system_updates_key=0x7f1201b5;

    public static final int launcher_tab_preferences_launch_system_updates_title=0x7f1201b6;

    public static final int launcher_tab_preferences_no_hard_keyboard_connected=0x7f1201b7;

    public static final int launcher_tab_preferences_order_favorite_apps_fragment_title=0x7f1201b8;

    public static final int launcher_tab_preferences_order_favorite_apps_title=0x7f1201b9;

    public static final int launcher_tab_preferences_briledor_applications=0x7f1201ba;

    public static final int launcher_tab_preferences_briledor_key=0x7f1201bb;

    public static final int launcher_tab_preferences_briledor_title=0x7f1201bc;

    public static final int launcher_tab_preferences_pixstar_title=0x7f1201bd;

    public static final int launcher_tab_preferences_up_to_date=0x7f1201be;

    public static final int launcher_tab_preferences_update_available=0x7f1201bf;

    public static final int launcher_tab_preferences_update_briledor_apps_key=0x7f1201c0;

    public static final int launcher_tab_preferences_weather_key=0x7f1201c1;

    public static final int launcher_tab_preferences_weather_position_title=0x7f1201c2;

    public static final int preferences_demo_activation_dialog_briledor_message_1=0x7f12024f;

    public static final int preferences_demo_activation_dialog_briledor_message_2=0x7f120250;

    public static final int preferences_demo_activation_dialog_pixstar_message_1=0x7f120251;

    public static final int preferences_demo_activation_dialog_pixstar_message_2=0x7f120252;

    public static final int preferences_demo_activation_dialog_title=0x7f120253;

    public static final int project_id=0x7f12026b;
  }

  public static final class style {
    private style() {}

    public static final int HomeTheme=0x7f13012e;

    public static final int TransparentTheme=0x7f13036d;
  }

  public static final class xml {
    private xml() {}

    public static final int launcher_tab_preferences=0x7f150003;

    public static final int pixstar_launcher_tab_preferences=0x7f150008;
  }
}

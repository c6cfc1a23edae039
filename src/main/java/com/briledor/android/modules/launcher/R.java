package com.briledor.android.modules.launcher;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int launcher_mod_default_home_action_icon_size = 2131165393;
        public static final int launcher_mod_folder_item_view_icon_size = 2131165394;
        public static final int launcher_mod_folder_item_view_text_size = 2131165395;
        public static final int launcher_mod_folder_view_root_marginEnd = 2131165396;
        public static final int launcher_mod_folder_view_root_marginStart = 2131165397;
        public static final int launcher_mod_start_widget_logo_padding = 2131165398;
        public static final int launcher_mod_start_widget_margin_end = 2131165399;
        public static final int launcher_mod_start_widget_margin_start = 2131165400;
        public static final int launcher_mod_start_widget_text_line_spacing_extra = 2131165401;
        public static final int launcher_mod_start_widget_text_size = 2131165402;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int default_app_icon = 2131230948;
        public static final int ic_arrow_back_black_24dp = 2131230974;
        public static final int ic_email_primary_48dp = 2131231019;
        public static final int ic_language_primary_48dp = 2131231029;
        public static final int ic_mail_outline_primary_48dp = 2131231034;
        public static final int ic_perm_contact_calendar_primary_48dp = 2131231042;
        public static final int ic_photo_camera_primary_48dp = 2131231044;
        public static final int icon_all_apps = 2131231066;
        public static final int icon_browser = 2131231067;
        public static final int icon_calculator = 2131231068;
        public static final int icon_calendar = 2131231069;
        public static final int icon_clock = 2131231070;
        public static final int icon_contacts = 2131231071;
        public static final int icon_dialer = 2131231072;
        public static final int icon_email = 2131231073;
        public static final int icon_favorite_contact = 2131231074;
        public static final int icon_gallery = 2131231075;
        public static final int icon_help = 2131231076;
        public static final int icon_maps = 2131231077;
        public static final int icon_music = 2131231078;
        public static final int icon_photo_camera = 2131231079;
        public static final int icon_play_store = 2131231080;
        public static final int icon_settings = 2131231081;
        public static final int icon_sms = 2131231082;
        public static final int icon_torch_off = 2131231083;
        public static final int icon_torch_on = 2131231084;
        public static final int icon_video_camera = 2131231085;
        public static final int icon_weather = 2131231086;
        public static final int icon_web_search = 2131231087;
        public static final int icon_youtube = 2131231088;
        public static final int launcher_ic_browser = 2131231091;
        public static final int launcher_ic_calculator = 2131231092;
        public static final int launcher_ic_calendar = 2131231093;
        public static final int launcher_ic_calendar2 = 2131231094;
        public static final int launcher_ic_clock = 2131231095;
        public static final int launcher_ic_club = 2131231096;
        public static final int launcher_ic_contacts = 2131231097;
        public static final int launcher_ic_email = 2131231098;
        public static final int launcher_ic_folder = 2131231099;
        public static final int launcher_ic_gallery = 2131231100;
        public static final int launcher_ic_maps = 2131231101;
        public static final int launcher_ic_ordissinaute = 2131231102;
        public static final int launcher_ic_play_store = 2131231103;
        public static final int launcher_ic_receive_emails = 2131231104;
        public static final int launcher_ic_send_email = 2131231105;
        public static final int launcher_ic_settings = 2131231106;
        public static final int launcher_ic_take_photo = 2131231107;
        public static final int launcher_ic_torch_off = 2131231108;
        public static final int launcher_ic_torch_on = 2131231109;
        public static final int launcher_ic_video_camera = 2131231110;
        public static final int launcher_ic_weather = 2131231111;
        public static final int launcher_ic_web_search = 2131231112;
        public static final int launcher_ic_youtube = 2131231113;
        public static final int launcher_mod_bg_start_widget = 2131231114;
        public static final int launcher_mod_ic_briledor = 2131231115;

        private drawable() {
        }
    }

    public static final class id {
        public static final int appItemImageView = 2131296348;
        public static final int appItemNameTextView = 2131296349;
        public static final int appsMainBriledorScrollBar = 2131296351;
        public static final int appsMainRecyclerView = 2131296352;
        public static final int draggableImageView = 2131296575;
        public static final int errorAppsMainErrorView = 2131296605;
        public static final int folderActionsRecyclerView = 2131296629;
        public static final int folderDialogFolderView = 2131296630;
        public static final int folderItemActionIconView = 2131296631;
        public static final int folderItemActionTextView = 2131296632;
        public static final int folderReturnButton = 2131296633;
        public static final int folderTitleTextView = 2131296634;
        public static final int heartLineActionItemImageView = 2131296660;
        public static final int iconContactIconView = 2131296678;
        public static final int iconImageView = 2131296680;
        public static final int iconLineActionIconView = 2131296681;
        public static final int labelLineActionItemView = 2131296720;
        public static final int labelStartWidgetImageView = 2131296726;
        public static final int logoStartWidgetImageView = 2131296778;
        public static final int progressAppsMainProgressBar = 2131296940;
        public static final int rootLayout = 2131296961;
        public static final int rootStartWidgetFrameLayout = 2131296965;
        public static final int searchMainAppsContactSearchBarView = 2131296983;

        private id() {
        }
    }

    public static final class layout {
        public static final int launcher_mod_dialog_folder = 2131492995;
        public static final int launcher_mod_fragment_action_list = 2131492996;
        public static final int launcher_mod_fragment_action_list_new_design = 2131492997;
        public static final int launcher_mod_view_drag_app_item = 2131492998;
        public static final int launcher_mod_view_folder = 2131492999;
        public static final int launcher_mod_view_folder_action_item = 2131493000;
        public static final int launcher_mod_view_line_action_item = 2131493001;
        public static final int launcher_mod_widget_layout = 2131493002;
        public static final int launcher_view_icon = 2131493016;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name_alarm = 2131886108;
        public static final int app_name_all_apps = 2131886109;
        public static final int app_name_browser = 2131886110;
        public static final int app_name_calculator = 2131886111;
        public static final int app_name_calendar = 2131886112;
        public static final int app_name_club = 2131886113;
        public static final int app_name_contacts = 2131886114;
        public static final int app_name_dial = 2131886115;
        public static final int app_name_email = 2131886116;
        public static final int app_name_gallery = 2131886117;
        public static final int app_name_help = 2131886118;
        public static final int app_name_maps = 2131886119;
        public static final int app_name_music = 2131886120;
        public static final int app_name_photo_camera = 2131886121;
        public static final int app_name_play_store = 2131886122;
        public static final int app_name_sms = 2131886123;
        public static final int app_name_video_camera = 2131886124;
        public static final int app_name_youtube = 2131886125;
        public static final int folder_google = 2131886353;
        public static final int launcher_action_google_folder = 2131886425;
        public static final int launcher_action_maps = 2131886426;
        public static final int launcher_action_ordissiaute = 2131886427;
        public static final int launcher_action_receive_emails = 2131886428;
        public static final int launcher_action_search_on_internet = 2131886429;
        public static final int launcher_action_see_my_bookmarks = 2131886430;
        public static final int launcher_action_see_my_contacts = 2131886431;
        public static final int launcher_action_see_my_photos = 2131886432;
        public static final int launcher_action_send_email = 2131886433;
        public static final int launcher_action_take_a_photo = 2131886434;
        public static final int launcher_action_updates = 2131886435;
        public static final int launcher_action_youtube = 2131886436;
        public static final int launcher_dialog_cannot_add_fixed_app_as_favorite_message = 2131886437;
        public static final int launcher_dialog_cannot_add_fixed_app_as_favorite_title = 2131886438;
        public static final int launcher_dialog_start_notification_listener_activity_how_to_toast = 2131886439;
        public static final int launcher_dialog_start_notification_listener_activity_message = 2131886440;
        public static final int launcher_dialog_start_notification_listener_activity_title = 2131886441;
        public static final int launcher_error_app_not_installed = 2131886442;
        public static final int launcher_error_no_alarm_installed = 2131886443;
        public static final int launcher_error_no_browser_installed = 2131886444;
        public static final int launcher_error_no_calculator_installed = 2131886445;
        public static final int launcher_error_no_calendar_installed = 2131886446;
        public static final int launcher_error_no_camera_installed = 2131886447;
        public static final int launcher_error_no_club_installed = 2131886448;
        public static final int launcher_error_no_email_installed = 2131886449;
        public static final int launcher_error_no_gallery_installed = 2131886450;
        public static final int launcher_error_no_maps_installed = 2131886451;
        public static final int launcher_error_no_sms_installed = 2131886452;
        public static final int launcher_error_no_youtube_installed = 2131886453;
        public static final int launcher_mod_search_in_apps = 2131886454;
        public static final int launcher_mod_widget_start = 2131886455;
        public static final int launcher_no_apps_found_message = 2131886456;
        public static final int launcher_no_contacts_found_message = 2131886457;
        public static final int launcher_no_contacts_message = 2131886458;
        public static final int main_home_dock_contacts = 2131886548;
        public static final int main_home_dock_internet = 2131886549;
        public static final int main_home_dock_mails = 2131886550;
        public static final int main_home_dock_photos = 2131886551;
        public static final int shortcut_add_favorite_app = 2131886704;
        public static final int shortcut_preferences = 2131886705;
        public static final int shortcut_torch = 2131886706;
        public static final int shortcut_weather = 2131886707;
        public static final int shortcut_web_search = 2131886708;

        private string() {
        }
    }

    public static final class xml {
        public static final int launcher_mod_start_widget = 2132082690;

        private xml() {
        }
    }
}

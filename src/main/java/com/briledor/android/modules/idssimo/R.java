package com.briledor.android.modules.idssimo;

public final class R {
	
	private R() {
	}

	public static final class array {
		
		private array() {
		}

		public static final int idssimo_birthday_days_selector = 2130903040;
		public static final int idssimo_birthday_months = 2130903041;
		public static final int idssimo_birthday_months_keys = 2130903042;
		public static final int idssimo_birthday_months_selector = 2130903043;
		public static final int idssimo_birthday_years_selector = 2130903044;
	}

	public static final class attr {
		
		private attr() {
		}

		public static final int day = 2130968991;
		public static final int error = 2130969084;
		public static final int label = 2130969313;
		public static final int month = 2130969516;
		public static final int selectedEntry = 2130969709;
		public static final int showDay = 2130969740;
		public static final int showMonth = 2130969744;
		public static final int showYear = 2130969751;
		public static final int text = 2130969878;
		public static final int year = 2130970097;
	}
	
	public static final class drawable {
		
		private drawable() {
		}

		public static final int bg_idssimo_header = 2131230851;
		public static final int bg_spinner_white_black_border = 2131230870;
		public static final int bg_spinner_white_grey_border = 2131230871;
		public static final int bg_spinner_white_red_border = 2131230872;
		public static final int ic_arrow_drop_down_black = 2131230977;
		public static final int ic_arrow_drop_down_black_48dp = 2131230978;
		public static final int img_welcome_gaston_brigitte = 2131231090;
	}
	
	public static final class id {
		
		private id() {
		}

		public static final int createEditAccountProgressBar = 2131296507;
		public static final int createEditAccountWebView = 2131296508;
		public static final int editAccountFragment = 2131296585;
		
	}

	public static final class layout {
		
		private layout() {
		}

		public static final int idssimo_mod_activity_create_edit_account = 2131492990;
		public static final int idssimo_mod_fragment_create_edit_account = 2131492991;
	}

	public static final class string {
		
		private string() {
		}

		public static final int idssimo_birthday = 2131886361;
		public static final int idssimo_cannot_load_data_error = 2131886362;
		public static final int idssimo_cannot_save_error = 2131886363;
		public static final int idssimo_city = 2131886364;
		public static final int idssimo_dialog_exit_message = 2131886365;
		public static final int idssimo_dialog_exit_no = 2131886366;
		public static final int idssimo_dialog_exit_title = 2131886367;
		public static final int idssimo_dialog_exit_yes = 2131886368;
		public static final int idssimo_email = 2131886369;
		public static final int idssimo_email_check = 2131886370;
		public static final int idssimo_email_contact_validation = 2131886371;
		public static final int idssimo_error_create_account = 2131886372;
		public static final int idssimo_error_generic = 2131886373;
		public static final int idssimo_error_link_device_account = 2131886374;
		public static final int idssimo_error_no_account_id = 2131886375;
		public static final int idssimo_error_no_device_id = 2131886376;
		public static final int idssimo_error_retrieve_info = 2131886377;
		public static final int idssimo_error_unknown = 2131886378;
		public static final int idssimo_error_update_account = 2131886379;
		public static final int idssimo_first_name = 2131886380;
		public static final int idssimo_first_name_required_error = 2131886381;
		public static final int idssimo_footer_explanations = 2131886382;
		public static final int idssimo_header_title = 2131886383;
		public static final int idssimo_last_name = 2131886384;
		public static final int idssimo_last_name_required_error = 2131886385;
		public static final int idssimo_loading_retrieve_information = 2131886386;
		public static final int idssimo_loading_save_information = 2131886387;
		public static final int idssimo_loading_update_information = 2131886388;
		public static final int idssimo_main_title = 2131886389;
		public static final int idssimo_mme = 2131886390;
		public static final int idssimo_mme_abbrev = 2131886391;
		public static final int idssimo_mobile = 2131886392;
		public static final int idssimo_mr = 2131886393;
		public static final int idssimo_mr_abbrev = 2131886394;
		public static final int idssimo_newsletter = 2131886395;
		public static final int idssimo_no_account_error = 2131886396;
		public static final int idssimo_order_date = 2131886397;
		public static final int idssimo_ordissimag_check = 2131886398;
		public static final int idssimo_partner_offers = 2131886399;
		public static final int idssimo_personal_info_1_title = 2131886400;
		public static final int idssimo_personal_info_2_title = 2131886401;
		public static final int idssimo_phone = 2131886402;
		public static final int idssimo_postal_address = 2131886403;
		public static final int idssimo_postal_address_contact_validation = 2131886404;
		public static final int idssimo_postal_address_supplement = 2131886405;
		public static final int idssimo_postal_code = 2131886406;
		public static final int idssimo_registration_step_thanks_message = 2131886407;
		public static final int idssimo_registration_step_thanks_title = 2131886408;
		public static final int idssimo_registration_step_welcome_message = 2131886409;
		public static final int idssimo_registration_step_welcome_title = 2131886410;
		public static final int idssimo_retry_button = 2131886411;
		public static final int idssimo_saved_success = 2131886412;
		public static final int idssimo_third_partiels_contact_validation = 2131886413;
		public static final int idssimo_update_button = 2131886414;
		public static final int idssimo_warning_city_required = 2131886415;
		public static final int idssimo_warning_first_name_required = 2131886416;
		public static final int idssimo_warning_last_name_required = 2131886417;
		public static final int idssimo_warning_postal_address_required = 2131886418;
		public static final int idssimo_warning_postal_code_required = 2131886419;
		public static final int idssimo_welcome = 2131886420;
	}

	public static final class style {
		
		private style() {
		}

		public static final int IdssimoLabelTheme = 2131951919;
		public static final int IdssimoTheme = 2131951920;
	}

	public static final class styleable {
		
		private styleable() {
		}

		public static final int BirthdayLabelView_day = 0;
		public static final int BirthdayLabelView_error = 1;
		public static final int BirthdayLabelView_label = 2;
		public static final int BirthdayLabelView_month = 3;
		public static final int BirthdayLabelView_showDay = 4;
		public static final int BirthdayLabelView_showMonth = 5;
		public static final int BirthdayLabelView_showYear = 6;
		public static final int BirthdayLabelView_year = 7;
		public static final int EditTextLabelView_android_imeOptions = 1;
		public static final int EditTextLabelView_android_inputType = 0;
		public static final int EditTextLabelView_endIcon = 2;
		public static final int EditTextLabelView_endIconBaseHeight = 3;
		public static final int EditTextLabelView_endIconBaseWidth = 4;
		public static final int EditTextLabelView_error = 5;
		public static final int EditTextLabelView_label = 6;
		public static final int EditTextLabelView_locked = 7;
		public static final int EditTextLabelView_maxLines = 8;
		public static final int EditTextLabelView_minLines = 9;
		public static final int EditTextLabelView_placeholder = 10;
		public static final int EditTextLabelView_showPlaceholder = 11;
		public static final int EditTextLabelView_startIcon = 12;
		public static final int EditTextLabelView_startIconBaseHeight = 13;
		public static final int EditTextLabelView_startIconBaseWidth = 14;
		public static final int EditTextLabelView_text = 15;
		public static final int SpinnerLabelView_android_entries = 0;
		public static final int SpinnerLabelView_selectedEntry = 1;

		public static final int[] BirthdayLabelView = {
				2130968991,
				2130969084,
				2130969313,
				2130969516,
				2130969740,
				2130969744,
				2130969751,
				2130970097
		};
		public static final int[] EditTextLabelView = {
				16843296,
				16843364,
				2130969063,
				2130969064,
				2130969065,
				2130969084,
				2130969313,
				2130969420,
				2130969492,
				2130969506,
				2130969623,
				2130969747,
				2130969786,
				2130969787,
				2130969788,
				2130969878
		};
		public static final int[] SpinnerLabelView = {
				16842930,
				2130969709
		};

	}
}

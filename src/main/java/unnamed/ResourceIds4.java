/*
 * Holds fixed int constants in three nested groups, StringRes, LayoutRes and IdRes, which other
 * code reads by name. The groups share no state or methods; each is a final class of public static
 * final int fields. Most fields are initialized inline as compile-time constants. A few are blank
 * finals set in a static block, which changes how other classes read them.
 */
package unnamed;

/**
 * The outer class only namespaces the three groups and declares no members of its own.
 */
public final class ResourceIds4 {

	/**
	 * Within this group each value is distinct and the values rise in listing order, with gaps
	 * between some neighbours, such as abc_capital_on at 2131689655 and abc_search_hint at
	 * 2131689666, eleven apart.
	 */
	public static final class StringRes {
		/**
		 * Inline initializers make these compile-time constants, so the Java compiler copies each
		 * value into any class that reads it; a change here takes effect there only after those
		 * readers are recompiled.
		 */
		public static final int abc_action_bar_home_description = 2131689648;
		public static final int abc_action_bar_up_description = 2131689649;
		public static final int abc_action_menu_overflow_description = 2131689650;
		public static final int abc_action_mode_done = 2131689651;
		public static final int abc_activity_chooser_view_see_all = 2131689652;
		public static final int abc_activitychooserview_choose_application = 2131689653;
		public static final int abc_capital_off = 2131689654;
		public static final int abc_capital_on = 2131689655;
		public static final int abc_search_hint = 2131689666;
		public static final int abc_searchview_description_clear = 2131689667;
		public static final int abc_searchview_description_query = 2131689668;
		public static final int abc_searchview_description_search = 2131689669;
		public static final int abc_searchview_description_submit = 2131689670;
		public static final int abc_searchview_description_voice = 2131689671;
		public static final int abc_shareactionprovider_share_with = 2131689672;
		public static final int abc_shareactionprovider_share_with_application = 2131689673;
		public static final int abc_toolbar_collapse_description = 2131689674;
		public static final int sm_action_give_feedback = 2131690691;
		public static final int sm_action_not_now = 2131690692;
		public static final int sm_action_settings = 2131690693;
		public static final int sm_app_name = 2131690694;
		/**
		 * Declared without a value and assigned in the static block below, so it is not a
		 * compile-time constant. Readers fetch it at run time, which triggers initialization of
		 * StringRes, and it cannot serve as a switch case label.
		 */
		public static final int sm_loading_status;
		public static final int sm_no_connection_description = 2131690696;
		public static final int sm_no_connection_title = 2131690697;
		public static final int sm_prompt_message_text = 2131690698;
		public static final int sm_prompt_title_text = 2131690699;
		public static final int sm_survey_closed_title = 2131690700;
		public static final int sm_survey_ended_title = 2131690701;
		public static final int status_bar_notification_info_overflow = 2131690706;

		static {
			// A blank static final must be assigned exactly once in a static initializer; removing
			// or repeating this assignment is a compile error.
			sm_loading_status = 2131690695;
		}
	}

	/**
	 * Values here also rise in listing order, from 2131492864 up to 2131493295, with gaps such as
	 * abc_alert_dialog_material at 2131492873 followed by abc_dialog_title_material at 2131492876.
	 */
	public static final class LayoutRes {
		/**
		 * Field names need to be unique only within their own nested class; the same name in
		 * another group would be a separate constant.
		 */
		public static final int abc_action_bar_title_item = 2131492864;
		public static final int abc_action_bar_up_container = 2131492865;
		public static final int abc_action_menu_item_layout = 2131492866;
		public static final int abc_action_menu_layout = 2131492867;
		public static final int abc_action_mode_bar = 2131492868;
		public static final int abc_action_mode_close_item_material = 2131492869;
		public static final int abc_activity_chooser_view = 2131492870;
		public static final int abc_activity_chooser_view_list_item = 2131492871;
		public static final int abc_alert_dialog_button_bar_material = 2131492872;
		public static final int abc_alert_dialog_material = 2131492873;
		public static final int abc_dialog_title_material = 2131492876;
		public static final int abc_expanded_menu_layout = 2131492877;
		public static final int abc_list_menu_item_checkbox = 2131492878;
		public static final int abc_list_menu_item_icon = 2131492879;
		public static final int abc_list_menu_item_layout = 2131492880;
		public static final int abc_list_menu_item_radio = 2131492881;
		public static final int abc_popup_menu_item_layout = 2131492883;
		public static final int abc_screen_content_include = 2131492884;
		public static final int abc_screen_simple = 2131492885;
		public static final int abc_screen_simple_overlay_action_mode = 2131492886;
		public static final int abc_screen_toolbar = 2131492887;
		public static final int abc_search_dropdown_item_icons_2line = 2131492888;
		public static final int abc_search_view = 2131492889;
		public static final int abc_select_dialog_material = 2131492890;
		public static final int fragment_dialog = 2131493067;
		/**
		 * Like sm_loading_status, this field gets its value only in the static block, so it is
		 * read at run time rather than inlined.
		 */
		public static final int fragment_smfeedback;
		public static final int notification_media_action = 2131493190;
		public static final int notification_media_cancel_action = 2131493191;
		public static final int notification_template_big_media = 2131493192;
		public static final int notification_template_big_media_narrow = 2131493194;
		public static final int notification_template_media = 2131493199;
		public static final int notification_template_part_chronometer = 2131493201;
		public static final int notification_template_part_time = 2131493202;
		public static final int overlay_offline = 2131493219;
		public static final int overlay_survey_closed = 2131493220;
		public static final int overlay_survey_ended = 2131493221;
		public static final int select_dialog_item_material = 2131493272;
		public static final int select_dialog_multichoice_material = 2131493273;
		public static final int select_dialog_singlechoice_material = 2131493274;
		public static final int support_simple_spinner_dropdown_item = 2131493295;

		static {
			// Its value 2131493072 falls between fragment_dialog and notification_media_action,
			// keeping the ascending order even though it is set here rather than inline.
			fragment_smfeedback = 2131493072;
		}
	}

	/**
	 * The largest group; values again rise in listing order, from action0 at 2131296373 to
	 * wrap_content at 2131297987.
	 */
	public static final class IdRes {
		public static final int action0 = 2131296373;
		public static final int action_bar = 2131296374;
		public static final int action_bar_activity_content = 2131296375;
		public static final int action_bar_container = 2131296376;
		public static final int action_bar_root = 2131296377;
		public static final int action_bar_spinner = 2131296378;
		public static final int action_bar_subtitle = 2131296379;
		public static final int action_bar_title = 2131296380;
		public static final int action_context_bar = 2131296382;
		public static final int action_divider = 2131296383;
		public static final int action_menu_divider = 2131296385;
		public static final int action_menu_presenter = 2131296386;
		public static final int action_mode_bar = 2131296387;
		public static final int action_mode_bar_stub = 2131296388;
		public static final int action_mode_close_button = 2131296389;
		public static final int activity_chooser_view_content = 2131296409;
		public static final int alertTitle = 2131296430;
		public static final int always = 2131296440;
		public static final int beginning = 2131296458;
		public static final int buttonPanel = 2131296544;
		public static final int cancel_action = 2131296579;
		public static final int checkbox = 2131296609;
		public static final int chronometer = 2131296636;
		public static final int collapseActionView = 2131296644;
		public static final int contentPanel = 2131296668;
		public static final int custom = 2131296703;
		public static final int customPanel = 2131296704;
		public static final int decor_content_parent = 2131296721;
		public static final int default_activity_button = 2131296722;
		public static final int dialog_first_text_line = 2131296750;
		public static final int dialog_header_text_line = 2131296752;
		public static final int disableHome = 2131296769;
		public static final int edit_query = 2131296799;
		public static final int end = 2131296813;
		public static final int end_padder = 2131296816;
		public static final int expand_activities_button = 2131296847;
		public static final int expanded_menu = 2131296849;
		public static final int home = 2131296916;
		public static final int homeAsUp = 2131296917;
		public static final int icon = 2131296929;
		public static final int ifRoom = 2131296939;
		public static final int image = 2131296940;
		public static final int info = 2131297018;
		public static final int line1 = 2131297110;
		public static final int line3 = 2131297112;
		public static final int listMode = 2131297124;
		public static final int list_item = 2131297128;
		public static final int media_actions = 2131297215;
		public static final int middle = 2131297222;
		public static final int multiply = 2131297287;
		public static final int never = 2131297295;
		public static final int no_network_description = 2131297325;
		public static final int no_network_title = 2131297326;
		public static final int none = 2131297332;
		public static final int normal = 2131297333;
		public static final int parentPanel = 2131297414;
		public static final int progress_circular = 2131297468;
		public static final int progress_horizontal = 2131297471;
		public static final int radio = 2131297495;
		public static final int screen = 2131297568;
		public static final int scrollIndicatorDown = 2131297570;
		public static final int scrollIndicatorUp = 2131297571;
		public static final int scrollView = 2131297572;
		public static final int search_badge = 2131297589;
		public static final int search_bar = 2131297590;
		public static final int search_button = 2131297591;
		public static final int search_close_btn = 2131297592;
		public static final int search_edit_frame = 2131297593;
		public static final int search_go_btn = 2131297594;
		public static final int search_mag_icon = 2131297595;
		public static final int search_plate = 2131297596;
		public static final int search_src_text = 2131297597;
		public static final int search_voice_btn = 2131297598;
		public static final int select_dialog_listview = 2131297611;
		public static final int shortcut = 2131297639;
		public static final int showCustom = 2131297640;
		public static final int showHome = 2131297641;
		public static final int showTitle = 2131297643;
		/**
		 * These four follow the blank-final pattern: declared here and valued in the static block,
		 * so each read from another class goes through class initialization instead of an inlined
		 * literal.
		 */
		public static final int sm_feedback_no_network;
		public static final int sm_feedback_survey_closed;
		public static final int sm_feedback_survey_ended;
		public static final int sm_feedback_webview;
		public static final int spacer = 2131297670;
		public static final int split_action_bar = 2131297672;
		public static final int src_atop = 2131297673;
		public static final int src_in = 2131297674;
		public static final int src_over = 2131297675;
		public static final int status_bar_latest_event_content = 2131297685;
		public static final int submit_area = 2131297710;
		public static final int survey_closed_title = 2131297719;
		public static final int survey_ended_title = 2131297720;
		public static final int tabMode = 2131297723;
		public static final int text = 2131297741;
		public static final int text2 = 2131297742;
		public static final int textSpacerNoButtons = 2131297744;
		public static final int time = 2131297770;
		public static final int title = 2131297783;
		public static final int title_template = 2131297789;
		public static final int topPanel = 2131297798;
		public static final int up = 2131297917;
		public static final int useLogo = 2131297920;
		public static final int withText = 2131297986;
		public static final int wrap_content = 2131297987;

		static {
			// The four values are consecutive, 2131297649 through 2131297652, and sit between
			// showTitle at 2131297643 and spacer at 2131297670 in the ascending sequence.
			sm_feedback_no_network = 2131297649;
			sm_feedback_survey_closed = 2131297650;
			sm_feedback_survey_ended = 2131297651;
			sm_feedback_webview = 2131297652;
		}
	}
}

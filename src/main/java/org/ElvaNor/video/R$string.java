/*
 * Binds each listed name to a fixed int through public static final fields, so other code can pass
 * these numbers around by name, and a misspelt name fails to compile where a bare literal would
 * not. The class holds nothing but these constants. It has no behaviour and cannot be
 * instantiated, so there is no shared state and no call order to respect. Going down the list, the
 * values rise as the names rise in character-code order, mostly one apart, with a few numbers
 * skipped. A field holds only a number; none of the text its name hints at is present here.
 */
package org.ElvaNor.video;

/**
 * Declared final with only a private constructor, so the class acts purely as a namespace for
 * constants. Nothing can extend it to add or shadow fields, and every access goes through the
 * class name, as in R$string.app_name. Each field below is static final and set from an int
 * literal, which makes it a constant variable in Java. Callers in other classes embed the number
 * when they are built, so changing a value here reaches only callers that are rebuilt afterwards.
 */
public final class R$string {
    /**
     * Lowest value in the class, 2131820544. Each later field is higher than the one above it, so
     * all values are distinct, and any of them can share one switch statement as case labels
     * without a duplicate-label error. No field holds zero or a negative number, so 0 or -1 never
     * equals any of these. The abc_ names run from here to 2131820570 with no skipped number,
     * twenty-seven values in all.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * about_app_ and about_us_ names continue without a break from 2131820571 to 2131820587,
     * seventeen values. about_app_terms sits before about_us_choir because 'a' in app sorts before
     * 'u' in us.
     */
    public static final int about_app_3rd_source = 2131820571;
    public static final int about_app_open_source = 2131820572;
    public static final int about_app_privacy = 2131820573;
    public static final int about_app_rate_feedback = 2131820574;
    public static final int about_app_rate_score = 2131820575;
    public static final int about_app_rate_title = 2131820576;
    public static final int about_app_rate_us = 2131820577;
    public static final int about_app_terms = 2131820578;
    public static final int about_us_choir = 2131820579;
    public static final int about_us_church_gallery = 2131820580;
    public static final int about_us_church_life = 2131820581;
    public static final int about_us_follow_us = 2131820582;
    public static final int about_us_frequently_asked = 2131820583;
    public static final int about_us_gospel = 2131820584;
    public static final int about_us_intro_content = 2131820585;
    public static final int about_us_intro_title = 2131820586;
    public static final int about_us_related_reading = 2131820587;
    /**
     * app_ names fill 2131820588 to 2131820620 consecutively, thirty-three values. The
     * app_bottom_bar_ entries lead this run because 'b' sorts before the 'c' of app_cancel.
     */
    public static final int app_bottom_bar_book = 2131820588;
    public static final int app_bottom_bar_home = 2131820589;
    public static final int app_bottom_bar_music = 2131820590;
    public static final int app_bottom_bar_video = 2131820591;
    public static final int app_cancel = 2131820592;
    public static final int app_clear = 2131820593;
    public static final int app_complete = 2131820594;
    public static final int app_delete = 2131820595;
    public static final int app_ensure = 2131820596;
    public static final int app_i_know = 2131820597;
    public static final int app_live_chat_prompt = 2131820598;
    public static final int app_load_error = 2131820599;
    public static final int app_more = 2131820600;
    public static final int app_name = 2131820601;
    public static final int app_no_app = 2131820602;
    public static final int app_no_content = 2131820603;
    public static final int app_no_internet = 2131820604;
    public static final int app_quote_ph = 2131820605;
    public static final int app_retry = 2131820606;
    public static final int app_save = 2131820607;
    public static final int app_save_image_failed = 2131820608;
    public static final int app_saved = 2131820609;
    public static final int app_search_clear_history = 2131820610;
    public static final int app_search_hint = 2131820611;
    public static final int app_search_no_found = 2131820612;
    public static final int app_share = 2131820613;
    public static final int app_share_app_content = 2131820614;
    public static final int app_show_name = 2131820615;
    public static final int app_storage_permission_denied = 2131820616;
    public static final int app_submit = 2131820617;
    /**
     * This field and app_sure_to_delete_select_x differ only in their last character, and '1'
     * sorts before 'x', which is why this one gets 2131820618 and the other 2131820619. Refer to
     * each by name. Computing one from the other as value plus one gives the right number only
     * while the two stay next to each other as they are now.
     */
    public static final int app_sure_to_delete_select_1 = 2131820618;
    public static final int app_sure_to_delete_select_x = 2131820619;
    public static final int app_wrong_internet = 2131820620;
    /**
     * appbar_ comes after every app_ name because '_' (95) sorts before 'b' (98). So
     * app_wrong_internet at 2131820620 is followed directly by this field at 2131820621.
     */
    public static final int appbar_scrolling_view_behavior = 2131820621;
    public static final int audio_add_download_to_queue = 2131820622;
    public static final int audio_background_constrict = 2131820623;
    /**
     * This field and audio_batch_downloaded_sum are neighbours whose numbers differ by one only
     * because 'o' sorts before 's' and no name falls between them. The same holds for
     * audio_delete_message_one and _sum, and for audio_multi_down_one_ask and
     * audio_multi_down_sum_ask. Each member of such a pair needs its own name in a reference.
     */
    public static final int audio_batch_downloaded_one = 2131820624;
    public static final int audio_batch_downloaded_sum = 2131820625;
    public static final int audio_customer_time = 2131820626;
    public static final int audio_daily_god_word = 2131820627;
    public static final int audio_delete_message_one = 2131820628;
    public static final int audio_delete_message_sum = 2131820629;
    public static final int audio_detail_all_downloaded = 2131820630;
    public static final int audio_down_completed = 2131820631;
    public static final int audio_download_manager_str = 2131820632;
    public static final int audio_download_size = 2131820633;
    public static final int audio_download_str = 2131820634;
    public static final int audio_have_no_local = 2131820635;
    public static final int audio_hymn_album = 2131820636;
    public static final int audio_hymn_label = 2131820637;
    public static final int audio_label_zxsg = 2131820638;
    public static final int audio_lrc_change = 2131820639;
    public static final int audio_lrc_copy = 2131820640;
    public static final int audio_lrc_copy_complete = 2131820641;
    public static final int audio_lrc_font = 2131820642;
    public static final int audio_lrc_load_error_str = 2131820643;
    public static final int audio_lrc_offshelf = 2131820644;
    public static final int audio_lrc_reset = 2131820645;
    public static final int audio_lrc_update = 2131820646;
    public static final int audio_mini_player_no_audio = 2131820647;
    public static final int audio_multi_down_one_ask = 2131820648;
    public static final int audio_multi_down_sum_ask = 2131820649;
    public static final int audio_network_change_notify = 2131820650;
    public static final int audio_no_offline = 2131820651;
    /**
     * Java names are case-sensitive, so this field and audio_lrc_offshelf (2131820644) are
     * separate fields with separate values, and book_chapter_off_shelf is a third. It sorts before
     * audio_offline because 'S' (83) comes before 'l' (108) in character code, which is why it
     * holds 2131820652 and audio_offline holds 2131820653. Writing this name with a lowercase s
     * names audio_offshelf, which no line here declares, so it does not compile.
     */
    public static final int audio_offShelf = 2131820652;
    public static final int audio_offline = 2131820653;
    public static final int audio_offline_delete = 2131820654;
    public static final int audio_online = 2131820655;
    public static final int audio_play_video = 2131820656;
    public static final int audio_player_mode_normal = 2131820657;
    public static final int audio_player_mode_repeat_all = 2131820658;
    public static final int audio_player_mode_repeat_one = 2131820659;
    public static final int audio_player_mode_shuffle = 2131820660;
    public static final int audio_playlist_nothing = 2131820661;
    public static final int audio_readings = 2131820662;
    public static final int audio_return_online_library = 2131820663;
    public static final int audio_search_result = 2131820664;
    public static final int audio_setting_cache_download = 2131820665;
    public static final int audio_setting_save_path = 2131820666;
    public static final int audio_space_too_less_str = 2131820667;
    public static final int audio_storage_capacity_info = 2131820668;
    public static final int audio_storage_extend_sd = 2131820669;
    public static final int audio_storage_notice_kitkat = 2131820670;
    public static final int audio_storage_standard_sd = 2131820671;
    public static final int audio_stream_error = 2131820672;
    public static final int audio_sure_to_download_list = 2131820673;
    public static final int audio_switch_local_playlist = 2131820674;
    public static final int audio_tab_hymn = 2131820675;
    public static final int audio_tab_lrc = 2131820676;
    /**
     * 'M' (77) sorts before '_' (95), so all five audio_taskManager_ names, 2131820677 to
     * 2131820681, come ahead of audio_task_nothing_downloading at 2131820682, even though that
     * name branches off earlier.
     */
    public static final int audio_taskManager_cancel_all = 2131820677;
    public static final int audio_taskManager_cancel_all_str = 2131820678;
    public static final int audio_taskManager_cancel_download = 2131820679;
    public static final int audio_taskManager_download_all = 2131820680;
    public static final int audio_taskManager_pause_all = 2131820681;
    public static final int audio_task_nothing_downloading = 2131820682;
    public static final int audio_theme = 2131820683;
    public static final int audio_time_remain_notice = 2131820684;
    public static final int audio_timing_button = 2131820685;
    public static final int audio_timing_closer = 2131820686;
    public static final int audio_timing_no_open = 2131820687;
    /**
     * basepopup_ names take the nine consecutive values 2131820688 to 2131820696.
     */
    public static final int basepopup_error_decorview = 2131820688;
    public static final int basepopup_error_destroyed = 2131820689;
    public static final int basepopup_error_non_act_context = 2131820690;
    public static final int basepopup_error_thread = 2131820691;
    public static final int basepopup_has_been_shown = 2131820692;
    public static final int basepopup_host = 2131820693;
    public static final int basepopup_shown_successful = 2131820694;
    public static final int basepopup_window_not_prepare = 2131820695;
    public static final int basepopup_window_prepared = 2131820696;
    /**
     * book_ names fill 2131820697 to 2131820740 consecutively, forty-four values. The book_anim_
     * entries sit together from 2131820699 to 2131820704.
     */
    public static final int book_all_bookmark = 2131820697;
    public static final int book_all_notes = 2131820698;
    public static final int book_anim_cover = 2131820699;
    public static final int book_anim_label = 2131820700;
    public static final int book_anim_none = 2131820701;
    public static final int book_anim_simulate = 2131820702;
    public static final int book_anim_slide = 2131820703;
    public static final int book_anim_vertical = 2131820704;
    public static final int book_bookmark_no_piece = 2131820705;
    public static final int book_bookmarks = 2131820706;
    public static final int book_chapter_off_shelf = 2131820707;
    public static final int book_chapters_catalog = 2131820708;
    public static final int book_clear_read_history = 2131820709;
    public static final int book_cover_mode = 2131820710;
    public static final int book_download_failed = 2131820711;
    public static final int book_edit = 2131820712;
    public static final int book_enter_chapters = 2131820713;
    public static final int book_last_read = 2131820714;
    public static final int book_list_mode = 2131820715;
    public static final int book_new_features = 2131820716;
    public static final int book_no_bookmark = 2131820717;
    public static final int book_no_note = 2131820718;
    public static final int book_note_choose_label = 2131820719;
    public static final int book_note_hint = 2131820720;
    public static final int book_note_label = 2131820721;
    public static final int book_note_label_exist = 2131820722;
    public static final int book_note_no_label = 2131820723;
    public static final int book_note_no_piece = 2131820724;
    public static final int book_note_not_saved_hint = 2131820725;
    public static final int book_notes = 2131820726;
    public static final int book_page_load_error = 2131820727;
    public static final int book_read_ensure_note_delete = 2131820728;
    public static final int book_read_gesture2 = 2131820729;
    public static final int book_read_history = 2131820730;
    public static final int book_screen_save_label = 2131820731;
    public static final int book_screen_save_never = 2131820732;
    public static final int book_screen_save_system = 2131820733;
    public static final int book_search_in_book = 2131820734;
    public static final int book_search_in_library = 2131820735;
    public static final int book_start_read = 2131820736;
    public static final int book_suggest_update_to_read = 2131820737;
    public static final int book_sure_update = 2131820738;
    public static final int book_update_prompt = 2131820739;
    public static final int book_updating = 2131820740;
    public static final int bottom_sheet_behavior = 2131820741;
    public static final int bottomsheet_action_expand_halfway = 2131820742;
    public static final int carbon_rowsPerPage = 2131820743;
    public static final int character_counter_content_description = 2131820744;
    public static final int character_counter_overflowed_content_description = 2131820745;
    public static final int character_counter_pattern = 2131820746;
    /**
     * A name that is a prefix of another sorts first, so this field (2131820747) precedes
     * chat_how_many_messages (2131820748). The same holds for check_update before
     * check_update_already_latest, and for drawer_recommend_app before drawer_recommend_apps.
     */
    public static final int chat_how_many_message = 2131820747;
    public static final int chat_how_many_messages = 2131820748;
    public static final int chat_new_message = 2131820749;
    public static final int check_update = 2131820750;
    public static final int check_update_already_latest = 2131820751;
    public static final int check_update_available = 2131820752;
    public static final int check_update_discontinue = 2131820753;
    public static final int check_update_later = 2131820754;
    public static final int check_update_not_show = 2131820755;
    public static final int check_update_update_now = 2131820756;
    public static final int chip_text = 2131820757;
    /**
     * The sequence skips 2131820759 after this field, and com_facebook_device_auth_instructions
     * takes 2131820760. No field here holds the skipped number, so this value plus one does not
     * name any field in this class.
     */
    public static final int clear_text_end_icon_content_description = 2131820758;
    /**
     * com_ names sort before common_ ones because '_' (95) precedes 'm' (109). The com_facebook_
     * entries run 2131820760 to 2131820782, and the common_ entries follow from 2131820783.
     */
    public static final int com_facebook_device_auth_instructions = 2131820760;
    public static final int com_facebook_image_download_unknown_error = 2131820761;
    public static final int com_facebook_internet_permission_error_message = 2131820762;
    public static final int com_facebook_internet_permission_error_title = 2131820763;
    public static final int com_facebook_like_button_liked = 2131820764;
    public static final int com_facebook_like_button_not_liked = 2131820765;
    public static final int com_facebook_loading = 2131820766;
    public static final int com_facebook_loginview_cancel_action = 2131820767;
    public static final int com_facebook_loginview_log_in_button = 2131820768;
    public static final int com_facebook_loginview_log_in_button_continue = 2131820769;
    public static final int com_facebook_loginview_log_in_button_long = 2131820770;
    public static final int com_facebook_loginview_log_out_action = 2131820771;
    public static final int com_facebook_loginview_log_out_button = 2131820772;
    public static final int com_facebook_loginview_logged_in_as = 2131820773;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820774;
    public static final int com_facebook_send_button_text = 2131820775;
    public static final int com_facebook_share_button_text = 2131820776;
    public static final int com_facebook_smart_device_instructions = 2131820777;
    public static final int com_facebook_smart_device_instructions_or = 2131820778;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131820779;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820780;
    public static final int com_facebook_smart_login_confirmation_title = 2131820781;
    public static final int com_facebook_tooltip_default = 2131820782;
    public static final int common_google_play_services_enable_button = 2131820783;
    public static final int common_google_play_services_enable_text = 2131820784;
    public static final int common_google_play_services_enable_title = 2131820785;
    public static final int common_google_play_services_install_button = 2131820786;
    public static final int common_google_play_services_install_text = 2131820787;
    public static final int common_google_play_services_install_title = 2131820788;
    public static final int common_google_play_services_notification_channel_name = 2131820789;
    public static final int common_google_play_services_notification_ticker = 2131820790;
    public static final int common_google_play_services_unknown_issue = 2131820791;
    public static final int common_google_play_services_unsupported_text = 2131820792;
    public static final int common_google_play_services_update_button = 2131820793;
    public static final int common_google_play_services_update_text = 2131820794;
    public static final int common_google_play_services_update_title = 2131820795;
    public static final int common_google_play_services_updating_text = 2131820796;
    public static final int common_google_play_services_wear_update_text = 2131820797;
    public static final int common_open_on_phone = 2131820798;
    public static final int common_signin_button_text = 2131820799;
    public static final int common_signin_button_text_long = 2131820800;
    public static final int contact_us_hotline = 2131820801;
    public static final int contact_us_info_wrong = 2131820802;
    public static final int contact_us_message = 2131820803;
    public static final int contact_us_message_hint = 2131820804;
    public static final int contact_us_message_send_failed = 2131820805;
    public static final int contact_us_message_send_frequently = 2131820806;
    public static final int contact_us_message_send_success = 2131820807;
    public static final int contact_us_method = 2131820808;
    public static final int contact_us_notice = 2131820809;
    public static final int contact_us_telephone = 2131820810;
    public static final int contact_us_title = 2131820811;
    public static final int crash_btn_restart = 2131820812;
    public static final int crash_error_occurred = 2131820813;
    public static final int crash_notice_crash = 2131820814;
    public static final int crash_title = 2131820815;
    /**
     * customactivityoncrash_ names take the nine consecutive values 2131820816 to 2131820824,
     * right after the four crash_ names that end at 2131820815.
     */
    public static final int customactivityoncrash_error_activity_close_app = 2131820816;
    public static final int customactivityoncrash_error_activity_error_details = 2131820817;
    public static final int customactivityoncrash_error_activity_error_details_clipboard_label = 2131820818;
    public static final int customactivityoncrash_error_activity_error_details_close = 2131820819;
    public static final int customactivityoncrash_error_activity_error_details_copied = 2131820820;
    public static final int customactivityoncrash_error_activity_error_details_copy = 2131820821;
    public static final int customactivityoncrash_error_activity_error_details_title = 2131820822;
    public static final int customactivityoncrash_error_activity_error_occurred_explanation = 2131820823;
    public static final int customactivityoncrash_error_activity_restart_app = 2131820824;
    public static final int data_usage_last_month = 2131820825;
    public static final int data_usage_last_week = 2131820826;
    public static final int data_usage_no_wifi_prompt = 2131820827;
    public static final int data_usage_operator_prompt = 2131820828;
    public static final int data_usage_save_open = 2131820829;
    public static final int data_usage_save_open_prompt = 2131820830;
    public static final int default_filedownloader_notification_content = 2131820831;
    public static final int default_filedownloader_notification_title = 2131820832;
    /**
     * 2131820833 is skipped between default_filedownloader_notification_title and this field. The
     * drawer_ names then run 2131820834 to 2131820844 without a break.
     */
    public static final int drawer_about_app = 2131820834;
    public static final int drawer_about_us = 2131820835;
    public static final int drawer_data_usage = 2131820836;
    public static final int drawer_feedback = 2131820837;
    public static final int drawer_lan_switch_ensure = 2131820838;
    public static final int drawer_live_chat = 2131820839;
    public static final int drawer_message = 2131820840;
    public static final int drawer_night_mode = 2131820841;
    public static final int drawer_recommend_app = 2131820842;
    public static final int drawer_recommend_apps = 2131820843;
    public static final int drawer_settings = 2131820844;
    public static final int error_icon_content_description = 2131820845;
    /**
     * This is the largest jump in the list. After error_icon_content_description at 2131820845,
     * this field takes 2131820889, so the forty-three numbers 2131820846 through 2131820888 match
     * no field here. Any check that walks a numeric range across this spot meets many numbers with
     * no name.
     */
    public static final int exposed_dropdown_menu_content_description = 2131820889;
    public static final int fab_transformation_scrim_behavior = 2131820890;
    public static final int fab_transformation_sheet_behavior = 2131820891;
    /**
     * Like every field here, this holds only the int 2131820892, the next number in the sequence.
     * The value its name refers to does not appear in this class.
     */
    public static final int facebook_app_id = 2131820892;
    public static final int fcm_allow = 2131820893;
    public static final int fcm_article = 2131820894;
    public static final int fcm_book = 2131820895;
    /**
     * Two single gaps fall among the fcm_ names: 2131820896 is skipped between fcm_book and this
     * field, and 2131820898 between this field and fcm_help_info. The fcm_ values are therefore
     * not contiguous, even though the names are listed together.
     */
    public static final int fcm_ensure_unsubscribe = 2131820897;
    public static final int fcm_help_info = 2131820899;
    public static final int fcm_help_info_settings = 2131820900;
    public static final int fcm_later = 2131820901;
    public static final int fcm_notification = 2131820902;
    public static final int fcm_to_settings = 2131820903;
    public static final int fcm_unsubscribe_help = 2131820904;
    public static final int feedback_good_suggestion = 2131820905;
    public static final int feedback_hint = 2131820906;
    public static final int feedback_issue = 2131820907;
    public static final int feedback_send_success = 2131820908;
    public static final int feedback_type = 2131820909;
    /**
     * 2131820910 is skipped before this field, and 2131820912 through 2131820916 after it. So
     * hide_bottom_view_on_scroll_behavior on the next line jumps straight to 2131820917.
     */
    public static final int fix_child_pos_scroll_behavior = 2131820911;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820917;
    public static final int home_all = 2131820918;
    public static final int home_article_delete = 2131820919;
    public static final int home_back_notice = 2131820920;
    public static final int home_gallery = 2131820921;
    public static final int icon_content_description = 2131820922;
    public static final int item_view_role_description = 2131820923;
    public static final int label_next = 2131820924;
    public static final int label_pause = 2131820925;
    public static final int label_play = 2131820926;
    public static final int label_previous = 2131820927;
    /**
     * material_ names (2131820928 to 2131820942) and mtrl_ names (2131820945 to 2131820979) sort
     * apart. The two message_ names sit between them at 2131820943 and 2131820944, because 'e'
     * sorts between 'a' and 't'.
     */
    public static final int material_clock_display_divider = 2131820928;
    public static final int material_clock_toggle_content_description = 2131820929;
    public static final int material_hour_selection = 2131820930;
    public static final int material_hour_suffix = 2131820931;
    public static final int material_minute_selection = 2131820932;
    public static final int material_minute_suffix = 2131820933;
    public static final int material_slider_range_end = 2131820934;
    public static final int material_slider_range_start = 2131820935;
    public static final int material_timepicker_am = 2131820936;
    public static final int material_timepicker_clock_mode_description = 2131820937;
    public static final int material_timepicker_hour = 2131820938;
    public static final int material_timepicker_minute = 2131820939;
    public static final int material_timepicker_pm = 2131820940;
    public static final int material_timepicker_select_time = 2131820941;
    public static final int material_timepicker_text_input_mode_description = 2131820942;
    public static final int message_no_message = 2131820943;
    public static final int message_sure_to_delete = 2131820944;
    public static final int mtrl_badge_numberless_content_description = 2131820945;
    public static final int mtrl_chip_close_icon_content_description = 2131820946;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820947;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820948;
    public static final int mtrl_picker_a11y_next_month = 2131820949;
    public static final int mtrl_picker_a11y_prev_month = 2131820950;
    public static final int mtrl_picker_announce_current_selection = 2131820951;
    public static final int mtrl_picker_cancel = 2131820952;
    public static final int mtrl_picker_confirm = 2131820953;
    public static final int mtrl_picker_date_header_selected = 2131820954;
    public static final int mtrl_picker_date_header_title = 2131820955;
    public static final int mtrl_picker_date_header_unselected = 2131820956;
    public static final int mtrl_picker_day_of_week_column_header = 2131820957;
    public static final int mtrl_picker_invalid_format = 2131820958;
    public static final int mtrl_picker_invalid_format_example = 2131820959;
    public static final int mtrl_picker_invalid_format_use = 2131820960;
    public static final int mtrl_picker_invalid_range = 2131820961;
    public static final int mtrl_picker_navigate_to_year_description = 2131820962;
    public static final int mtrl_picker_out_of_range = 2131820963;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820964;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820965;
    public static final int mtrl_picker_range_header_selected = 2131820966;
    public static final int mtrl_picker_range_header_title = 2131820967;
    public static final int mtrl_picker_range_header_unselected = 2131820968;
    public static final int mtrl_picker_save = 2131820969;
    public static final int mtrl_picker_text_input_date_hint = 2131820970;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820971;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820972;
    public static final int mtrl_picker_text_input_day_abbr = 2131820973;
    public static final int mtrl_picker_text_input_month_abbr = 2131820974;
    public static final int mtrl_picker_text_input_year_abbr = 2131820975;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820976;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820977;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820978;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820979;
    public static final int navigation_drawer_close = 2131820980;
    public static final int navigation_drawer_open = 2131820981;
    public static final int notification_channel = 2131820982;
    public static final int notification_channel_description = 2131820983;
    public static final int password_toggle_content_description = 2131820984;
    public static final int path_password_eye = 2131820985;
    public static final int path_password_eye_mask_strike_through = 2131820986;
    public static final int path_password_eye_mask_visible = 2131820987;
    public static final int path_password_strike_through = 2131820988;
    /**
     * privacy_ names take the sixteen consecutive values 2131820989 to 2131821004.
     */
    public static final int privacy_agree = 2131820989;
    public static final int privacy_dialog_privacy = 2131820990;
    public static final int privacy_dialog_privacy_prompt = 2131820991;
    public static final int privacy_dialog_terms = 2131820992;
    public static final int privacy_dialog_terms_privacy_prompt = 2131820993;
    public static final int privacy_page_analytics_prompt = 2131820994;
    public static final int privacy_page_analytics_title = 2131820995;
    public static final int privacy_page_chat_title = 2131820996;
    public static final int privacy_page_crash_prompt = 2131820997;
    public static final int privacy_page_crash_title = 2131820998;
    public static final int privacy_page_privacy = 2131820999;
    public static final int privacy_page_prompt = 2131821000;
    public static final int privacy_page_sync_book_prompt = 2131821001;
    public static final int privacy_page_sync_title = 2131821002;
    public static final int privacy_submit_privacy = 2131821003;
    public static final int privacy_submit_privacy_prompt = 2131821004;
    /**
     * The last skipped number, 2131821005, falls just before this field. From here to the end, the
     * values step by exactly one.
     */
    public static final int search_menu_title = 2131821006;
    public static final int settings_cache_data_cleared = 2131821007;
    public static final int settings_clear_app_data = 2131821008;
    public static final int settings_clear_cache = 2131821009;
    public static final int settings_clear_cache_data_ensure = 2131821010;
    public static final int settings_data_cleared = 2131821011;
    public static final int settings_ensure_clear_app_data = 2131821012;
    public static final int settings_fcm = 2131821013;
    public static final int settings_language = 2131821014;
    public static final int settings_privacy = 2131821015;
    public static final int settings_share_app = 2131821016;
    public static final int settings_version = 2131821017;
    /**
     * srl_footer_ names (2131821020 to 2131821026) come before srl_header_ names (2131821027 to
     * 2131821034) because 'f' sorts before 'h'. The two sets share suffixes such as _failed,
     * _finish and _release at different numbers. Swapping header for footer in a reference still
     * compiles but picks another value.
     */
    public static final int srl_component_falsify = 2131821018;
    public static final int srl_content_empty = 2131821019;
    public static final int srl_footer_failed = 2131821020;
    public static final int srl_footer_finish = 2131821021;
    public static final int srl_footer_loading = 2131821022;
    public static final int srl_footer_nothing = 2131821023;
    public static final int srl_footer_pulling = 2131821024;
    public static final int srl_footer_refreshing = 2131821025;
    public static final int srl_footer_release = 2131821026;
    public static final int srl_header_failed = 2131821027;
    public static final int srl_header_finish = 2131821028;
    public static final int srl_header_loading = 2131821029;
    public static final int srl_header_pulling = 2131821030;
    public static final int srl_header_refreshing = 2131821031;
    public static final int srl_header_release = 2131821032;
    public static final int srl_header_secondary = 2131821033;
    public static final int srl_header_update = 2131821034;
    public static final int status_bar_notification_info_overflow = 2131821035;
    public static final int time_just_now = 2131821036;
    public static final int time_yesterday = 2131821037;
    public static final int toolbar_shadow_behavior = 2131821038;
    /**
     * user_ names form the longest unbroken run, 2131821039 to 2131821089, fifty-one values.
     * Mixed-case names such as user_login_btnFB and user_modify_resetPwd must keep their exact
     * case when referenced. user_login_btn (2131821056) precedes user_login_btnFB (2131821057)
     * because it is a prefix of it.
     */
    public static final int user_avatar_1 = 2131821039;
    public static final int user_avatar_2 = 2131821040;
    public static final int user_confirm_pwd = 2131821041;
    public static final int user_country = 2131821042;
    public static final int user_edit_profile = 2131821043;
    public static final int user_email_hint = 2131821044;
    public static final int user_email_invalid = 2131821045;
    public static final int user_email_login = 2131821046;
    public static final int user_email_notice = 2131821047;
    public static final int user_email_used = 2131821048;
    public static final int user_ensure_unsynced_logout = 2131821049;
    public static final int user_find_pwd = 2131821050;
    public static final int user_first_name = 2131821051;
    public static final int user_home_page = 2131821052;
    public static final int user_input_recovery_email = 2131821053;
    public static final int user_input_verification_code = 2131821054;
    public static final int user_last_name = 2131821055;
    public static final int user_login_btn = 2131821056;
    public static final int user_login_btnFB = 2131821057;
    public static final int user_login_btnGoogle = 2131821058;
    public static final int user_login_failed = 2131821059;
    public static final int user_login_success = 2131821060;
    public static final int user_logout_notice = 2131821061;
    public static final int user_logout_success = 2131821062;
    public static final int user_modify_pwd_dialog = 2131821063;
    public static final int user_modify_pwd_success = 2131821064;
    public static final int user_modify_resetPwd = 2131821065;
    public static final int user_name_empty = 2131821066;
    public static final int user_new_pwd = 2131821067;
    public static final int user_no_account = 2131821068;
    public static final int user_old_pwd = 2131821069;
    public static final int user_pwd_error = 2131821070;
    public static final int user_pwd_hint = 2131821071;
    public static final int user_pwd_no_match = 2131821072;
    public static final int user_pwd_too_less = 2131821073;
    public static final int user_recovery_email = 2131821074;
    public static final int user_reg_login_text = 2131821075;
    public static final int user_register = 2131821076;
    public static final int user_register_ensure = 2131821077;
    public static final int user_register_success = 2131821078;
    public static final int user_send_verify_again = 2131821079;
    public static final int user_signature = 2131821080;
    public static final int user_signature_unsaved = 2131821081;
    public static final int user_sync_book_prompt = 2131821082;
    public static final int user_sync_enable = 2131821083;
    public static final int user_sync_title = 2131821084;
    public static final int user_temp_allow_sync = 2131821085;
    public static final int user_temp_sync = 2131821086;
    public static final int user_verification_code = 2131821087;
    public static final int user_verification_code_error = 2131821088;
    public static final int user_verification_code_expired = 2131821089;
    /**
     * video_ names take 2131821090 to 2131821093, directly after user_verification_code_expired.
     */
    public static final int video_category = 2131821090;
    public static final int video_next_play = 2131821091;
    public static final int video_play_failed = 2131821092;
    public static final int video_see_all = 2131821093;
    /**
     * welcome_page_ names close the list with seven consecutive values, 2131821094 to 2131821100.
     */
    public static final int welcome_page_accept = 2131821094;
    public static final int welcome_page_privacy = 2131821095;
    public static final int welcome_page_quote = 2131821096;
    public static final int welcome_page_terms = 2131821097;
    public static final int welcome_page_terms_privacy_prompt = 2131821098;
    public static final int welcome_page_title = 2131821099;
    /**
     * Highest value in the class, 2131821100. It lies 15662547 below Integer.MAX_VALUE
     * (2147483647), so adding one to any value here stays within int range without wrapping to a
     * negative number.
     */
    public static final int welcome_page_word_of_God = 2131821100;

    /**
     * This is the only constructor, and it is private, so code outside the class cannot write new
     * R$string(). Since the class declares no instance fields or methods, an instance would carry
     * nothing beyond the static constants anyway.
     */
    private R$string() {
    }
}

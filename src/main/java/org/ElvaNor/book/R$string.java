/*
 * Declares 503 named int constants for other code to refer to by name; nothing here reads, writes
 * or computes with them. Every field is public static final with a hex literal initializer, so
 * each is a compile-time constant that the Java compiler copies into any class that names it, and
 * a changed value only reaches such a class once it is recompiled. The values rise strictly from
 * the first field to the last, so no two fields share a value. The private constructor and the
 * final modifier leave the class usable only as a holder for these static fields.
 */
package org.ElvaNor.book;

/**
 * The dollar sign is an ordinary identifier character in Java, so R$string is one top-level class
 * name, and Java callers must spell it exactly so, dollar included. Every field is a constant
 * variable, so another class that reads one gets the inlined value and does not trigger this
 * class's initialization. Since the class has no instance state and no methods but its
 * constructor, initializing it does nothing beyond assigning these constants.
 */
public final class R$string {
    /**
     * The first and smallest value, 0x7f110000, is 2131820544 in decimal: 0x7f000000 is 127 times
     * 16777216, or 2130706432, and 0x110000 is 17 times 65536, or 1114112. Its high byte 0x7f is
     * below 0x80, so this value and every later one stay positive in a signed 32-bit int. The
     * last, 0x7f11022c, is 2131821100, still 15662547 under Integer.MAX_VALUE.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    /**
     * Where no value is skipped, consecutive fields differ by exactly one, as here:
     * abc_capital_off is 0x7f110006 and abc_capital_on is 0x7f110007. That step of one holds for
     * most of the list but not all of it. Code must not reach a neighbouring field by adding to or
     * subtracting from a value; it should name each field directly.
     */
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * To read a value printed in decimal, add its low part to 2131820544. about_app_3rd_source
     * ends in 0x1b, which is 27, so it prints as 2131820571. That sum only tells which field a
     * printed number came from; it must not be used to compute a field's value in code.
     */
    public static final int about_app_3rd_source = 0x7f11001b;
    public static final int about_app_open_source = 0x7f11001c;
    public static final int about_app_privacy = 0x7f11001d;
    public static final int about_app_rate_feedback = 0x7f11001e;
    public static final int about_app_rate_score = 0x7f11001f;
    public static final int about_app_rate_title = 0x7f110020;
    public static final int about_app_rate_us = 0x7f110021;
    public static final int about_app_terms = 0x7f110022;
    public static final int about_us_choir = 0x7f110023;
    public static final int about_us_church_gallery = 0x7f110024;
    public static final int about_us_church_life = 0x7f110025;
    public static final int about_us_follow_us = 0x7f110026;
    public static final int about_us_frequently_asked = 0x7f110027;
    public static final int about_us_gospel = 0x7f110028;
    public static final int about_us_intro_content = 0x7f110029;
    public static final int about_us_intro_title = 0x7f11002a;
    public static final int about_us_related_reading = 0x7f11002b;
    public static final int app_bottom_bar_book = 0x7f11002c;
    public static final int app_bottom_bar_home = 0x7f11002d;
    public static final int app_bottom_bar_music = 0x7f11002e;
    public static final int app_bottom_bar_video = 0x7f11002f;
    public static final int app_cancel = 0x7f110030;
    public static final int app_clear = 0x7f110031;
    public static final int app_complete = 0x7f110032;
    public static final int app_delete = 0x7f110033;
    public static final int app_ensure = 0x7f110034;
    public static final int app_i_know = 0x7f110035;
    public static final int app_live_chat_prompt = 0x7f110036;
    public static final int app_load_error = 0x7f110037;
    public static final int app_more = 0x7f110038;
    public static final int app_name = 0x7f110039;
    public static final int app_no_app = 0x7f11003a;
    public static final int app_no_content = 0x7f11003b;
    public static final int app_no_internet = 0x7f11003c;
    public static final int app_quote_ph = 0x7f11003d;
    public static final int app_retry = 0x7f11003e;
    public static final int app_save = 0x7f11003f;
    public static final int app_save_image_failed = 0x7f110040;
    public static final int app_saved = 0x7f110041;
    public static final int app_search_clear_history = 0x7f110042;
    public static final int app_search_hint = 0x7f110043;
    public static final int app_search_no_found = 0x7f110044;
    public static final int app_share = 0x7f110045;
    public static final int app_share_app_content = 0x7f110046;
    public static final int app_show_name = 0x7f110047;
    public static final int app_storage_permission_denied = 0x7f110048;
    public static final int app_submit = 0x7f110049;
    /**
     * These two fields hold 0x7f11004a and 0x7f11004b, distinct adjacent values. Nothing in this
     * class links them, so code that picks one or the other from a count makes that choice itself.
     */
    public static final int app_sure_to_delete_select_1 = 0x7f11004a;
    public static final int app_sure_to_delete_select_x = 0x7f11004b;
    public static final int app_wrong_internet = 0x7f11004c;
    public static final int appbar_scrolling_view_behavior = 0x7f11004d;
    public static final int audio_add_download_to_queue = 0x7f11004e;
    public static final int audio_background_constrict = 0x7f11004f;
    /**
     * The suffixes _one and _sum mark separate fields, 0x7f110050 and 0x7f110051. The class gives
     * no rule tying them together, and swapping them still compiles, so a mix-up surfaces only in
     * what the caller later does with the number.
     */
    public static final int audio_batch_downloaded_one = 0x7f110050;
    public static final int audio_batch_downloaded_sum = 0x7f110051;
    public static final int audio_customer_time = 0x7f110052;
    public static final int audio_daily_god_word = 0x7f110053;
    public static final int audio_delete_message_one = 0x7f110054;
    public static final int audio_delete_message_sum = 0x7f110055;
    public static final int audio_detail_all_downloaded = 0x7f110056;
    public static final int audio_down_completed = 0x7f110057;
    public static final int audio_download_manager_str = 0x7f110058;
    public static final int audio_download_size = 0x7f110059;
    public static final int audio_download_str = 0x7f11005a;
    public static final int audio_have_no_local = 0x7f11005b;
    public static final int audio_hymn_album = 0x7f11005c;
    public static final int audio_hymn_label = 0x7f11005d;
    public static final int audio_label_zxsg = 0x7f11005e;
    public static final int audio_lrc_change = 0x7f11005f;
    public static final int audio_lrc_copy = 0x7f110060;
    public static final int audio_lrc_copy_complete = 0x7f110061;
    public static final int audio_lrc_font = 0x7f110062;
    public static final int audio_lrc_load_error_str = 0x7f110063;
    public static final int audio_lrc_offshelf = 0x7f110064;
    public static final int audio_lrc_reset = 0x7f110065;
    public static final int audio_lrc_update = 0x7f110066;
    public static final int audio_mini_player_no_audio = 0x7f110067;
    public static final int audio_multi_down_one_ask = 0x7f110068;
    public static final int audio_multi_down_sum_ask = 0x7f110069;
    public static final int audio_network_change_notify = 0x7f11006a;
    public static final int audio_no_offline = 0x7f11006b;
    /**
     * Names and values follow a single order, and the names sort case-sensitively by character
     * code. So audio_offShelf, at 0x7f11006c, comes before audio_offline at 0x7f11006d, because
     * capital S is 0x53 and lowercase l is 0x6c. The same rule puts audio_taskManager_cancel_all
     * ahead of audio_task_nothing_downloading, since capital M, 0x4d, sorts before the underscore,
     * 0x5f. A new field placed by the same order, with a value between its neighbours, keeps the
     * strict rise that makes every value unique.
     */
    public static final int audio_offShelf = 0x7f11006c;
    public static final int audio_offline = 0x7f11006d;
    public static final int audio_offline_delete = 0x7f11006e;
    public static final int audio_online = 0x7f11006f;
    public static final int audio_play_video = 0x7f110070;
    public static final int audio_player_mode_normal = 0x7f110071;
    public static final int audio_player_mode_repeat_all = 0x7f110072;
    public static final int audio_player_mode_repeat_one = 0x7f110073;
    public static final int audio_player_mode_shuffle = 0x7f110074;
    public static final int audio_playlist_nothing = 0x7f110075;
    public static final int audio_readings = 0x7f110076;
    public static final int audio_return_online_library = 0x7f110077;
    public static final int audio_search_result = 0x7f110078;
    public static final int audio_setting_cache_download = 0x7f110079;
    public static final int audio_setting_save_path = 0x7f11007a;
    public static final int audio_space_too_less_str = 0x7f11007b;
    public static final int audio_storage_capacity_info = 0x7f11007c;
    public static final int audio_storage_extend_sd = 0x7f11007d;
    public static final int audio_storage_notice_kitkat = 0x7f11007e;
    public static final int audio_storage_standard_sd = 0x7f11007f;
    public static final int audio_stream_error = 0x7f110080;
    public static final int audio_sure_to_download_list = 0x7f110081;
    public static final int audio_switch_local_playlist = 0x7f110082;
    public static final int audio_tab_hymn = 0x7f110083;
    public static final int audio_tab_lrc = 0x7f110084;
    /**
     * audio_taskManager_cancel_all at 0x7f110085 and audio_taskManager_cancel_all_str at
     * 0x7f110086 differ only by a suffix. A reference that drops or adds _str still compiles and
     * quietly yields the other value.
     */
    public static final int audio_taskManager_cancel_all = 0x7f110085;
    public static final int audio_taskManager_cancel_all_str = 0x7f110086;
    public static final int audio_taskManager_cancel_download = 0x7f110087;
    public static final int audio_taskManager_download_all = 0x7f110088;
    public static final int audio_taskManager_pause_all = 0x7f110089;
    public static final int audio_task_nothing_downloading = 0x7f11008a;
    public static final int audio_theme = 0x7f11008b;
    public static final int audio_time_remain_notice = 0x7f11008c;
    public static final int audio_timing_button = 0x7f11008d;
    public static final int audio_timing_closer = 0x7f11008e;
    public static final int audio_timing_no_open = 0x7f11008f;
    /**
     * Each field is a constant expression, so any of them can be a case label in a switch on an
     * int. The compiler rejects a switch with two equal labels, and the strict rise through this
     * list means no two fields here can clash that way.
     */
    public static final int basepopup_error_decorview = 0x7f110090;
    public static final int basepopup_error_destroyed = 0x7f110091;
    public static final int basepopup_error_non_act_context = 0x7f110092;
    public static final int basepopup_error_thread = 0x7f110093;
    public static final int basepopup_has_been_shown = 0x7f110094;
    public static final int basepopup_host = 0x7f110095;
    public static final int basepopup_shown_successful = 0x7f110096;
    public static final int basepopup_window_not_prepare = 0x7f110097;
    public static final int basepopup_window_prepared = 0x7f110098;
    public static final int book_all_bookmark = 0x7f110099;
    public static final int book_all_notes = 0x7f11009a;
    public static final int book_anim_cover = 0x7f11009b;
    public static final int book_anim_label = 0x7f11009c;
    public static final int book_anim_none = 0x7f11009d;
    public static final int book_anim_simulate = 0x7f11009e;
    public static final int book_anim_slide = 0x7f11009f;
    public static final int book_anim_vertical = 0x7f1100a0;
    public static final int book_bookmark_no_piece = 0x7f1100a1;
    public static final int book_bookmarks = 0x7f1100a2;
    public static final int book_chapter_off_shelf = 0x7f1100a3;
    public static final int book_chapters_catalog = 0x7f1100a4;
    public static final int book_clear_read_history = 0x7f1100a5;
    public static final int book_cover_mode = 0x7f1100a6;
    public static final int book_download_failed = 0x7f1100a7;
    public static final int book_edit = 0x7f1100a8;
    public static final int book_enter_chapters = 0x7f1100a9;
    public static final int book_last_read = 0x7f1100aa;
    public static final int book_list_mode = 0x7f1100ab;
    public static final int book_new_features = 0x7f1100ac;
    public static final int book_no_bookmark = 0x7f1100ad;
    public static final int book_no_note = 0x7f1100ae;
    public static final int book_note_choose_label = 0x7f1100af;
    public static final int book_note_hint = 0x7f1100b0;
    public static final int book_note_label = 0x7f1100b1;
    public static final int book_note_label_exist = 0x7f1100b2;
    public static final int book_note_no_label = 0x7f1100b3;
    public static final int book_note_no_piece = 0x7f1100b4;
    public static final int book_note_not_saved_hint = 0x7f1100b5;
    public static final int book_notes = 0x7f1100b6;
    public static final int book_page_load_error = 0x7f1100b7;
    public static final int book_read_ensure_note_delete = 0x7f1100b8;
    public static final int book_read_gesture2 = 0x7f1100b9;
    public static final int book_read_history = 0x7f1100ba;
    public static final int book_screen_save_label = 0x7f1100bb;
    public static final int book_screen_save_never = 0x7f1100bc;
    public static final int book_screen_save_system = 0x7f1100bd;
    public static final int book_search_in_book = 0x7f1100be;
    public static final int book_search_in_library = 0x7f1100bf;
    public static final int book_start_read = 0x7f1100c0;
    public static final int book_suggest_update_to_read = 0x7f1100c1;
    public static final int book_sure_update = 0x7f1100c2;
    public static final int book_update_prompt = 0x7f1100c3;
    public static final int book_updating = 0x7f1100c4;
    /**
     * Any class compiled against this one holds 0x7f1100c5 itself, not a link to
     * bottom_sheet_behavior. If this number changes and that class is not recompiled, it keeps
     * using the old number.
     */
    public static final int bottom_sheet_behavior = 0x7f1100c5;
    public static final int bottomsheet_action_expand_halfway = 0x7f1100c6;
    /**
     * Field names mix cases here and elsewhere, as carbon_rowsPerPage and audio_offShelf show.
     * Java names are case-sensitive, so a caller must match each spelling exactly; a reference in
     * the wrong case fails to compile rather than reaching another field.
     */
    public static final int carbon_rowsPerPage = 0x7f1100c7;
    public static final int character_counter_content_description = 0x7f1100c8;
    public static final int character_counter_overflowed_content_description = 0x7f1100c9;
    public static final int character_counter_pattern = 0x7f1100ca;
    /**
     * chat_how_many_message is 0x7f1100cb and chat_how_many_messages is 0x7f1100cc. A slip of the
     * final letter still compiles and yields the neighbouring value, so the two need care wherever
     * they appear.
     */
    public static final int chat_how_many_message = 0x7f1100cb;
    public static final int chat_how_many_messages = 0x7f1100cc;
    public static final int chat_new_message = 0x7f1100cd;
    public static final int check_update = 0x7f1100ce;
    public static final int check_update_already_latest = 0x7f1100cf;
    public static final int check_update_available = 0x7f1100d0;
    public static final int check_update_discontinue = 0x7f1100d1;
    public static final int check_update_later = 0x7f1100d2;
    public static final int check_update_not_show = 0x7f1100d3;
    public static final int check_update_update_now = 0x7f1100d4;
    public static final int chip_text = 0x7f1100d5;
    public static final int clear_text_end_icon_content_description = 0x7f1100d6;
    /**
     * 0x7f1100d7 is skipped here. clear_text_end_icon_content_description above holds 0x7f1100d6
     * and this field holds 0x7f1100d8. This is the first place in the list where neighbouring
     * fields differ by more than one.
     */
    public static final int com_facebook_device_auth_instructions = 0x7f1100d8;
    public static final int com_facebook_image_download_unknown_error = 0x7f1100d9;
    public static final int com_facebook_internet_permission_error_message = 0x7f1100da;
    public static final int com_facebook_internet_permission_error_title = 0x7f1100db;
    public static final int com_facebook_like_button_liked = 0x7f1100dc;
    public static final int com_facebook_like_button_not_liked = 0x7f1100dd;
    public static final int com_facebook_loading = 0x7f1100de;
    public static final int com_facebook_loginview_cancel_action = 0x7f1100df;
    public static final int com_facebook_loginview_log_in_button = 0x7f1100e0;
    public static final int com_facebook_loginview_log_in_button_continue = 0x7f1100e1;
    public static final int com_facebook_loginview_log_in_button_long = 0x7f1100e2;
    public static final int com_facebook_loginview_log_out_action = 0x7f1100e3;
    public static final int com_facebook_loginview_log_out_button = 0x7f1100e4;
    public static final int com_facebook_loginview_logged_in_as = 0x7f1100e5;
    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f1100e6;
    public static final int com_facebook_send_button_text = 0x7f1100e7;
    public static final int com_facebook_share_button_text = 0x7f1100e8;
    public static final int com_facebook_smart_device_instructions = 0x7f1100e9;
    public static final int com_facebook_smart_device_instructions_or = 0x7f1100ea;
    public static final int com_facebook_smart_login_confirmation_cancel = 0x7f1100eb;
    public static final int com_facebook_smart_login_confirmation_continue_as = 0x7f1100ec;
    public static final int com_facebook_smart_login_confirmation_title = 0x7f1100ed;
    public static final int com_facebook_tooltip_default = 0x7f1100ee;
    public static final int common_google_play_services_enable_button = 0x7f1100ef;
    public static final int common_google_play_services_enable_text = 0x7f1100f0;
    public static final int common_google_play_services_enable_title = 0x7f1100f1;
    public static final int common_google_play_services_install_button = 0x7f1100f2;
    public static final int common_google_play_services_install_text = 0x7f1100f3;
    public static final int common_google_play_services_install_title = 0x7f1100f4;
    public static final int common_google_play_services_notification_channel_name = 0x7f1100f5;
    public static final int common_google_play_services_notification_ticker = 0x7f1100f6;
    public static final int common_google_play_services_unknown_issue = 0x7f1100f7;
    public static final int common_google_play_services_unsupported_text = 0x7f1100f8;
    public static final int common_google_play_services_update_button = 0x7f1100f9;
    public static final int common_google_play_services_update_text = 0x7f1100fa;
    public static final int common_google_play_services_update_title = 0x7f1100fb;
    public static final int common_google_play_services_updating_text = 0x7f1100fc;
    public static final int common_google_play_services_wear_update_text = 0x7f1100fd;
    public static final int common_open_on_phone = 0x7f1100fe;
    public static final int common_signin_button_text = 0x7f1100ff;
    public static final int common_signin_button_text_long = 0x7f110100;
    public static final int contact_us_hotline = 0x7f110101;
    public static final int contact_us_info_wrong = 0x7f110102;
    public static final int contact_us_message = 0x7f110103;
    public static final int contact_us_message_hint = 0x7f110104;
    public static final int contact_us_message_send_failed = 0x7f110105;
    public static final int contact_us_message_send_frequently = 0x7f110106;
    public static final int contact_us_message_send_success = 0x7f110107;
    public static final int contact_us_method = 0x7f110108;
    public static final int contact_us_notice = 0x7f110109;
    public static final int contact_us_telephone = 0x7f11010a;
    public static final int contact_us_title = 0x7f11010b;
    public static final int crash_btn_restart = 0x7f11010c;
    public static final int crash_error_occurred = 0x7f11010d;
    public static final int crash_notice_crash = 0x7f11010e;
    public static final int crash_title = 0x7f11010f;
    public static final int customactivityoncrash_error_activity_close_app = 0x7f110110;
    public static final int customactivityoncrash_error_activity_error_details = 0x7f110111;
    public static final int customactivityoncrash_error_activity_error_details_clipboard_label = 0x7f110112;
    public static final int customactivityoncrash_error_activity_error_details_close = 0x7f110113;
    public static final int customactivityoncrash_error_activity_error_details_copied = 0x7f110114;
    public static final int customactivityoncrash_error_activity_error_details_copy = 0x7f110115;
    public static final int customactivityoncrash_error_activity_error_details_title = 0x7f110116;
    public static final int customactivityoncrash_error_activity_error_occurred_explanation = 0x7f110117;
    public static final int customactivityoncrash_error_activity_restart_app = 0x7f110118;
    public static final int data_usage_last_month = 0x7f110119;
    public static final int data_usage_last_week = 0x7f11011a;
    public static final int data_usage_no_wifi_prompt = 0x7f11011b;
    public static final int data_usage_operator_prompt = 0x7f11011c;
    public static final int data_usage_save_open = 0x7f11011d;
    public static final int data_usage_save_open_prompt = 0x7f11011e;
    public static final int default_filedownloader_notification_content = 0x7f11011f;
    public static final int default_filedownloader_notification_title = 0x7f110120;
    /**
     * Another single skip: default_filedownloader_notification_title holds 0x7f110120 and this
     * field holds 0x7f110122, so 0x7f110121 appears nowhere in the class.
     */
    public static final int drawer_about_app = 0x7f110122;
    public static final int drawer_about_us = 0x7f110123;
    public static final int drawer_data_usage = 0x7f110124;
    public static final int drawer_feedback = 0x7f110125;
    public static final int drawer_lan_switch_ensure = 0x7f110126;
    public static final int drawer_live_chat = 0x7f110127;
    public static final int drawer_message = 0x7f110128;
    public static final int drawer_night_mode = 0x7f110129;
    /**
     * drawer_recommend_app is 0x7f11012a and drawer_recommend_apps is 0x7f11012b, adjacent values
     * separated by one letter of the name. A trailing s added or dropped still compiles and gives
     * the other value.
     */
    public static final int drawer_recommend_app = 0x7f11012a;
    public static final int drawer_recommend_apps = 0x7f11012b;
    public static final int drawer_settings = 0x7f11012c;
    public static final int error_icon_content_description = 0x7f11012d;
    /**
     * The widest jump in the list. error_icon_content_description holds 0x7f11012d and this field
     * holds 0x7f110159, so the 43 values from 0x7f11012e through 0x7f110158 are not used here.
     * Worked out, 0x158 is 344 and 0x12e is 302, and 344 minus 302 plus one gives 43.
     */
    public static final int exposed_dropdown_menu_content_description = 0x7f110159;
    public static final int fab_transformation_scrim_behavior = 0x7f11015a;
    public static final int fab_transformation_sheet_behavior = 0x7f11015b;
    public static final int facebook_app_id = 0x7f11015c;
    public static final int fcm_allow = 0x7f11015d;
    public static final int fcm_article = 0x7f11015e;
    public static final int fcm_book = 0x7f11015f;
    /**
     * 0x7f110160 is skipped between fcm_book at 0x7f11015f and this field at 0x7f110161, and
     * 0x7f110162 is skipped before the next one. So fcm_book, this field and fcm_help_info sit two
     * apart in a row.
     */
    public static final int fcm_ensure_unsubscribe = 0x7f110161;
    public static final int fcm_help_info = 0x7f110163;
    public static final int fcm_help_info_settings = 0x7f110164;
    public static final int fcm_later = 0x7f110165;
    public static final int fcm_notification = 0x7f110166;
    public static final int fcm_to_settings = 0x7f110167;
    public static final int fcm_unsubscribe_help = 0x7f110168;
    public static final int feedback_good_suggestion = 0x7f110169;
    public static final int feedback_hint = 0x7f11016a;
    public static final int feedback_issue = 0x7f11016b;
    public static final int feedback_send_success = 0x7f11016c;
    public static final int feedback_type = 0x7f11016d;
    /**
     * This field holds 0x7f11016f after feedback_type at 0x7f11016d, skipping 0x7f11016e. The next
     * field then jumps to 0x7f110175, leaving out the five values 0x7f110170 through 0x7f110174.
     */
    public static final int fix_child_pos_scroll_behavior = 0x7f11016f;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110175;
    public static final int home_all = 0x7f110176;
    public static final int home_article_delete = 0x7f110177;
    public static final int home_back_notice = 0x7f110178;
    public static final int home_gallery = 0x7f110179;
    public static final int icon_content_description = 0x7f11017a;
    public static final int item_view_role_description = 0x7f11017b;
    public static final int label_next = 0x7f11017c;
    public static final int label_pause = 0x7f11017d;
    public static final int label_play = 0x7f11017e;
    public static final int label_previous = 0x7f11017f;
    public static final int material_clock_display_divider = 0x7f110180;
    public static final int material_clock_toggle_content_description = 0x7f110181;
    public static final int material_hour_selection = 0x7f110182;
    public static final int material_hour_suffix = 0x7f110183;
    public static final int material_minute_selection = 0x7f110184;
    public static final int material_minute_suffix = 0x7f110185;
    public static final int material_slider_range_end = 0x7f110186;
    public static final int material_slider_range_start = 0x7f110187;
    public static final int material_timepicker_am = 0x7f110188;
    public static final int material_timepicker_clock_mode_description = 0x7f110189;
    public static final int material_timepicker_hour = 0x7f11018a;
    public static final int material_timepicker_minute = 0x7f11018b;
    public static final int material_timepicker_pm = 0x7f11018c;
    public static final int material_timepicker_select_time = 0x7f11018d;
    public static final int material_timepicker_text_input_mode_description = 0x7f11018e;
    public static final int message_no_message = 0x7f11018f;
    public static final int message_sure_to_delete = 0x7f110190;
    public static final int mtrl_badge_numberless_content_description = 0x7f110191;
    public static final int mtrl_chip_close_icon_content_description = 0x7f110192;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110193;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110194;
    public static final int mtrl_picker_a11y_next_month = 0x7f110195;
    public static final int mtrl_picker_a11y_prev_month = 0x7f110196;
    public static final int mtrl_picker_announce_current_selection = 0x7f110197;
    public static final int mtrl_picker_cancel = 0x7f110198;
    public static final int mtrl_picker_confirm = 0x7f110199;
    public static final int mtrl_picker_date_header_selected = 0x7f11019a;
    public static final int mtrl_picker_date_header_title = 0x7f11019b;
    public static final int mtrl_picker_date_header_unselected = 0x7f11019c;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f11019d;
    public static final int mtrl_picker_invalid_format = 0x7f11019e;
    public static final int mtrl_picker_invalid_format_example = 0x7f11019f;
    public static final int mtrl_picker_invalid_format_use = 0x7f1101a0;
    public static final int mtrl_picker_invalid_range = 0x7f1101a1;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f1101a2;
    public static final int mtrl_picker_out_of_range = 0x7f1101a3;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1101a4;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1101a5;
    public static final int mtrl_picker_range_header_selected = 0x7f1101a6;
    public static final int mtrl_picker_range_header_title = 0x7f1101a7;
    public static final int mtrl_picker_range_header_unselected = 0x7f1101a8;
    public static final int mtrl_picker_save = 0x7f1101a9;
    public static final int mtrl_picker_text_input_date_hint = 0x7f1101aa;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1101ab;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1101ac;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f1101ad;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f1101ae;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f1101af;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1101b0;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1101b1;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1101b2;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1101b3;
    public static final int navigation_drawer_close = 0x7f1101b4;
    public static final int navigation_drawer_open = 0x7f1101b5;
    public static final int notification_channel = 0x7f1101b6;
    public static final int notification_channel_description = 0x7f1101b7;
    public static final int password_toggle_content_description = 0x7f1101b8;
    public static final int path_password_eye = 0x7f1101b9;
    public static final int path_password_eye_mask_strike_through = 0x7f1101ba;
    public static final int path_password_eye_mask_visible = 0x7f1101bb;
    public static final int path_password_strike_through = 0x7f1101bc;
    public static final int privacy_agree = 0x7f1101bd;
    public static final int privacy_dialog_privacy = 0x7f1101be;
    public static final int privacy_dialog_privacy_prompt = 0x7f1101bf;
    public static final int privacy_dialog_terms = 0x7f1101c0;
    public static final int privacy_dialog_terms_privacy_prompt = 0x7f1101c1;
    public static final int privacy_page_analytics_prompt = 0x7f1101c2;
    public static final int privacy_page_analytics_title = 0x7f1101c3;
    public static final int privacy_page_chat_title = 0x7f1101c4;
    public static final int privacy_page_crash_prompt = 0x7f1101c5;
    public static final int privacy_page_crash_title = 0x7f1101c6;
    public static final int privacy_page_privacy = 0x7f1101c7;
    public static final int privacy_page_prompt = 0x7f1101c8;
    public static final int privacy_page_sync_book_prompt = 0x7f1101c9;
    public static final int privacy_page_sync_title = 0x7f1101ca;
    public static final int privacy_submit_privacy = 0x7f1101cb;
    public static final int privacy_submit_privacy_prompt = 0x7f1101cc;
    /**
     * search_menu_title holds 0x7f1101ce after privacy_submit_privacy_prompt at 0x7f1101cc,
     * skipping 0x7f1101cd. This is the last skip in the list: from here to the end, 94 lines cover
     * 0x1ce through 0x22c, and 0x22c minus 0x1ce is also 94, so each step is exactly one.
     */
    public static final int search_menu_title = 0x7f1101ce;
    public static final int settings_cache_data_cleared = 0x7f1101cf;
    public static final int settings_clear_app_data = 0x7f1101d0;
    public static final int settings_clear_cache = 0x7f1101d1;
    public static final int settings_clear_cache_data_ensure = 0x7f1101d2;
    public static final int settings_data_cleared = 0x7f1101d3;
    public static final int settings_ensure_clear_app_data = 0x7f1101d4;
    public static final int settings_fcm = 0x7f1101d5;
    public static final int settings_language = 0x7f1101d6;
    public static final int settings_privacy = 0x7f1101d7;
    public static final int settings_share_app = 0x7f1101d8;
    public static final int settings_version = 0x7f1101d9;
    public static final int srl_component_falsify = 0x7f1101da;
    public static final int srl_content_empty = 0x7f1101db;
    public static final int srl_footer_failed = 0x7f1101dc;
    public static final int srl_footer_finish = 0x7f1101dd;
    public static final int srl_footer_loading = 0x7f1101de;
    public static final int srl_footer_nothing = 0x7f1101df;
    public static final int srl_footer_pulling = 0x7f1101e0;
    public static final int srl_footer_refreshing = 0x7f1101e1;
    public static final int srl_footer_release = 0x7f1101e2;
    public static final int srl_header_failed = 0x7f1101e3;
    public static final int srl_header_finish = 0x7f1101e4;
    public static final int srl_header_loading = 0x7f1101e5;
    public static final int srl_header_pulling = 0x7f1101e6;
    public static final int srl_header_refreshing = 0x7f1101e7;
    public static final int srl_header_release = 0x7f1101e8;
    public static final int srl_header_secondary = 0x7f1101e9;
    public static final int srl_header_update = 0x7f1101ea;
    public static final int status_bar_notification_info_overflow = 0x7f1101eb;
    public static final int time_just_now = 0x7f1101ec;
    public static final int time_yesterday = 0x7f1101ed;
    public static final int toolbar_shadow_behavior = 0x7f1101ee;
    /**
     * user_avatar_1 and user_avatar_2 hold 0x7f1101ef and 0x7f1101f0. Their names end in different
     * digits, but only the fields themselves fix which number goes with which.
     */
    public static final int user_avatar_1 = 0x7f1101ef;
    public static final int user_avatar_2 = 0x7f1101f0;
    public static final int user_confirm_pwd = 0x7f1101f1;
    public static final int user_country = 0x7f1101f2;
    public static final int user_edit_profile = 0x7f1101f3;
    public static final int user_email_hint = 0x7f1101f4;
    public static final int user_email_invalid = 0x7f1101f5;
    public static final int user_email_login = 0x7f1101f6;
    public static final int user_email_notice = 0x7f1101f7;
    public static final int user_email_used = 0x7f1101f8;
    public static final int user_ensure_unsynced_logout = 0x7f1101f9;
    public static final int user_find_pwd = 0x7f1101fa;
    public static final int user_first_name = 0x7f1101fb;
    public static final int user_home_page = 0x7f1101fc;
    public static final int user_input_recovery_email = 0x7f1101fd;
    public static final int user_input_verification_code = 0x7f1101fe;
    public static final int user_last_name = 0x7f1101ff;
    public static final int user_login_btn = 0x7f110200;
    public static final int user_login_btnFB = 0x7f110201;
    public static final int user_login_btnGoogle = 0x7f110202;
    public static final int user_login_failed = 0x7f110203;
    public static final int user_login_success = 0x7f110204;
    public static final int user_logout_notice = 0x7f110205;
    public static final int user_logout_success = 0x7f110206;
    public static final int user_modify_pwd_dialog = 0x7f110207;
    public static final int user_modify_pwd_success = 0x7f110208;
    public static final int user_modify_resetPwd = 0x7f110209;
    public static final int user_name_empty = 0x7f11020a;
    public static final int user_new_pwd = 0x7f11020b;
    public static final int user_no_account = 0x7f11020c;
    public static final int user_old_pwd = 0x7f11020d;
    public static final int user_pwd_error = 0x7f11020e;
    public static final int user_pwd_hint = 0x7f11020f;
    public static final int user_pwd_no_match = 0x7f110210;
    public static final int user_pwd_too_less = 0x7f110211;
    public static final int user_recovery_email = 0x7f110212;
    public static final int user_reg_login_text = 0x7f110213;
    public static final int user_register = 0x7f110214;
    public static final int user_register_ensure = 0x7f110215;
    public static final int user_register_success = 0x7f110216;
    public static final int user_send_verify_again = 0x7f110217;
    public static final int user_signature = 0x7f110218;
    public static final int user_signature_unsaved = 0x7f110219;
    public static final int user_sync_book_prompt = 0x7f11021a;
    public static final int user_sync_enable = 0x7f11021b;
    public static final int user_sync_title = 0x7f11021c;
    public static final int user_temp_allow_sync = 0x7f11021d;
    public static final int user_temp_sync = 0x7f11021e;
    public static final int user_verification_code = 0x7f11021f;
    public static final int user_verification_code_error = 0x7f110220;
    public static final int user_verification_code_expired = 0x7f110221;
    public static final int video_category = 0x7f110222;
    public static final int video_next_play = 0x7f110223;
    public static final int video_play_failed = 0x7f110224;
    public static final int video_see_all = 0x7f110225;
    public static final int welcome_page_accept = 0x7f110226;
    public static final int welcome_page_privacy = 0x7f110227;
    public static final int welcome_page_quote = 0x7f110228;
    public static final int welcome_page_terms = 0x7f110229;
    public static final int welcome_page_terms_privacy_prompt = 0x7f11022a;
    public static final int welcome_page_title = 0x7f11022b;
    /**
     * The last field, 0x7f11022c, is 556 above the first, since 0x22c is 556, so the span from
     * 0x7f110000 covers 557 values. The class declares 503 fields. The skipped values total 54: 43
     * at the widest jump, five at another, and one at each of six single skips. Adding 503 and 54
     * gives 557, so the count matches the span exactly.
     */
    public static final int welcome_page_word_of_God = 0x7f11022c;

    /**
     * Private, so no code outside this class can create an instance, and nothing inside creates
     * one. With the class also final, it cannot be subclassed either, and the fields are reached
     * only through the class name.
     */
    private R$string() {
    }
}

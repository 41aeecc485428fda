/*
 * Names string entries by int constants so that each entry can be passed around and compared as a
 * plain number. The class carries no behavior and no mutable state: every field is public, static
 * and final, and the private constructor keeps instances from being made. Values begin at
 * 2131820544 and climb down the list, mostly in steps of one, with a few skipped numbers. Since
 * nothing can be assigned or instantiated, there is no call order to respect, and every reader
 * sees the same fixed values.
 */
package org.ElvaNor.audio;

/**
 * Declared final and given only a private constructor, so ordinary code can neither subclass nor
 * instantiate it. It acts purely as a namespace for the constants below, read as R$string.name.
 * Being final also means no subclass can declare fields that hide these names.
 */
public final class R$string {
	/**
	 * Each initializer is a literal, which makes every field a constant variable under Java's
	 * rules. A class that reads one of them gets the number itself written into its own code when
	 * that class is compiled, not a live lookup here. If a value in this file changes, classes
	 * built against the old value keep using it until they are rebuilt, so any edit to these
	 * numbers must go together with recompiling every class that refers to them.
	 */
	public final static int abc_action_bar_home_description=2131820544;
	/**
	 * Neighbouring fields usually differ by exactly one: this one is 2131820545, one above
	 * abc_action_bar_home_description at 2131820544. That pattern holds through long runs but
	 * breaks at a few points further down. Code should therefore never derive one field by adding
	 * an offset to another.
	 */
	public final static int abc_action_bar_up_description=2131820545;
	public final static int abc_action_menu_overflow_description=2131820546;
	public final static int abc_action_mode_done=2131820547;
	public final static int abc_activity_chooser_view_see_all=2131820548;
	public final static int abc_activitychooserview_choose_application=2131820549;
	public final static int abc_capital_off=2131820550;
	public final static int abc_capital_on=2131820551;
	public final static int abc_menu_alt_shortcut_label=2131820552;
	public final static int abc_menu_ctrl_shortcut_label=2131820553;
	public final static int abc_menu_delete_shortcut_label=2131820554;
	public final static int abc_menu_enter_shortcut_label=2131820555;
	public final static int abc_menu_function_shortcut_label=2131820556;
	public final static int abc_menu_meta_shortcut_label=2131820557;
	public final static int abc_menu_shift_shortcut_label=2131820558;
	public final static int abc_menu_space_shortcut_label=2131820559;
	public final static int abc_menu_sym_shortcut_label=2131820560;
	public final static int abc_prepend_shortcut_label=2131820561;
	public final static int abc_search_hint=2131820562;
	public final static int abc_searchview_description_clear=2131820563;
	public final static int abc_searchview_description_query=2131820564;
	public final static int abc_searchview_description_search=2131820565;
	public final static int abc_searchview_description_submit=2131820566;
	public final static int abc_searchview_description_voice=2131820567;
	public final static int abc_shareactionprovider_share_with=2131820568;
	public final static int abc_shareactionprovider_share_with_application=2131820569;
	public final static int abc_toolbar_collapse_description=2131820570;
	/**
	 * Prefix groups share one running sequence rather than each starting fresh.
	 * abc_toolbar_collapse_description ends its group at 2131820570, and about_app_3rd_source
	 * picks up at 2131820571. The prefix plays no part in the number; only the literal initializer
	 * decides each value, so renaming a field leaves its value untouched.
	 */
	public final static int about_app_3rd_source=2131820571;
	public final static int about_app_open_source=2131820572;
	public final static int about_app_privacy=2131820573;
	public final static int about_app_rate_feedback=2131820574;
	public final static int about_app_rate_score=2131820575;
	public final static int about_app_rate_title=2131820576;
	public final static int about_app_rate_us=2131820577;
	public final static int about_app_terms=2131820578;
	public final static int about_us_choir=2131820579;
	public final static int about_us_church_gallery=2131820580;
	public final static int about_us_church_life=2131820581;
	public final static int about_us_follow_us=2131820582;
	public final static int about_us_frequently_asked=2131820583;
	public final static int about_us_gospel=2131820584;
	public final static int about_us_intro_content=2131820585;
	public final static int about_us_intro_title=2131820586;
	public final static int about_us_related_reading=2131820587;
	public final static int app_bottom_bar_book=2131820588;
	public final static int app_bottom_bar_home=2131820589;
	public final static int app_bottom_bar_music=2131820590;
	public final static int app_bottom_bar_video=2131820591;
	public final static int app_cancel=2131820592;
	public final static int app_clear=2131820593;
	public final static int app_complete=2131820594;
	public final static int app_delete=2131820595;
	public final static int app_ensure=2131820596;
	public final static int app_i_know=2131820597;
	public final static int app_live_chat_prompt=2131820598;
	public final static int app_load_error=2131820599;
	public final static int app_more=2131820600;
	/**
	 * app_name sits at 2131820601, which is 57 above the first field (2131820601 − 2131820544 =
	 * 57). From the first field down to this one every step is one, so that offset equals the
	 * number of fields in between. Counting like this only works inside a stretch that has no
	 * gaps.
	 */
	public final static int app_name=2131820601;
	public final static int app_no_app=2131820602;
	public final static int app_no_content=2131820603;
	public final static int app_no_internet=2131820604;
	public final static int app_quote_ph=2131820605;
	public final static int app_retry=2131820606;
	public final static int app_save=2131820607;
	public final static int app_save_image_failed=2131820608;
	public final static int app_saved=2131820609;
	public final static int app_search_clear_history=2131820610;
	public final static int app_search_hint=2131820611;
	public final static int app_search_no_found=2131820612;
	public final static int app_share=2131820613;
	public final static int app_share_app_content=2131820614;
	public final static int app_show_name=2131820615;
	public final static int app_storage_permission_denied=2131820616;
	public final static int app_submit=2131820617;
	/**
	 * app_sure_to_delete_select_1 and app_sure_to_delete_select_x are separate constants with
	 * adjacent values, 2131820618 and 2131820619. Nothing in this class ties them together.
	 * Choosing between them, for instance based on how many items are selected, has to happen
	 * wherever they are read.
	 */
	public final static int app_sure_to_delete_select_1=2131820618;
	public final static int app_sure_to_delete_select_x=2131820619;
	public final static int app_wrong_internet=2131820620;
	public final static int appbar_scrolling_view_behavior=2131820621;
	public final static int audio_add_download_to_queue=2131820622;
	public final static int audio_background_constrict=2131820623;
	/**
	 * audio_batch_downloaded_one (2131820624) and audio_batch_downloaded_sum (2131820625) form
	 * another pair of independent ints, as do audio_delete_message_one and
	 * audio_delete_message_sum further down. The class records no relationship between the members
	 * of such a pair beyond their names.
	 */
	public final static int audio_batch_downloaded_one=2131820624;
	public final static int audio_batch_downloaded_sum=2131820625;
	public final static int audio_customer_time=2131820626;
	public final static int audio_daily_god_word=2131820627;
	public final static int audio_delete_message_one=2131820628;
	public final static int audio_delete_message_sum=2131820629;
	public final static int audio_detail_all_downloaded=2131820630;
	public final static int audio_down_completed=2131820631;
	public final static int audio_download_manager_str=2131820632;
	public final static int audio_download_size=2131820633;
	public final static int audio_download_str=2131820634;
	public final static int audio_have_no_local=2131820635;
	public final static int audio_hymn_album=2131820636;
	public final static int audio_hymn_label=2131820637;
	public final static int audio_label_zxsg=2131820638;
	/**
	 * The audio_lrc_ entries run from 2131820639 to 2131820646 without a break: eight names, eight
	 * consecutive values. Inside a gapless run like this, last minus first plus one gives the
	 * number of entries (2131820646 − 2131820639 + 1 = 8), but that arithmetic fails across the
	 * holes listed further down.
	 */
	public final static int audio_lrc_change=2131820639;
	public final static int audio_lrc_copy=2131820640;
	public final static int audio_lrc_copy_complete=2131820641;
	public final static int audio_lrc_font=2131820642;
	public final static int audio_lrc_load_error_str=2131820643;
	public final static int audio_lrc_offshelf=2131820644;
	public final static int audio_lrc_reset=2131820645;
	public final static int audio_lrc_update=2131820646;
	public final static int audio_mini_player_no_audio=2131820647;
	public final static int audio_multi_down_one_ask=2131820648;
	public final static int audio_multi_down_sum_ask=2131820649;
	public final static int audio_network_change_notify=2131820650;
	public final static int audio_no_offline=2131820651;
	/**
	 * audio_offShelf (2131820652) comes just before audio_offline (2131820653), which matches
	 * ordering by plain character codes: capital S (83) sorts below lowercase l (108). Java
	 * identifiers are case-sensitive, so a name-based lookup, for example through reflection, must
	 * match the case exactly as written.
	 */
	public final static int audio_offShelf=2131820652;
	public final static int audio_offline=2131820653;
	public final static int audio_offline_delete=2131820654;
	public final static int audio_online=2131820655;
	public final static int audio_play_video=2131820656;
	public final static int audio_player_mode_normal=2131820657;
	public final static int audio_player_mode_repeat_all=2131820658;
	public final static int audio_player_mode_repeat_one=2131820659;
	public final static int audio_player_mode_shuffle=2131820660;
	public final static int audio_playlist_nothing=2131820661;
	public final static int audio_readings=2131820662;
	public final static int audio_return_online_library=2131820663;
	public final static int audio_search_result=2131820664;
	public final static int audio_setting_cache_download=2131820665;
	public final static int audio_setting_save_path=2131820666;
	public final static int audio_space_too_less_str=2131820667;
	public final static int audio_storage_capacity_info=2131820668;
	public final static int audio_storage_extend_sd=2131820669;
	public final static int audio_storage_notice_kitkat=2131820670;
	public final static int audio_storage_standard_sd=2131820671;
	public final static int audio_stream_error=2131820672;
	public final static int audio_sure_to_download_list=2131820673;
	public final static int audio_switch_local_playlist=2131820674;
	public final static int audio_tab_hymn=2131820675;
	public final static int audio_tab_lrc=2131820676;
	public final static int audio_taskManager_cancel_all=2131820677;
	public final static int audio_taskManager_cancel_all_str=2131820678;
	public final static int audio_taskManager_cancel_download=2131820679;
	public final static int audio_taskManager_download_all=2131820680;
	public final static int audio_taskManager_pause_all=2131820681;
	public final static int audio_task_nothing_downloading=2131820682;
	public final static int audio_theme=2131820683;
	public final static int audio_time_remain_notice=2131820684;
	public final static int audio_timing_button=2131820685;
	public final static int audio_timing_closer=2131820686;
	public final static int audio_timing_no_open=2131820687;
	/**
	 * Fields that share a prefix, like the basepopup_ entries here, are still fully independent
	 * ints. The prefix is only part of each identifier, and the class offers no way to list a
	 * group. Code needing every entry with one prefix would have to name them itself or scan the
	 * declared fields through reflection, for example with Class.getFields, which returns the same
	 * public static fields seen here.
	 */
	public final static int basepopup_error_decorview=2131820688;
	public final static int basepopup_error_destroyed=2131820689;
	public final static int basepopup_error_non_act_context=2131820690;
	public final static int basepopup_error_thread=2131820691;
	public final static int basepopup_has_been_shown=2131820692;
	public final static int basepopup_host=2131820693;
	public final static int basepopup_shown_successful=2131820694;
	public final static int basepopup_window_not_prepare=2131820695;
	public final static int basepopup_window_prepared=2131820696;
	/**
	 * Because these are compile-time constants, they may serve as case labels in a switch over an
	 * int. Within one switch, no two labels may share a value, and distinct numbers such as
	 * 2131820697 for book_all_bookmark and 2131820698 for book_all_notes keep such a switch legal.
	 */
	public final static int book_all_bookmark=2131820697;
	public final static int book_all_notes=2131820698;
	public final static int book_anim_cover=2131820699;
	public final static int book_anim_label=2131820700;
	public final static int book_anim_none=2131820701;
	public final static int book_anim_simulate=2131820702;
	public final static int book_anim_slide=2131820703;
	public final static int book_anim_vertical=2131820704;
	public final static int book_bookmark_no_piece=2131820705;
	public final static int book_bookmarks=2131820706;
	public final static int book_chapter_off_shelf=2131820707;
	public final static int book_chapters_catalog=2131820708;
	public final static int book_clear_read_history=2131820709;
	public final static int book_cover_mode=2131820710;
	public final static int book_download_failed=2131820711;
	public final static int book_edit=2131820712;
	public final static int book_enter_chapters=2131820713;
	public final static int book_last_read=2131820714;
	public final static int book_list_mode=2131820715;
	public final static int book_new_features=2131820716;
	public final static int book_no_bookmark=2131820717;
	public final static int book_no_note=2131820718;
	public final static int book_note_choose_label=2131820719;
	public final static int book_note_hint=2131820720;
	public final static int book_note_label=2131820721;
	public final static int book_note_label_exist=2131820722;
	public final static int book_note_no_label=2131820723;
	public final static int book_note_no_piece=2131820724;
	public final static int book_note_not_saved_hint=2131820725;
	public final static int book_notes=2131820726;
	public final static int book_page_load_error=2131820727;
	public final static int book_read_ensure_note_delete=2131820728;
	public final static int book_read_gesture2=2131820729;
	public final static int book_read_history=2131820730;
	public final static int book_screen_save_label=2131820731;
	public final static int book_screen_save_never=2131820732;
	public final static int book_screen_save_system=2131820733;
	public final static int book_search_in_book=2131820734;
	public final static int book_search_in_library=2131820735;
	public final static int book_start_read=2131820736;
	public final static int book_suggest_update_to_read=2131820737;
	public final static int book_sure_update=2131820738;
	public final static int book_update_prompt=2131820739;
	public final static int book_updating=2131820740;
	public final static int bottom_sheet_behavior=2131820741;
	public final static int bottomsheet_action_expand_halfway=2131820742;
	public final static int carbon_rowsPerPage=2131820743;
	public final static int character_counter_content_description=2131820744;
	public final static int character_counter_overflowed_content_description=2131820745;
	public final static int character_counter_pattern=2131820746;
	/**
	 * chat_how_many_message and chat_how_many_messages differ only by a trailing s, yet hold
	 * different values, 2131820747 and 2131820748. Because both are plain ints, using one in place
	 * of the other compiles without complaint. The type system gives no guard against picking the
	 * wrong field, so names must be checked by eye.
	 */
	public final static int chat_how_many_message=2131820747;
	public final static int chat_how_many_messages=2131820748;
	public final static int chat_new_message=2131820749;
	public final static int check_update=2131820750;
	public final static int check_update_already_latest=2131820751;
	public final static int check_update_available=2131820752;
	public final static int check_update_discontinue=2131820753;
	public final static int check_update_later=2131820754;
	public final static int check_update_not_show=2131820755;
	public final static int check_update_update_now=2131820756;
	public final static int chip_text=2131820757;
	public final static int clear_text_end_icon_content_description=2131820758;
	/**
	 * This is the first hole. clear_text_end_icon_content_description is 2131820758 and this field
	 * is 2131820760, so 2131820759 belongs to no field in this class. A loop or range check that
	 * assumes every number between the lowest and highest value names a field here will run into
	 * holes like this one.
	 */
	public final static int com_facebook_device_auth_instructions=2131820760;
	public final static int com_facebook_image_download_unknown_error=2131820761;
	public final static int com_facebook_internet_permission_error_message=2131820762;
	public final static int com_facebook_internet_permission_error_title=2131820763;
	public final static int com_facebook_like_button_liked=2131820764;
	public final static int com_facebook_like_button_not_liked=2131820765;
	public final static int com_facebook_loading=2131820766;
	public final static int com_facebook_loginview_cancel_action=2131820767;
	public final static int com_facebook_loginview_log_in_button=2131820768;
	public final static int com_facebook_loginview_log_in_button_continue=2131820769;
	public final static int com_facebook_loginview_log_in_button_long=2131820770;
	public final static int com_facebook_loginview_log_out_action=2131820771;
	public final static int com_facebook_loginview_log_out_button=2131820772;
	public final static int com_facebook_loginview_logged_in_as=2131820773;
	public final static int com_facebook_loginview_logged_in_using_facebook=2131820774;
	public final static int com_facebook_send_button_text=2131820775;
	public final static int com_facebook_share_button_text=2131820776;
	public final static int com_facebook_smart_device_instructions=2131820777;
	public final static int com_facebook_smart_device_instructions_or=2131820778;
	public final static int com_facebook_smart_login_confirmation_cancel=2131820779;
	public final static int com_facebook_smart_login_confirmation_continue_as=2131820780;
	public final static int com_facebook_smart_login_confirmation_title=2131820781;
	public final static int com_facebook_tooltip_default=2131820782;
	public final static int common_google_play_services_enable_button=2131820783;
	public final static int common_google_play_services_enable_text=2131820784;
	public final static int common_google_play_services_enable_title=2131820785;
	public final static int common_google_play_services_install_button=2131820786;
	public final static int common_google_play_services_install_text=2131820787;
	public final static int common_google_play_services_install_title=2131820788;
	public final static int common_google_play_services_notification_channel_name=2131820789;
	public final static int common_google_play_services_notification_ticker=2131820790;
	public final static int common_google_play_services_unknown_issue=2131820791;
	public final static int common_google_play_services_unsupported_text=2131820792;
	public final static int common_google_play_services_update_button=2131820793;
	public final static int common_google_play_services_update_text=2131820794;
	public final static int common_google_play_services_update_title=2131820795;
	public final static int common_google_play_services_updating_text=2131820796;
	public final static int common_google_play_services_wear_update_text=2131820797;
	public final static int common_open_on_phone=2131820798;
	public final static int common_signin_button_text=2131820799;
	public final static int common_signin_button_text_long=2131820800;
	public final static int contact_us_hotline=2131820801;
	public final static int contact_us_info_wrong=2131820802;
	public final static int contact_us_message=2131820803;
	public final static int contact_us_message_hint=2131820804;
	public final static int contact_us_message_send_failed=2131820805;
	public final static int contact_us_message_send_frequently=2131820806;
	public final static int contact_us_message_send_success=2131820807;
	public final static int contact_us_method=2131820808;
	public final static int contact_us_notice=2131820809;
	public final static int contact_us_telephone=2131820810;
	public final static int contact_us_title=2131820811;
	public final static int crash_btn_restart=2131820812;
	public final static int crash_error_occurred=2131820813;
	public final static int crash_notice_crash=2131820814;
	public final static int crash_title=2131820815;
	/**
	 * The customactivityoncrash_ names are among the longest identifiers here, but an identifier's
	 * length has no bearing on its value. This one is simply the next number in sequence,
	 * 2131820816, one above crash_title at 2131820815.
	 */
	public final static int customactivityoncrash_error_activity_close_app=2131820816;
	public final static int customactivityoncrash_error_activity_error_details=2131820817;
	public final static int customactivityoncrash_error_activity_error_details_clipboard_label=2131820818;
	public final static int customactivityoncrash_error_activity_error_details_close=2131820819;
	public final static int customactivityoncrash_error_activity_error_details_copied=2131820820;
	public final static int customactivityoncrash_error_activity_error_details_copy=2131820821;
	public final static int customactivityoncrash_error_activity_error_details_title=2131820822;
	public final static int customactivityoncrash_error_activity_error_occurred_explanation=2131820823;
	public final static int customactivityoncrash_error_activity_restart_app=2131820824;
	public final static int data_usage_last_month=2131820825;
	public final static int data_usage_last_week=2131820826;
	public final static int data_usage_no_wifi_prompt=2131820827;
	public final static int data_usage_operator_prompt=2131820828;
	public final static int data_usage_save_open=2131820829;
	public final static int data_usage_save_open_prompt=2131820830;
	public final static int default_filedownloader_notification_content=2131820831;
	public final static int default_filedownloader_notification_title=2131820832;
	/**
	 * Another hole: default_filedownloader_notification_title is 2131820832 and drawer_about_app
	 * is 2131820834, leaving 2131820833 without a field in this class.
	 */
	public final static int drawer_about_app=2131820834;
	public final static int drawer_about_us=2131820835;
	public final static int drawer_data_usage=2131820836;
	public final static int drawer_feedback=2131820837;
	public final static int drawer_lan_switch_ensure=2131820838;
	public final static int drawer_live_chat=2131820839;
	public final static int drawer_message=2131820840;
	public final static int drawer_night_mode=2131820841;
	public final static int drawer_recommend_app=2131820842;
	public final static int drawer_recommend_apps=2131820843;
	public final static int drawer_settings=2131820844;
	public final static int error_icon_content_description=2131820845;
	public final static int exo_controls_fastforward_description=2131820846;
	public final static int exo_controls_fullscreen_description=2131820847;
	public final static int exo_controls_hide=2131820848;
	public final static int exo_controls_next_description=2131820849;
	public final static int exo_controls_pause_description=2131820850;
	public final static int exo_controls_play_description=2131820851;
	public final static int exo_controls_previous_description=2131820852;
	public final static int exo_controls_repeat_all_description=2131820853;
	public final static int exo_controls_repeat_off_description=2131820854;
	public final static int exo_controls_repeat_one_description=2131820855;
	public final static int exo_controls_rewind_description=2131820856;
	public final static int exo_controls_show=2131820857;
	public final static int exo_controls_shuffle_off_description=2131820858;
	public final static int exo_controls_shuffle_on_description=2131820859;
	public final static int exo_controls_stop_description=2131820860;
	public final static int exo_controls_vr_description=2131820861;
	public final static int exo_download_completed=2131820862;
	public final static int exo_download_description=2131820863;
	public final static int exo_download_downloading=2131820864;
	public final static int exo_download_failed=2131820865;
	public final static int exo_download_notification_channel_name=2131820866;
	public final static int exo_download_removing=2131820867;
	public final static int exo_item_list=2131820868;
	public final static int exo_media_action_repeat_all_description=2131820869;
	public final static int exo_media_action_repeat_off_description=2131820870;
	public final static int exo_media_action_repeat_one_description=2131820871;
	public final static int exo_track_bitrate=2131820872;
	public final static int exo_track_mono=2131820873;
	public final static int exo_track_resolution=2131820874;
	public final static int exo_track_role_alternate=2131820875;
	public final static int exo_track_role_closed_captions=2131820876;
	public final static int exo_track_role_commentary=2131820877;
	public final static int exo_track_role_supplementary=2131820878;
	public final static int exo_track_selection_auto=2131820879;
	public final static int exo_track_selection_none=2131820880;
	public final static int exo_track_selection_title_audio=2131820881;
	public final static int exo_track_selection_title_text=2131820882;
	public final static int exo_track_selection_title_video=2131820883;
	public final static int exo_track_stereo=2131820884;
	public final static int exo_track_surround=2131820885;
	public final static int exo_track_surround_5_point_1=2131820886;
	public final static int exo_track_surround_7_point_1=2131820887;
	public final static int exo_track_unknown=2131820888;
	public final static int exposed_dropdown_menu_content_description=2131820889;
	public final static int fab_transformation_scrim_behavior=2131820890;
	public final static int fab_transformation_sheet_behavior=2131820891;
	public final static int facebook_app_id=2131820892;
	public final static int fcm_allow=2131820893;
	public final static int fcm_article=2131820894;
	public final static int fcm_book=2131820895;
	/**
	 * fcm_book is 2131820895 and this field is 2131820897, skipping 2131820896. The next field,
	 * fcm_help_info at 2131820899, skips 2131820898 as well, so two holes fall within three
	 * consecutive fields.
	 */
	public final static int fcm_ensure_unsubscribe=2131820897;
	public final static int fcm_help_info=2131820899;
	public final static int fcm_help_info_settings=2131820900;
	public final static int fcm_later=2131820901;
	public final static int fcm_notification=2131820902;
	public final static int fcm_to_settings=2131820903;
	public final static int fcm_unsubscribe_help=2131820904;
	public final static int feedback_good_suggestion=2131820905;
	public final static int feedback_hint=2131820906;
	public final static int feedback_issue=2131820907;
	public final static int feedback_send_success=2131820908;
	public final static int feedback_type=2131820909;
	/**
	 * feedback_type is 2131820909 and this field is 2131820911, skipping one number. The field
	 * after it jumps further still, to 2131820917, leaving the five numbers 2131820912 through
	 * 2131820916 without a field. This is the widest hole in the class.
	 */
	public final static int fix_child_pos_scroll_behavior=2131820911;
	public final static int hide_bottom_view_on_scroll_behavior=2131820917;
	public final static int home_all=2131820918;
	public final static int home_article_delete=2131820919;
	public final static int home_back_notice=2131820920;
	public final static int home_gallery=2131820921;
	public final static int icon_content_description=2131820922;
	public final static int item_view_role_description=2131820923;
	public final static int label_next=2131820924;
	public final static int label_pause=2131820925;
	public final static int label_play=2131820926;
	public final static int label_previous=2131820927;
	/**
	 * The material_ entries run from 2131820928 to 2131820942, fifteen consecutive values over
	 * fifteen lines. They are followed directly by message_no_message at 2131820943, so this part
	 * of the list is unbroken.
	 */
	public final static int material_clock_display_divider=2131820928;
	public final static int material_clock_toggle_content_description=2131820929;
	public final static int material_hour_selection=2131820930;
	public final static int material_hour_suffix=2131820931;
	public final static int material_minute_selection=2131820932;
	public final static int material_minute_suffix=2131820933;
	public final static int material_slider_range_end=2131820934;
	public final static int material_slider_range_start=2131820935;
	public final static int material_timepicker_am=2131820936;
	public final static int material_timepicker_clock_mode_description=2131820937;
	public final static int material_timepicker_hour=2131820938;
	public final static int material_timepicker_minute=2131820939;
	public final static int material_timepicker_pm=2131820940;
	public final static int material_timepicker_select_time=2131820941;
	public final static int material_timepicker_text_input_mode_description=2131820942;
	public final static int message_no_message=2131820943;
	public final static int message_sure_to_delete=2131820944;
	public final static int mtrl_badge_numberless_content_description=2131820945;
	public final static int mtrl_chip_close_icon_content_description=2131820946;
	public final static int mtrl_exceed_max_badge_number_content_description=2131820947;
	public final static int mtrl_exceed_max_badge_number_suffix=2131820948;
	public final static int mtrl_picker_a11y_next_month=2131820949;
	public final static int mtrl_picker_a11y_prev_month=2131820950;
	public final static int mtrl_picker_announce_current_selection=2131820951;
	public final static int mtrl_picker_cancel=2131820952;
	public final static int mtrl_picker_confirm=2131820953;
	public final static int mtrl_picker_date_header_selected=2131820954;
	public final static int mtrl_picker_date_header_title=2131820955;
	public final static int mtrl_picker_date_header_unselected=2131820956;
	public final static int mtrl_picker_day_of_week_column_header=2131820957;
	public final static int mtrl_picker_invalid_format=2131820958;
	public final static int mtrl_picker_invalid_format_example=2131820959;
	public final static int mtrl_picker_invalid_format_use=2131820960;
	public final static int mtrl_picker_invalid_range=2131820961;
	public final static int mtrl_picker_navigate_to_year_description=2131820962;
	public final static int mtrl_picker_out_of_range=2131820963;
	public final static int mtrl_picker_range_header_only_end_selected=2131820964;
	public final static int mtrl_picker_range_header_only_start_selected=2131820965;
	public final static int mtrl_picker_range_header_selected=2131820966;
	public final static int mtrl_picker_range_header_title=2131820967;
	public final static int mtrl_picker_range_header_unselected=2131820968;
	public final static int mtrl_picker_save=2131820969;
	public final static int mtrl_picker_text_input_date_hint=2131820970;
	public final static int mtrl_picker_text_input_date_range_end_hint=2131820971;
	public final static int mtrl_picker_text_input_date_range_start_hint=2131820972;
	public final static int mtrl_picker_text_input_day_abbr=2131820973;
	public final static int mtrl_picker_text_input_month_abbr=2131820974;
	public final static int mtrl_picker_text_input_year_abbr=2131820975;
	public final static int mtrl_picker_toggle_to_calendar_input_mode=2131820976;
	public final static int mtrl_picker_toggle_to_day_selection=2131820977;
	public final static int mtrl_picker_toggle_to_text_input_mode=2131820978;
	public final static int mtrl_picker_toggle_to_year_selection=2131820979;
	public final static int navigation_drawer_close=2131820980;
	public final static int navigation_drawer_open=2131820981;
	public final static int notification_channel=2131820982;
	public final static int notification_channel_description=2131820983;
	public final static int password_toggle_content_description=2131820984;
	public final static int path_password_eye=2131820985;
	public final static int path_password_eye_mask_strike_through=2131820986;
	public final static int path_password_eye_mask_visible=2131820987;
	public final static int path_password_strike_through=2131820988;
	public final static int privacy_agree=2131820989;
	public final static int privacy_dialog_privacy=2131820990;
	public final static int privacy_dialog_privacy_prompt=2131820991;
	public final static int privacy_dialog_terms=2131820992;
	public final static int privacy_dialog_terms_privacy_prompt=2131820993;
	public final static int privacy_page_analytics_prompt=2131820994;
	public final static int privacy_page_analytics_title=2131820995;
	public final static int privacy_page_chat_title=2131820996;
	public final static int privacy_page_crash_prompt=2131820997;
	public final static int privacy_page_crash_title=2131820998;
	public final static int privacy_page_privacy=2131820999;
	public final static int privacy_page_prompt=2131821000;
	public final static int privacy_page_sync_book_prompt=2131821001;
	public final static int privacy_page_sync_title=2131821002;
	public final static int privacy_submit_privacy=2131821003;
	public final static int privacy_submit_privacy_prompt=2131821004;
	/**
	 * This is the last hole: privacy_submit_privacy_prompt is 2131821004 and search_menu_title is
	 * 2131821006, so 2131821005 has no field here. From this field to the end of the class, values
	 * again rise by exactly one per line, 94 steps in all.
	 */
	public final static int search_menu_title=2131821006;
	public final static int settings_cache_data_cleared=2131821007;
	public final static int settings_clear_app_data=2131821008;
	public final static int settings_clear_cache=2131821009;
	public final static int settings_clear_cache_data_ensure=2131821010;
	public final static int settings_data_cleared=2131821011;
	public final static int settings_ensure_clear_app_data=2131821012;
	public final static int settings_fcm=2131821013;
	public final static int settings_language=2131821014;
	public final static int settings_privacy=2131821015;
	public final static int settings_share_app=2131821016;
	public final static int settings_version=2131821017;
	public final static int srl_component_falsify=2131821018;
	public final static int srl_content_empty=2131821019;
	public final static int srl_footer_failed=2131821020;
	public final static int srl_footer_finish=2131821021;
	public final static int srl_footer_loading=2131821022;
	public final static int srl_footer_nothing=2131821023;
	public final static int srl_footer_pulling=2131821024;
	public final static int srl_footer_refreshing=2131821025;
	public final static int srl_footer_release=2131821026;
	public final static int srl_header_failed=2131821027;
	public final static int srl_header_finish=2131821028;
	public final static int srl_header_loading=2131821029;
	public final static int srl_header_pulling=2131821030;
	public final static int srl_header_refreshing=2131821031;
	public final static int srl_header_release=2131821032;
	public final static int srl_header_secondary=2131821033;
	public final static int srl_header_update=2131821034;
	public final static int status_bar_notification_info_overflow=2131821035;
	/**
	 * time_just_now and time_yesterday hold 2131821036 and 2131821037. As with every field in this
	 * class, the number only identifies an entry. The text it stands for is not held in this
	 * class, so changing that text never requires touching these constants.
	 */
	public final static int time_just_now=2131821036;
	public final static int time_yesterday=2131821037;
	public final static int toolbar_shadow_behavior=2131821038;
	public final static int user_avatar_1=2131821039;
	public final static int user_avatar_2=2131821040;
	public final static int user_confirm_pwd=2131821041;
	public final static int user_country=2131821042;
	public final static int user_edit_profile=2131821043;
	public final static int user_email_hint=2131821044;
	public final static int user_email_invalid=2131821045;
	public final static int user_email_login=2131821046;
	public final static int user_email_notice=2131821047;
	public final static int user_email_used=2131821048;
	public final static int user_ensure_unsynced_logout=2131821049;
	public final static int user_find_pwd=2131821050;
	public final static int user_first_name=2131821051;
	public final static int user_home_page=2131821052;
	public final static int user_input_recovery_email=2131821053;
	public final static int user_input_verification_code=2131821054;
	public final static int user_last_name=2131821055;
	public final static int user_login_btn=2131821056;
	public final static int user_login_btnFB=2131821057;
	public final static int user_login_btnGoogle=2131821058;
	public final static int user_login_failed=2131821059;
	public final static int user_login_success=2131821060;
	public final static int user_logout_notice=2131821061;
	public final static int user_logout_success=2131821062;
	public final static int user_modify_pwd_dialog=2131821063;
	public final static int user_modify_pwd_success=2131821064;
	public final static int user_modify_resetPwd=2131821065;
	public final static int user_name_empty=2131821066;
	public final static int user_new_pwd=2131821067;
	public final static int user_no_account=2131821068;
	public final static int user_old_pwd=2131821069;
	public final static int user_pwd_error=2131821070;
	public final static int user_pwd_hint=2131821071;
	public final static int user_pwd_no_match=2131821072;
	public final static int user_pwd_too_less=2131821073;
	public final static int user_recovery_email=2131821074;
	public final static int user_reg_login_text=2131821075;
	public final static int user_register=2131821076;
	public final static int user_register_ensure=2131821077;
	public final static int user_register_success=2131821078;
	public final static int user_send_verify_again=2131821079;
	public final static int user_signature=2131821080;
	public final static int user_signature_unsaved=2131821081;
	public final static int user_sync_book_prompt=2131821082;
	public final static int user_sync_enable=2131821083;
	public final static int user_sync_title=2131821084;
	public final static int user_temp_allow_sync=2131821085;
	public final static int user_temp_sync=2131821086;
	public final static int user_verification_code=2131821087;
	public final static int user_verification_code_error=2131821088;
	public final static int user_verification_code_expired=2131821089;
	/**
	 * The video_ entries continue the unbroken run, from 2131821090 to 2131821093. They are
	 * followed at once by the welcome_page_ group, which starts at 2131821094.
	 */
	public final static int video_category=2131821090;
	public final static int video_next_play=2131821091;
	public final static int video_play_failed=2131821092;
	public final static int video_see_all=2131821093;
	public final static int welcome_page_accept=2131821094;
	public final static int welcome_page_privacy=2131821095;
	public final static int welcome_page_quote=2131821096;
	public final static int welcome_page_terms=2131821097;
	public final static int welcome_page_terms_privacy_prompt=2131821098;
	public final static int welcome_page_title=2131821099;
	/**
	 * The highest value, 2131821100, lies 556 above the first field and 15662547 below
	 * Integer.MAX_VALUE (2147483647), so values added past it still fit in an int with wide
	 * margin. Every value in the class is positive, so zero or any negative int can never equal
	 * one of these constants.
	 */
	public final static int welcome_page_word_of_God=2131821100;
	
	/**
	 * Declaring this constructor replaces the public no-argument constructor Java would otherwise
	 * add, so new R$string() fails to compile outside the class. Its empty body has nothing to run
	 * in normal use, because every member is static and is read without an instance.
	 */
	private R$string() {}
}

/*
 * Holds 486 named int constants for drawable entries, listed in ASCII order of their names, with
 * each value larger than the one above it. The values run from 2131165190 to 2131165700, which
 * spans 511 numbers, so 25 values inside that range go unused. The class keeps no state and runs
 * no logic. Every member is a compile-time constant, so a lookup reads a fixed number and needs no
 * initialization order or shared state.
 */
package org.ElvaNor.audio;

/**
 * The class is final and has no instance members, so nothing can extend it and each member is used
 * as R$drawable.name without an object. Every field is a static final int set from a literal,
 * which makes it a Java constant expression. The compiler copies these values into the classes
 * that read them, so a changed value reaches a caller only after that caller is recompiled too.
 */
public final class R$drawable {
	/**
	 * The private, empty constructor stops other classes from writing new R$drawable(). Without it
	 * the compiler would add a public no-argument constructor and allow instances that carry
	 * nothing. Reflection can still reach a private constructor, but plain Java source outside
	 * this class cannot.
	 */
	private R$drawable() {
	}

	/**
	 * This first group has 86 names sharing one prefix, numbered 2131165190 through 2131165275
	 * without a gap (275 - 190 + 1 = 86). Because the values are distinct, any of them can serve
	 * as a case label in one switch. Two equal labels in the same switch would stop it from
	 * compiling.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
	public static final int abc_action_bar_item_background_material = 2131165191;
	public static final int abc_btn_borderless_material = 2131165192;
	public static final int abc_btn_check_material = 2131165193;
	public static final int abc_btn_check_material_anim = 2131165194;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
	public static final int abc_btn_colored_material = 2131165197;
	public static final int abc_btn_default_mtrl_shape = 2131165198;
	public static final int abc_btn_radio_material = 2131165199;
	public static final int abc_btn_radio_material_anim = 2131165200;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
	public static final int abc_cab_background_internal_bg = 2131165205;
	public static final int abc_cab_background_top_material = 2131165206;
	public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
	public static final int abc_control_background_material = 2131165208;
	public static final int abc_dialog_material_background = 2131165209;
	public static final int abc_edit_text_material = 2131165210;
	public static final int abc_ic_ab_back_material = 2131165211;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
	public static final int abc_ic_clear_material = 2131165213;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
	public static final int abc_ic_go_search_api_material = 2131165215;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
	public static final int abc_ic_menu_overflow_material = 2131165218;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
	public static final int abc_ic_search_api_material = 2131165222;
	public static final int abc_ic_star_black_16dp = 2131165223;
	public static final int abc_ic_star_black_36dp = 2131165224;
	public static final int abc_ic_star_black_48dp = 2131165225;
	public static final int abc_ic_star_half_black_16dp = 2131165226;
	public static final int abc_ic_star_half_black_36dp = 2131165227;
	public static final int abc_ic_star_half_black_48dp = 2131165228;
	public static final int abc_ic_voice_search_api_material = 2131165229;
	public static final int abc_item_background_holo_dark = 2131165230;
	public static final int abc_item_background_holo_light = 2131165231;
	public static final int abc_list_divider_material = 2131165232;
	public static final int abc_list_divider_mtrl_alpha = 2131165233;
	public static final int abc_list_focused_holo = 2131165234;
	public static final int abc_list_longpressed_holo = 2131165235;
	public static final int abc_list_pressed_holo_dark = 2131165236;
	public static final int abc_list_pressed_holo_light = 2131165237;
	public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
	public static final int abc_list_selector_background_transition_holo_light = 2131165239;
	public static final int abc_list_selector_disabled_holo_dark = 2131165240;
	public static final int abc_list_selector_disabled_holo_light = 2131165241;
	public static final int abc_list_selector_holo_dark = 2131165242;
	public static final int abc_list_selector_holo_light = 2131165243;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
	public static final int abc_popup_background_mtrl_mult = 2131165245;
	public static final int abc_ratingbar_indicator_material = 2131165246;
	public static final int abc_ratingbar_material = 2131165247;
	public static final int abc_ratingbar_small_material = 2131165248;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
	public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
	public static final int abc_seekbar_thumb_material = 2131165254;
	public static final int abc_seekbar_tick_mark_material = 2131165255;
	public static final int abc_seekbar_track_material = 2131165256;
	public static final int abc_spinner_mtrl_am_alpha = 2131165257;
	public static final int abc_spinner_textfield_background_material = 2131165258;
	public static final int abc_switch_thumb_material = 2131165259;
	public static final int abc_switch_track_mtrl_alpha = 2131165260;
	public static final int abc_tab_indicator_material = 2131165261;
	public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
	public static final int abc_text_cursor_material = 2131165263;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
	public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
	public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
	public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
	public static final int abc_textfield_default_mtrl_alpha = 2131165271;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
	public static final int abc_textfield_search_material = 2131165274;
	/**
	 * This is the top of the first unbroken run, 2131165275. The next line continues the count at
	 * 2131165276 with a different prefix, so the change of prefix does not skip a value.
	 */
	public static final int abc_vector_test = 2131165275;
	/**
	 * The values here still go up by one per line, from 2131165276 to 2131165289. The first unused
	 * value, 2131165290, falls just after bg_btn_weak.
	 */
	public static final int above_shadow = 2131165276;
	public static final int audio_bottom_seek_progress = 2131165277;
	public static final int audio_list_backdrop_default = 2131165278;
	public static final int audio_volume_seek_progress = 2131165279;
	public static final int avd_hide_password = 2131165280;
	public static final int avd_show_password = 2131165281;
	public static final int below_shadow = 2131165282;
	/**
	 * The bg_ entries that start here are where most gaps in the numbering fall. The run is 283 to
	 * 289, then 291 to 293, 296 to 297, 299 to 300, 302, 304 to 305, and 307 to 308. That leaves
	 * 290, 294, 295, 298, 301, 303 and 306 unused, seven values in all.
	 */
	public static final int bg_alert_dialog = 2131165283;
	public static final int bg_audio_album = 2131165284;
	public static final int bg_audio_album_night = 2131165285;
	public static final int bg_audio_kingdom_album = 2131165286;
	public static final int bg_audio_kingdom_album_night = 2131165287;
	public static final int bg_btn_main = 2131165288;
	public static final int bg_btn_weak = 2131165289;
	/**
	 * bg_dialog_rounded is 2131165291, two more than bg_btn_weak above it. A reader who works out
	 * an entry's value by counting lines from the top gets the wrong number from this point on.
	 */
	public static final int bg_dialog_rounded = 2131165291;
	public static final int bg_guide_indicator = 2131165292;
	public static final int bg_home_chat = 2131165293;
	/**
	 * bg_lrc_adjust is 2131165296, three more than bg_home_chat, which is 2131165293. Two values
	 * are skipped between these neighbors.
	 */
	public static final int bg_lrc_adjust = 2131165296;
	public static final int bg_magnifier = 2131165297;
	public static final int bg_popup_b16 = 2131165299;
	public static final int bg_popup_b6 = 2131165300;
	public static final int bg_round_top_left_right = 2131165302;
	public static final int bg_small_dialog = 2131165304;
	public static final int bg_splash = 2131165305;
	public static final int bg_video_category = 2131165307;
	public static final int bg_ytb_bottom_mask = 2131165308;
	/**
	 * The run picks up again without gaps at 2131165309 and goes on to 2131165404 at
	 * divider_list_left24. That covers bottom_, btn_, carbon_, com_, common_,
	 * customactivityoncrash_, default_art, design_ and divider_ entries, 96 values in all.
	 */
	public static final int bottom_progressbar_miniplayer = 2131165309;
	public static final int btn_checkbox_checked_mtrl = 2131165310;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165311;
	public static final int btn_checkbox_unchecked_mtrl = 2131165312;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165313;
	public static final int btn_radio_off_mtrl = 2131165314;
	public static final int btn_radio_off_to_on_mtrl_animation = 2131165315;
	public static final int btn_radio_on_mtrl = 2131165316;
	public static final int btn_radio_on_to_off_mtrl_animation = 2131165317;
	/**
	 * These 32 carbon_ names use 2131165318 through 2131165349 in order (349 - 318 + 1 = 32). The
	 * animation entries and the still checked and unchecked states sit in one block because they
	 * sort next to each other by name.
	 */
	public static final int carbon_arrow_down = 2131165318;
	public static final int carbon_bubble = 2131165319;
	public static final int carbon_check = 2131165320;
	public static final int carbon_checkbox_anim = 2131165321;
	public static final int carbon_checkbox_checked = 2131165322;
	public static final int carbon_checkbox_checked_to_unchecked = 2131165323;
	public static final int carbon_checkbox_indeterminate = 2131165324;
	public static final int carbon_checkbox_unchecked = 2131165325;
	public static final int carbon_checkbox_unchecked_to_checked = 2131165326;
	public static final int carbon_clear = 2131165327;
	public static final int carbon_dropdown = 2131165328;
	public static final int carbon_iconplaceholder = 2131165329;
	public static final int carbon_next = 2131165330;
	public static final int carbon_prev = 2131165331;
	public static final int carbon_radio_anim = 2131165332;
	public static final int carbon_radio_off = 2131165333;
	public static final int carbon_radio_off_to_on = 2131165334;
	public static final int carbon_radio_on = 2131165335;
	public static final int carbon_radio_on_to_off = 2131165336;
	public static final int carbon_remove = 2131165337;
	public static final int carbon_scrollbar_thumb = 2131165338;
	public static final int carbon_search = 2131165339;
	public static final int carbon_selecthandle_left = 2131165340;
	public static final int carbon_selecthandle_middle = 2131165341;
	public static final int carbon_selecthandle_right = 2131165342;
	public static final int carbon_textcursor = 2131165343;
	public static final int carbon_uparrow = 2131165344;
	public static final int carbon_visibility = 2131165345;
	public static final int carbon_visibility_off = 2131165346;
	public static final int carbon_voice = 2131165347;
	public static final int carbon_windowbackground_dark = 2131165348;
	public static final int carbon_windowbackground_light = 2131165349;
	/**
	 * The 23 entries from here to 2131165372 share one longer prefix and fill 2131165350 through
	 * 2131165372 without a gap.
	 */
	public static final int com_facebook_auth_dialog_background = 2131165350;
	public static final int com_facebook_auth_dialog_cancel_background = 2131165351;
	public static final int com_facebook_auth_dialog_header_background = 2131165352;
	public static final int com_facebook_button_background = 2131165353;
	public static final int com_facebook_button_icon = 2131165354;
	public static final int com_facebook_button_like_background = 2131165355;
	public static final int com_facebook_button_like_icon_selected = 2131165356;
	public static final int com_facebook_button_send_background = 2131165357;
	public static final int com_facebook_button_send_icon_blue = 2131165358;
	public static final int com_facebook_button_send_icon_white = 2131165359;
	public static final int com_facebook_close = 2131165360;
	public static final int com_facebook_favicon_blue = 2131165361;
	public static final int com_facebook_profile_picture_blank_portrait = 2131165362;
	public static final int com_facebook_profile_picture_blank_square = 2131165363;
	public static final int com_facebook_send_button_icon = 2131165364;
	public static final int com_facebook_tooltip_black_background = 2131165365;
	public static final int com_facebook_tooltip_black_bottomnub = 2131165366;
	public static final int com_facebook_tooltip_black_topnub = 2131165367;
	public static final int com_facebook_tooltip_black_xout = 2131165368;
	public static final int com_facebook_tooltip_blue_background = 2131165369;
	public static final int com_facebook_tooltip_blue_bottomnub = 2131165370;
	public static final int com_facebook_tooltip_blue_topnub = 2131165371;
	public static final int com_facebook_tooltip_blue_xout = 2131165372;
	/**
	 * These 19 common_ entries use 2131165373 through 2131165391 (391 - 373 + 1 = 19). Within the
	 * block, the dark entries come before the light ones and focused comes before normal, which
	 * matches ASCII order of the names.
	 */
	public static final int common_full_open_on_phone = 2131165373;
	public static final int common_google_signin_btn_icon_dark = 2131165374;
	public static final int common_google_signin_btn_icon_dark_focused = 2131165375;
	public static final int common_google_signin_btn_icon_dark_normal = 2131165376;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131165377;
	public static final int common_google_signin_btn_icon_disabled = 2131165378;
	public static final int common_google_signin_btn_icon_light = 2131165379;
	public static final int common_google_signin_btn_icon_light_focused = 2131165380;
	public static final int common_google_signin_btn_icon_light_normal = 2131165381;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131165382;
	public static final int common_google_signin_btn_text_dark = 2131165383;
	public static final int common_google_signin_btn_text_dark_focused = 2131165384;
	public static final int common_google_signin_btn_text_dark_normal = 2131165385;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131165386;
	public static final int common_google_signin_btn_text_disabled = 2131165387;
	public static final int common_google_signin_btn_text_light = 2131165388;
	public static final int common_google_signin_btn_text_light_focused = 2131165389;
	public static final int common_google_signin_btn_text_light_normal = 2131165390;
	public static final int common_google_signin_btn_text_light_normal_background = 2131165391;
	/**
	 * 2131165392 and the values after it continue straight on from the common_ block. Counting
	 * still holds here: this is the 203rd line, and 2131165190 plus (203 - 8) would give
	 * 2131165385. That differs by 7 because of the seven bg_ gaps above.
	 */
	public static final int customactivityoncrash_error_image = 2131165392;
	public static final int default_art = 2131165393;
	public static final int design_bottom_navigation_item_background = 2131165394;
	public static final int design_fab_background = 2131165395;
	public static final int design_ic_visibility = 2131165396;
	public static final int design_ic_visibility_off = 2131165397;
	public static final int design_password_eye = 2131165398;
	public static final int design_snackbar_background = 2131165399;
	/**
	 * The divider_ names end at 2131165404, and the next line, download_progress, is 2131165407.
	 * That skips 2131165405 and 2131165406, two unused values.
	 */
	public static final int divider_gospel_line = 2131165400;
	public static final int divider_list_full_width = 2131165401;
	public static final int divider_list_item = 2131165402;
	public static final int divider_list_left16 = 2131165403;
	public static final int divider_list_left24 = 2131165404;
	/**
	 * download_progress and drawable_saved_path_progressbar are 2131165407 and 2131165408. This
	 * puts the gap total at nine so far.
	 */
	public static final int download_progress = 2131165407;
	public static final int drawable_saved_path_progressbar = 2131165408;
	/**
	 * These 42 exo_ names use 2131165409 through 2131165450 (450 - 409 + 1 = 42). Their controls,
	 * icon, media_action and notification subgroups appear in ASCII order of the names, not
	 * grouped by meaning.
	 */
	public static final int exo_controls_fastforward = 2131165409;
	public static final int exo_controls_fullscreen_enter = 2131165410;
	public static final int exo_controls_fullscreen_exit = 2131165411;
	public static final int exo_controls_next = 2131165412;
	public static final int exo_controls_pause = 2131165413;
	public static final int exo_controls_play = 2131165414;
	public static final int exo_controls_previous = 2131165415;
	public static final int exo_controls_repeat_all = 2131165416;
	public static final int exo_controls_repeat_off = 2131165417;
	public static final int exo_controls_repeat_one = 2131165418;
	public static final int exo_controls_rewind = 2131165419;
	public static final int exo_controls_shuffle_off = 2131165420;
	public static final int exo_controls_shuffle_on = 2131165421;
	public static final int exo_controls_vr = 2131165422;
	/**
	 * exo_edit_mode_logo sorts between exo_controls_vr and exo_icon_circular_play because "e"
	 * comes between "c" and "i". That puts it at 2131165423, in the middle of the exo_ block.
	 */
	public static final int exo_edit_mode_logo = 2131165423;
	public static final int exo_icon_circular_play = 2131165424;
	public static final int exo_icon_fastforward = 2131165425;
	public static final int exo_icon_fullscreen_enter = 2131165426;
	public static final int exo_icon_fullscreen_exit = 2131165427;
	public static final int exo_icon_next = 2131165428;
	public static final int exo_icon_pause = 2131165429;
	public static final int exo_icon_play = 2131165430;
	public static final int exo_icon_previous = 2131165431;
	public static final int exo_icon_repeat_all = 2131165432;
	public static final int exo_icon_repeat_off = 2131165433;
	public static final int exo_icon_repeat_one = 2131165434;
	public static final int exo_icon_rewind = 2131165435;
	public static final int exo_icon_shuffle_off = 2131165436;
	public static final int exo_icon_shuffle_on = 2131165437;
	public static final int exo_icon_stop = 2131165438;
	public static final int exo_icon_vr = 2131165439;
	public static final int exo_media_action_repeat_all = 2131165440;
	public static final int exo_media_action_repeat_off = 2131165441;
	public static final int exo_media_action_repeat_one = 2131165442;
	/**
	 * The notification subgroup ends at exo_notification_stop, 2131165450. The next line,
	 * googleg_disabled_color_18, is 2131165452, so 2131165451 goes unused.
	 */
	public static final int exo_notification_fastforward = 2131165443;
	public static final int exo_notification_next = 2131165444;
	public static final int exo_notification_pause = 2131165445;
	public static final int exo_notification_play = 2131165446;
	public static final int exo_notification_previous = 2131165447;
	public static final int exo_notification_rewind = 2131165448;
	public static final int exo_notification_small_icon = 2131165449;
	public static final int exo_notification_stop = 2131165450;
	/**
	 * This pair of googleg_ values, 2131165452 and 2131165453, sits between the exo_ block and the
	 * ic_ block.
	 */
	public static final int googleg_disabled_color_18 = 2131165452;
	public static final int googleg_standard_color_18 = 2131165453;
	/**
	 * The ic_ block is the largest group, with 171 names. It spans 2131165454 to 2131165634, a
	 * range of 181 values (634 - 454 + 1 = 181). Ten values inside it go unused: 505, 536, 589,
	 * 610 and 617 through 622.
	 */
	public static final int ic_about_app_default_night = 2131165454;
	public static final int ic_about_app_default_white = 2131165455;
	public static final int ic_add = 2131165456;
	public static final int ic_app_crash = 2131165457;
	public static final int ic_app_error = 2131165458;
	public static final int ic_app_no_wifi = 2131165459;
	public static final int ic_arrow_back = 2131165460;
	public static final int ic_arrow_drop_down = 2131165461;
	public static final int ic_article = 2131165462;
	public static final int ic_article_delete = 2131165463;
	public static final int ic_audio_clear = 2131165464;
	/**
	 * The four ic_audio_controller_ entries use 2131165465 through 2131165468. In this block,
	 * next, pause, play and previous follow ASCII order of the names, not the order of playback.
	 */
	public static final int ic_audio_controller_next = 2131165465;
	public static final int ic_audio_controller_pause = 2131165466;
	public static final int ic_audio_controller_play = 2131165467;
	public static final int ic_audio_controller_previous = 2131165468;
	public static final int ic_audio_guide_arrow = 2131165469;
	public static final int ic_audio_local = 2131165470;
	public static final int ic_audio_lrc_change = 2131165471;
	public static final int ic_audio_lrc_copy = 2131165472;
	public static final int ic_audio_lrc_font = 2131165473;
	public static final int ic_audio_lrc_update = 2131165474;
	public static final int ic_audio_movie = 2131165475;
	public static final int ic_audio_mv_label = 2131165476;
	public static final int ic_audio_online = 2131165477;
	public static final int ic_audio_progressbar_thumb = 2131165478;
	public static final int ic_audio_progressbar_thumb_touch = 2131165479;
	public static final int ic_audio_theme = 2131165480;
	public static final int ic_audio_volume = 2131165481;
	public static final int ic_audio_volume_off = 2131165482;
	/**
	 * ic_auido_local, 2131165483, sorts after ic_audio_volume_off because "aui" comes after "aud"
	 * in ASCII. The name is used here as it appears.
	 */
	public static final int ic_auido_local = 2131165483;
	public static final int ic_avatar = 2131165484;
	public static final int ic_avatar_edit = 2131165485;
	public static final int ic_back_down = 2131165486;
	public static final int ic_backspace = 2131165487;
	public static final int ic_bm_flag = 2131165488;
	public static final int ic_book_chapter = 2131165489;
	public static final int ic_book_default = 2131165490;
	public static final int ic_book_default_rtl = 2131165491;
	public static final int ic_book_list_mode = 2131165492;
	public static final int ic_book_update = 2131165493;
	public static final int ic_bookmark = 2131165494;
	public static final int ic_bookmark_checked = 2131165495;
	public static final int ic_bookmark_unchecked = 2131165496;
	public static final int ic_brightness = 2131165497;
	public static final int ic_brightness_auto = 2131165498;
	public static final int ic_cancel_popup = 2131165499;
	public static final int ic_church_logo = 2131165500;
	public static final int ic_circle = 2131165501;
	public static final int ic_clear = 2131165502;
	public static final int ic_clock_black_24dp = 2131165503;
	public static final int ic_copy = 2131165504;
	/**
	 * ic_delete is 2131165506, two more than ic_copy, which is 2131165504. The value 2131165505
	 * between them is unused.
	 */
	public static final int ic_delete = 2131165506;
	public static final int ic_delete_round = 2131165507;
	public static final int ic_download = 2131165508;
	public static final int ic_download_complete = 2131165509;
	public static final int ic_download_error = 2131165510;
	public static final int ic_download_ing = 2131165511;
	public static final int ic_download_loss = 2131165512;
	public static final int ic_download_multiple = 2131165513;
	public static final int ic_download_pause = 2131165514;
	public static final int ic_download_update = 2131165515;
	public static final int ic_download_wait = 2131165516;
	public static final int ic_downloaded = 2131165517;
	public static final int ic_drawer_toggle = 2131165518;
	public static final int ic_enter = 2131165519;
	public static final int ic_expand = 2131165520;
	public static final int ic_expand_more = 2131165521;
	public static final int ic_facebook_logo = 2131165522;
	public static final int ic_fcm_notification = 2131165523;
	public static final int ic_fullscreen = 2131165524;
	public static final int ic_fullscreen_exit = 2131165525;
	public static final int ic_gallery = 2131165526;
	public static final int ic_gallery_grid = 2131165527;
	public static final int ic_google_logo = 2131165528;
	public static final int ic_history = 2131165529;
	public static final int ic_keyboard_black_24dp = 2131165530;
	public static final int ic_label = 2131165531;
	public static final int ic_label_choosed = 2131165532;
	public static final int ic_label_mini = 2131165533;
	public static final int ic_label_outline = 2131165534;
	public static final int ic_launcher = 2131165535;
	/**
	 * ic_line_spacing_compat is 2131165537, two more than ic_launcher, which is 2131165535. The
	 * value 2131165536 is unused.
	 */
	public static final int ic_line_spacing_compat = 2131165537;
	public static final int ic_line_spacing_loose = 2131165538;
	public static final int ic_line_spacing_normal = 2131165539;
	public static final int ic_live_chat = 2131165540;
	public static final int ic_live_chat_space = 2131165541;
	public static final int ic_lrc_time_reset = 2131165542;
	public static final int ic_mic = 2131165543;
	public static final int ic_minus_lrc = 2131165544;
	public static final int ic_mmp_default = 2131165545;
	public static final int ic_modify_avatar = 2131165546;
	public static final int ic_moon = 2131165547;
	public static final int ic_more_about_app = 2131165548;
	public static final int ic_more_about_us = 2131165549;
	public static final int ic_more_chat = 2131165550;
	public static final int ic_more_contact_us = 2131165551;
	public static final int ic_more_data_usage = 2131165552;
	public static final int ic_more_feedback = 2131165553;
	public static final int ic_more_hori = 2131165554;
	public static final int ic_more_language = 2131165555;
	public static final int ic_more_message = 2131165556;
	public static final int ic_more_night_mode = 2131165557;
	public static final int ic_more_settings = 2131165558;
	public static final int ic_more_vert = 2131165559;
	/**
	 * The ic_mtrl_ names come after ic_more_vert and before ic_multi_select. This is because "mo"
	 * sorts before "mt" and "mt" sorts before "mu" in ASCII, so their values are 2131165560
	 * through 2131165563.
	 */
	public static final int ic_mtrl_checked_circle = 2131165560;
	public static final int ic_mtrl_chip_checked_black = 2131165561;
	public static final int ic_mtrl_chip_checked_circle = 2131165562;
	public static final int ic_mtrl_chip_close_circle = 2131165563;
	public static final int ic_multi_select = 2131165564;
	public static final int ic_music_media_controller_queue = 2131165565;
	public static final int ic_nav = 2131165566;
	public static final int ic_night = 2131165567;
	public static final int ic_no_audio = 2131165568;
	public static final int ic_no_bookmark = 2131165569;
	public static final int ic_no_download = 2131165570;
	public static final int ic_no_message = 2131165571;
	public static final int ic_no_note = 2131165572;
	public static final int ic_no_recent_read = 2131165573;
	public static final int ic_no_search = 2131165574;
	public static final int ic_note = 2131165575;
	public static final int ic_note_mark = 2131165576;
	public static final int ic_notification = 2131165577;
	public static final int ic_other_chat = 2131165578;
	public static final int ic_other_chat_close = 2131165579;
	public static final int ic_other_chat_transition = 2131165580;
	public static final int ic_phone = 2131165581;
	public static final int ic_placeholder_16_9_night = 2131165582;
	public static final int ic_placeholder_16_9_white = 2131165583;
	public static final int ic_placeholder_banner_night = 2131165584;
	public static final int ic_placeholder_banner_white = 2131165585;
	public static final int ic_placeholder_float_chat_btn = 2131165586;
	public static final int ic_placeholder_float_chat_btn_night = 2131165587;
	public static final int ic_placeholder_float_chat_btn_white = 2131165588;
	/**
	 * ic_play_pause_bg is 2131165590, two more than ic_placeholder_float_chat_btn_white, which is
	 * 2131165588. The value 2131165589 is unused.
	 */
	public static final int ic_play_pause_bg = 2131165590;
	public static final int ic_player_download_update = 2131165591;
	public static final int ic_player_normal = 2131165592;
	public static final int ic_player_pause = 2131165593;
	public static final int ic_player_play = 2131165594;
	public static final int ic_player_play_back = 2131165595;
	public static final int ic_player_shuffle = 2131165596;
	public static final int ic_plus_lrc = 2131165597;
	public static final int ic_radio_check_checked = 2131165598;
	public static final int ic_radio_check_normal = 2131165599;
	public static final int ic_read_settings = 2131165600;
	public static final int ic_red_line = 2131165601;
	public static final int ic_repeat_all = 2131165602;
	public static final int ic_repeat_one = 2131165603;
	public static final int ic_search = 2131165604;
	public static final int ic_search_no_found = 2131165605;
	public static final int ic_share = 2131165606;
	public static final int ic_song_renew = 2131165607;
	public static final int ic_sort = 2131165608;
	public static final int ic_splash_logo = 2131165609;
	/**
	 * ic_sunny is 2131165611, two more than ic_splash_logo, which is 2131165609. The value
	 * 2131165610 is unused.
	 */
	public static final int ic_sunny = 2131165611;
	public static final int ic_tab_book = 2131165612;
	public static final int ic_tab_home = 2131165613;
	public static final int ic_tab_music = 2131165614;
	public static final int ic_tab_video = 2131165615;
	public static final int ic_text_size = 2131165616;
	/**
	 * ic_user_email is 2131165623, seven more than ic_text_size, which is 2131165616. This leaves
	 * 2131165617 through 2131165622 unused, six values, the widest gap in the listing.
	 */
	public static final int ic_user_email = 2131165623;
	public static final int ic_user_email_login = 2131165624;
	public static final int ic_user_pwd = 2131165625;
	public static final int ic_video_default_night = 2131165626;
	public static final int ic_video_default_white = 2131165627;
	public static final int ic_video_delete = 2131165628;
	public static final int ic_video_navigation = 2131165629;
	public static final int ic_video_view_count = 2131165630;
	public static final int ic_youtube_player_progress = 2131165631;
	public static final int ic_youtube_player_thumb = 2131165632;
	public static final int ic_ytb_pause = 2131165633;
	public static final int ic_ytb_play = 2131165634;
	/**
	 * These ten lrc_ names fill 2131165635 through 2131165644 without a gap, right after the last
	 * ic_ value, 2131165634. lrc_pink2 sorts between lrc_pink and lrc_play because a longer name
	 * with the same start sorts later.
	 */
	public static final int lrc_blue = 2131165635;
	public static final int lrc_color_selected = 2131165636;
	public static final int lrc_green = 2131165637;
	public static final int lrc_orange = 2131165638;
	public static final int lrc_pink = 2131165639;
	public static final int lrc_pink2 = 2131165640;
	public static final int lrc_play = 2131165641;
	public static final int lrc_purple = 2131165642;
	public static final int lrc_red = 2131165643;
	public static final int lrc_yellow = 2131165644;
	/**
	 * These ten material_ names use 2131165645 through 2131165654. The mtrl_ names after them go
	 * on from 2131165655 to 2131165663, nine more values with no gaps.
	 */
	public static final int material_cursor_drawable = 2131165645;
	public static final int material_ic_calendar_black_24dp = 2131165646;
	public static final int material_ic_clear_black_24dp = 2131165647;
	public static final int material_ic_edit_black_24dp = 2131165648;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165649;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165650;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165651;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165652;
	public static final int material_ic_menu_arrow_down_black_24dp = 2131165653;
	public static final int material_ic_menu_arrow_up_black_24dp = 2131165654;
	public static final int mtrl_dialog_background = 2131165655;
	public static final int mtrl_dropdown_arrow = 2131165656;
	public static final int mtrl_ic_arrow_drop_down = 2131165657;
	public static final int mtrl_ic_arrow_drop_up = 2131165658;
	public static final int mtrl_ic_cancel = 2131165659;
	public static final int mtrl_ic_error = 2131165660;
	public static final int mtrl_popupmenu_background = 2131165661;
	public static final int mtrl_popupmenu_background_dark = 2131165662;
	public static final int mtrl_tabs_default_indicator = 2131165663;
	/**
	 * These fourteen entries, from navigation_empty_icon to notify_panel_notification_icon_bg, use
	 * 2131165664 through 2131165677 without a gap. The notification_ names sort ahead of notify_
	 * because "notif" comes before "notify" at the sixth letter, "i" before "y".
	 */
	public static final int navigation_empty_icon = 2131165664;
	public static final int notification_action_background = 2131165665;
	public static final int notification_bg = 2131165666;
	public static final int notification_bg_low = 2131165667;
	public static final int notification_bg_low_normal = 2131165668;
	public static final int notification_bg_low_pressed = 2131165669;
	public static final int notification_bg_normal = 2131165670;
	public static final int notification_bg_normal_pressed = 2131165671;
	public static final int notification_icon_background = 2131165672;
	public static final int notification_selector = 2131165673;
	public static final int notification_template_icon_bg = 2131165674;
	public static final int notification_template_icon_low_bg = 2131165675;
	public static final int notification_tile_bg = 2131165676;
	public static final int notify_panel_notification_icon_bg = 2131165677;
	/**
	 * pb_app_update_download and progress_holo are 2131165678 and 2131165679. The next line jumps
	 * to 2131165682, so 2131165680 and 2131165681 go unused.
	 */
	public static final int pb_app_update_download = 2131165678;
	public static final int progress_holo = 2131165679;
	/**
	 * selector_ic_download_list is 2131165682 and selector_ic_song_volume is 2131165683.
	 * selector_radio_check on the line after is 2131165685, so 2131165684 goes unused.
	 */
	public static final int selector_ic_download_list = 2131165682;
	public static final int selector_ic_song_volume = 2131165683;
	public static final int selector_radio_check = 2131165685;
	/**
	 * The shadow_ names sort with the digits 1 to 5 before the letters, because ASCII digits come
	 * before lowercase letters. That gives shadow_1 through shadow_5 the values 2131165686 through
	 * 2131165690, and shadow_bt, shadow_tb and shadow_top the values 2131165691 through
	 * 2131165693.
	 */
	public static final int shadow_1 = 2131165686;
	public static final int shadow_2 = 2131165687;
	public static final int shadow_3 = 2131165688;
	public static final int shadow_4 = 2131165689;
	public static final int shadow_5 = 2131165690;
	public static final int shadow_bt = 2131165691;
	public static final int shadow_tb = 2131165692;
	public static final int shadow_top = 2131165693;
	/**
	 * The two spinner_ values, 2131165694 and 2131165695, and test_custom_background, 2131165696,
	 * close the last unbroken run before the final gap.
	 */
	public static final int spinner_48_inner_holo = 2131165694;
	public static final int spinner_48_outer_holo = 2131165695;
	public static final int test_custom_background = 2131165696;
	/**
	 * tooltip_frame_dark is 2131165699, three more than test_custom_background, which is
	 * 2131165696. 2131165697 and 2131165698 are the last two of the 25 unused values.
	 */
	public static final int tooltip_frame_dark = 2131165699;
	/**
	 * tooltip_frame_light, 2131165700, is the largest value here, 510 above the smallest,
	 * 2131165190. Every value is well below Integer.MAX_VALUE, 2147483647. Code that adds a small
	 * offset to one of them therefore does not overflow int, and code that compares them with < or
	 * > gets the same order as the listing.
	 */
	public static final int tooltip_frame_light = 2131165700;
}

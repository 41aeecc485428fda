/*
 * Maps 366 names to fixed int values and does nothing else: there is no mutable state, no method
 * and no required order of calls, so callers only read the fields statically. Every value shares
 * the upper 16 bits 0x7f07, and the lower 16 bits climb strictly from 0x0006 to 0x0204 down the
 * list, so no two names share a number. Each field is a static final int initialized from a
 * literal, which makes it a compile-time constant: a class that reads one gets the number copied
 * into its own bytecode when that class is compiled, and the read does not force this class to
 * load or initialize.
 */
package org.ElvaNor.arch;

/**
 * A top-level class whose name contains $ has the same binary name, org.ElvaNor.arch.R$drawable,
 * that a nested class drawable inside a class R in this package would have, so the two cannot both
 * exist in one compiled program, and renaming or moving either one has to keep that clash in mind.
 * Being final, the class cannot be subclassed.
 */
public final class R$drawable {
    /**
     * The 86 constants from here through abc_vector_test run with no gap, 0x7f070006 to
     * 0x7f07005b, one step per line (0x5b minus 0x06 is 85 steps, plus the first value gives 86).
     * Because all values are distinct constant expressions, any of them can be a case label in a
     * switch over an int; giving two fields the same number would make such a switch fail to
     * compile with a duplicate label.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_material_anim = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_colored_material = 0x7f07000d;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
    public static final int abc_btn_radio_material = 0x7f07000f;
    public static final int abc_btn_radio_material_anim = 0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
    public static final int abc_cab_background_internal_bg = 0x7f070015;
    public static final int abc_cab_background_top_material = 0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
    public static final int abc_control_background_material = 0x7f070018;
    public static final int abc_dialog_material_background = 0x7f070019;
    public static final int abc_edit_text_material = 0x7f07001a;
    public static final int abc_ic_ab_back_material = 0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
    public static final int abc_ic_clear_material = 0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_go_search_api_material = 0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
    public static final int abc_ic_menu_overflow_material = 0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
    public static final int abc_ic_search_api_material = 0x7f070026;
    public static final int abc_ic_star_black_16dp = 0x7f070027;
    public static final int abc_ic_star_black_36dp = 0x7f070028;
    public static final int abc_ic_star_black_48dp = 0x7f070029;
    public static final int abc_ic_star_half_black_16dp = 0x7f07002a;
    public static final int abc_ic_star_half_black_36dp = 0x7f07002b;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002c;
    public static final int abc_ic_voice_search_api_material = 0x7f07002d;
    public static final int abc_item_background_holo_dark = 0x7f07002e;
    public static final int abc_item_background_holo_light = 0x7f07002f;
    public static final int abc_list_divider_material = 0x7f070030;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070031;
    public static final int abc_list_focused_holo = 0x7f070032;
    public static final int abc_list_longpressed_holo = 0x7f070033;
    public static final int abc_list_pressed_holo_dark = 0x7f070034;
    public static final int abc_list_pressed_holo_light = 0x7f070035;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070038;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070039;
    public static final int abc_list_selector_holo_dark = 0x7f07003a;
    public static final int abc_list_selector_holo_light = 0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003c;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003d;
    public static final int abc_ratingbar_indicator_material = 0x7f07003e;
    public static final int abc_ratingbar_material = 0x7f07003f;
    public static final int abc_ratingbar_small_material = 0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070045;
    public static final int abc_seekbar_thumb_material = 0x7f070046;
    public static final int abc_seekbar_tick_mark_material = 0x7f070047;
    public static final int abc_seekbar_track_material = 0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070049;
    public static final int abc_spinner_textfield_background_material = 0x7f07004a;
    public static final int abc_switch_thumb_material = 0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha = 0x7f07004c;
    public static final int abc_tab_indicator_material = 0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004e;
    public static final int abc_text_cursor_material = 0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070059;
    public static final int abc_textfield_search_material = 0x7f07005a;
    public static final int abc_vector_test = 0x7f07005b;
    /**
     * The run breaks here: the value jumps from 0x7f07005b straight to 0x7f070060, so a count from
     * the first value to the last passes over 0x7f07005c through 0x7f07005f, four numbers that no
     * name in this class refers to.
     */
    public static final int avd_hide_password = 0x7f070060;
    public static final int avd_show_password = 0x7f070061;
    /**
     * From here the steps are uneven: bg_alert_dialog is 0x7f070063, the next is 0x7f070068, a
     * step of 5, then 0x7f07006b, a step of 3. Only the rising order is kept, not adjacency, so
     * the difference between two values says nothing about how many names lie between them in this
     * list.
     */
    public static final int bg_alert_dialog = 0x7f070063;
	public static final int bg_btn_main = 0x7f070068;
	public static final int bg_dialog_rounded = 0x7f07006b;
    public static final int bg_guide_indicator = 0x7f07006c;
    public static final int bg_home_chat = 0x7f07006d;
    public static final int bg_magnifier = 0x7f070071;
    public static final int bg_popup_b16 = 0x7f070073;
    public static final int bg_popup_b6 = 0x7f070074;
    public static final int bg_round_top_left_right = 0x7f070076;
    public static final int bg_small_dialog = 0x7f070078;
    public static final int bg_splash = 0x7f070079;
    public static final int bg_video_category = 0x7f07007b;
    public static final int bg_ytb_bottom_mask = 0x7f07007c;
    /**
     * These eight btn_ constants are consecutive, 0x7f07007e to 0x7f070085, and follow
     * bg_ytb_bottom_mask at 0x7f07007c after skipping one number, 0x7f07007d.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f07007e;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f07007f;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f070080;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070081;
    public static final int btn_radio_off_mtrl = 0x7f070082;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070083;
    public static final int btn_radio_on_mtrl = 0x7f070084;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070085;
    /**
     * From here, every line down to divider_list_full_width adds exactly one to the value before
     * it, 0x7f070086 through 0x7f0700d9, which is 84 consecutive numbers (0xd9 minus 0x86 is 83,
     * plus one). Putting a new name in its sorted place inside this block with the next number
     * would mean shifting every later value by one, and each class compiled against the old
     * numbers keeps the old ones until it is rebuilt.
     */
    public static final int carbon_arrow_down = 0x7f070086;
    public static final int carbon_bubble = 0x7f070087;
    public static final int carbon_check = 0x7f070088;
    public static final int carbon_checkbox_anim = 0x7f070089;
    public static final int carbon_checkbox_checked = 0x7f07008a;
    public static final int carbon_checkbox_checked_to_unchecked = 0x7f07008b;
    public static final int carbon_checkbox_indeterminate = 0x7f07008c;
    public static final int carbon_checkbox_unchecked = 0x7f07008d;
    public static final int carbon_checkbox_unchecked_to_checked = 0x7f07008e;
    public static final int carbon_clear = 0x7f07008f;
    public static final int carbon_dropdown = 0x7f070090;
    public static final int carbon_iconplaceholder = 0x7f070091;
    public static final int carbon_next = 0x7f070092;
    public static final int carbon_prev = 0x7f070093;
    public static final int carbon_radio_anim = 0x7f070094;
    public static final int carbon_radio_off = 0x7f070095;
    public static final int carbon_radio_off_to_on = 0x7f070096;
    public static final int carbon_radio_on = 0x7f070097;
    public static final int carbon_radio_on_to_off = 0x7f070098;
    public static final int carbon_remove = 0x7f070099;
    public static final int carbon_scrollbar_thumb = 0x7f07009a;
    public static final int carbon_search = 0x7f07009b;
    public static final int carbon_selecthandle_left = 0x7f07009c;
    public static final int carbon_selecthandle_middle = 0x7f07009d;
    public static final int carbon_selecthandle_right = 0x7f07009e;
    public static final int carbon_textcursor = 0x7f07009f;
    public static final int carbon_uparrow = 0x7f0700a0;
    public static final int carbon_visibility = 0x7f0700a1;
    public static final int carbon_visibility_off = 0x7f0700a2;
    public static final int carbon_voice = 0x7f0700a3;
    public static final int carbon_windowbackground_dark = 0x7f0700a4;
    public static final int carbon_windowbackground_light = 0x7f0700a5;
    /**
     * Names sort by plain character codes: com_facebook_ comes before common_ because the
     * underscore (code 95) sorts below the letter m (code 109), and the values rise in that same
     * order, 0x7f0700a6 here against 0x7f0700bd for the first common_ name.
     */
    public static final int com_facebook_auth_dialog_background = 0x7f0700a6;
    public static final int com_facebook_auth_dialog_cancel_background = 0x7f0700a7;
    public static final int com_facebook_auth_dialog_header_background = 0x7f0700a8;
    public static final int com_facebook_button_background = 0x7f0700a9;
    public static final int com_facebook_button_icon = 0x7f0700aa;
    public static final int com_facebook_button_like_background = 0x7f0700ab;
    public static final int com_facebook_button_like_icon_selected = 0x7f0700ac;
    public static final int com_facebook_button_send_background = 0x7f0700ad;
    public static final int com_facebook_button_send_icon_blue = 0x7f0700ae;
    public static final int com_facebook_button_send_icon_white = 0x7f0700af;
    public static final int com_facebook_close = 0x7f0700b0;
    public static final int com_facebook_favicon_blue = 0x7f0700b1;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f0700b2;
    public static final int com_facebook_profile_picture_blank_square = 0x7f0700b3;
    public static final int com_facebook_send_button_icon = 0x7f0700b4;
    public static final int com_facebook_tooltip_black_background = 0x7f0700b5;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f0700b6;
    public static final int com_facebook_tooltip_black_topnub = 0x7f0700b7;
    public static final int com_facebook_tooltip_black_xout = 0x7f0700b8;
    public static final int com_facebook_tooltip_blue_background = 0x7f0700b9;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f0700ba;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f0700bb;
    public static final int com_facebook_tooltip_blue_xout = 0x7f0700bc;
    public static final int common_full_open_on_phone = 0x7f0700bd;
    public static final int common_google_signin_btn_icon_dark = 0x7f0700be;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0700bf;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0700c0;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0700c1;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0700c2;
    public static final int common_google_signin_btn_icon_light = 0x7f0700c3;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0700c4;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0700c5;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0700c6;
    public static final int common_google_signin_btn_text_dark = 0x7f0700c7;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0700c8;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0700c9;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0700ca;
    public static final int common_google_signin_btn_text_disabled = 0x7f0700cb;
    public static final int common_google_signin_btn_text_light = 0x7f0700cc;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0700cd;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0700ce;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0700cf;
    public static final int customactivityoncrash_error_image = 0x7f0700d0;
    public static final int default_art = 0x7f0700d1;
    public static final int design_bottom_navigation_item_background = 0x7f0700d2;
    public static final int design_fab_background = 0x7f0700d3;
    public static final int design_ic_visibility = 0x7f0700d4;
    public static final int design_ic_visibility_off = 0x7f0700d5;
    public static final int design_password_eye = 0x7f0700d6;
    public static final int design_snackbar_background = 0x7f0700d7;
    public static final int divider_gospel_line = 0x7f0700d8;
    public static final int divider_list_full_width = 0x7f0700d9;
    /**
     * This takes 0x7f0700db, one past 0x7f0700da, which no field uses, even though the name
     * directly follows divider_list_full_width at 0x7f0700d9 in sorted order.
     */
    public static final int divider_list_left16 = 0x7f0700db;
    public static final int divider_list_left24 = 0x7f0700dc;
    /**
     * The largest jump in the list: from 0x7f0700dc to 0x7f07010c is a step of 48 (0x30), leaving
     * 47 numbers between the two lines with no name in this class.
     */
    public static final int googleg_disabled_color_18 = 0x7f07010c;
    public static final int googleg_standard_color_18 = 0x7f07010d;
    /**
     * The ic_ names continue down to ic_ytb_play at 0x7f0701c2, still rising; at their start, the
     * two googleg_ values above and ic_about_app_default_night through ic_article_delete form one
     * consecutive run of twelve, 0x7f07010c to 0x7f070117.
     */
    public static final int ic_about_app_default_night = 0x7f07010e;
    public static final int ic_about_app_default_white = 0x7f07010f;
    public static final int ic_add = 0x7f070110;
    public static final int ic_app_crash = 0x7f070111;
    public static final int ic_app_error = 0x7f070112;
    public static final int ic_app_no_wifi = 0x7f070113;
    public static final int ic_arrow_back = 0x7f070114;
    public static final int ic_arrow_drop_down = 0x7f070115;
    public static final int ic_article = 0x7f070116;
    public static final int ic_article_delete = 0x7f070117;
    /**
     * Another jump, from 0x7f070117 to 0x7f07012c, a step of 21 (0x15), leaving 20 numbers with no
     * name; the character order still holds, since ic_article sorts before ic_avatar as r (114) is
     * below v (118).
     */
    public static final int ic_avatar = 0x7f07012c;
    public static final int ic_avatar_edit = 0x7f07012d;
    public static final int ic_back_down = 0x7f07012e;
    public static final int ic_backspace = 0x7f07012f;
    public static final int ic_bm_flag = 0x7f070130;
    public static final int ic_book_chapter = 0x7f070131;
    public static final int ic_book_default = 0x7f070132;
    public static final int ic_book_default_rtl = 0x7f070133;
    public static final int ic_book_list_mode = 0x7f070134;
    public static final int ic_book_update = 0x7f070135;
    /**
     * This follows ic_book_update at 0x7f070135 because the underscore after book sorts below m;
     * the same rule settles where any new name sharing a prefix with an existing one belongs.
     */
    public static final int ic_bookmark = 0x7f070136;
    public static final int ic_bookmark_checked = 0x7f070137;
    public static final int ic_bookmark_unchecked = 0x7f070138;
    public static final int ic_brightness = 0x7f070139;
    public static final int ic_brightness_auto = 0x7f07013a;
    public static final int ic_cancel_popup = 0x7f07013b;
    public static final int ic_church_logo = 0x7f07013c;
    public static final int ic_clear = 0x7f07013e;
    public static final int ic_clock_black_24dp = 0x7f07013f;
    public static final int ic_copy = 0x7f070140;
    /**
     * Between ic_copy and ic_drawer_toggle the steps widen to 2 and 3 (0x7f070140, 0x7f070142,
     * 0x7f070144, 0x7f070145, 0x7f070148, 0x7f07014b, 0x7f07014e), so neighbouring names here are
     * not neighbouring numbers.
     */
    public static final int ic_delete = 0x7f070142;
    public static final int ic_download = 0x7f070144;
    public static final int ic_download_complete = 0x7f070145;
    public static final int ic_download_loss = 0x7f070148;
    public static final int ic_download_update = 0x7f07014b;
    public static final int ic_drawer_toggle = 0x7f07014e;
    public static final int ic_enter = 0x7f07014f;
    public static final int ic_expand = 0x7f070150;
    public static final int ic_expand_more = 0x7f070151;
    public static final int ic_facebook_logo = 0x7f070152;
    public static final int ic_fcm_notification = 0x7f070153;
    public static final int ic_fullscreen = 0x7f070154;
    public static final int ic_fullscreen_exit = 0x7f070155;
    public static final int ic_gallery = 0x7f070156;
    public static final int ic_gallery_grid = 0x7f070157;
    public static final int ic_google_logo = 0x7f070158;
    public static final int ic_history = 0x7f070159;
    public static final int ic_keyboard_black_24dp = 0x7f07015a;
    public static final int ic_label = 0x7f07015b;
    public static final int ic_label_choosed = 0x7f07015c;
    public static final int ic_label_mini = 0x7f07015d;
    public static final int ic_label_outline = 0x7f07015e;
    public static final int ic_launcher = 0x7f07015f;
    public static final int ic_line_spacing_compat = 0x7f070161;
    public static final int ic_line_spacing_loose = 0x7f070162;
    public static final int ic_line_spacing_normal = 0x7f070163;
    public static final int ic_live_chat = 0x7f070164;
    public static final int ic_live_chat_space = 0x7f070165;
    public static final int ic_mic = 0x7f070167;
    /**
     * From ic_modify_avatar at 0x7f07016a to ic_multi_select at 0x7f07017c the 19 values are
     * consecutive; ic_moon sits between ic_modify_avatar and ic_more_about_app because mod, moo
     * and mor sort by their third letters d, o and r.
     */
    public static final int ic_modify_avatar = 0x7f07016a;
    public static final int ic_moon = 0x7f07016b;
    public static final int ic_more_about_app = 0x7f07016c;
    public static final int ic_more_about_us = 0x7f07016d;
    public static final int ic_more_chat = 0x7f07016e;
    public static final int ic_more_contact_us = 0x7f07016f;
    public static final int ic_more_data_usage = 0x7f070170;
    public static final int ic_more_feedback = 0x7f070171;
    public static final int ic_more_hori = 0x7f070172;
    public static final int ic_more_language = 0x7f070173;
    public static final int ic_more_message = 0x7f070174;
    public static final int ic_more_night_mode = 0x7f070175;
    public static final int ic_more_settings = 0x7f070176;
    public static final int ic_more_vert = 0x7f070177;
    public static final int ic_mtrl_checked_circle = 0x7f070178;
    public static final int ic_mtrl_chip_checked_black = 0x7f070179;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07017a;
    public static final int ic_mtrl_chip_close_circle = 0x7f07017b;
    public static final int ic_multi_select = 0x7f07017c;
    public static final int ic_nav = 0x7f07017e;
    public static final int ic_night = 0x7f07017f;
    public static final int ic_no_bookmark = 0x7f070181;
    public static final int ic_no_message = 0x7f070183;
    public static final int ic_no_note = 0x7f070184;
    public static final int ic_no_recent_read = 0x7f070185;
    public static final int ic_no_search = 0x7f070186;
    public static final int ic_note = 0x7f070187;
    public static final int ic_note_mark = 0x7f070188;
    public static final int ic_other_chat = 0x7f07018a;
    public static final int ic_other_chat_close = 0x7f07018b;
    public static final int ic_other_chat_transition = 0x7f07018c;
    public static final int ic_phone = 0x7f07018d;
    public static final int ic_placeholder_16_9_night = 0x7f07018e;
    public static final int ic_placeholder_16_9_white = 0x7f07018f;
    public static final int ic_placeholder_banner_night = 0x7f070190;
    public static final int ic_placeholder_banner_white = 0x7f070191;
    public static final int ic_placeholder_float_chat_btn = 0x7f070192;
    public static final int ic_placeholder_float_chat_btn_night = 0x7f070193;
    public static final int ic_placeholder_float_chat_btn_white = 0x7f070194;
    /**
     * The values step from 0x7f070194 to 0x7f07019e here, ten apart, so the nine numbers between
     * them have no name in this class.
     */
    public static final int ic_radio_check_checked = 0x7f07019e;
    public static final int ic_radio_check_normal = 0x7f07019f;
    public static final int ic_read_settings = 0x7f0701a0;
    public static final int ic_red_line = 0x7f0701a1;
    public static final int ic_search = 0x7f0701a4;
    public static final int ic_search_no_found = 0x7f0701a5;
    public static final int ic_share = 0x7f0701a6;
    public static final int ic_splash_logo = 0x7f0701a9;
    public static final int ic_sunny = 0x7f0701ab;
    public static final int ic_tab_book = 0x7f0701ac;
    public static final int ic_tab_home = 0x7f0701ad;
    public static final int ic_tab_music = 0x7f0701ae;
    public static final int ic_tab_video = 0x7f0701af;
    public static final int ic_text_size = 0x7f0701b0;
    /**
     * Jumps from 0x7f0701b0 to 0x7f0701b7, a step of 7; the ic_user_, ic_video_, ic_youtube_ and
     * ic_ytb_ values then run consecutively, twelve of them, up to 0x7f0701c2.
     */
    public static final int ic_user_email = 0x7f0701b7;
    public static final int ic_user_email_login = 0x7f0701b8;
    public static final int ic_user_pwd = 0x7f0701b9;
    public static final int ic_video_default_night = 0x7f0701ba;
    public static final int ic_video_default_white = 0x7f0701bb;
    public static final int ic_video_delete = 0x7f0701bc;
    public static final int ic_video_navigation = 0x7f0701bd;
    public static final int ic_video_view_count = 0x7f0701be;
    public static final int ic_youtube_player_progress = 0x7f0701bf;
    public static final int ic_youtube_player_thumb = 0x7f0701c0;
    public static final int ic_ytb_pause = 0x7f0701c1;
    public static final int ic_ytb_play = 0x7f0701c2;
    /**
     * This comes 11 past ic_ytb_play at 0x7f0701c2; from here through notification_icon_background
     * the 28 values are consecutive again, 0x7f0701cd to 0x7f0701e8.
     */
    public static final int material_cursor_drawable = 0x7f0701cd;
    public static final int material_ic_calendar_black_24dp = 0x7f0701ce;
    public static final int material_ic_clear_black_24dp = 0x7f0701cf;
    public static final int material_ic_edit_black_24dp = 0x7f0701d0;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0701d1;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0701d2;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0701d3;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0701d4;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0701d5;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0701d6;
    public static final int mtrl_dialog_background = 0x7f0701d7;
    public static final int mtrl_dropdown_arrow = 0x7f0701d8;
    public static final int mtrl_ic_arrow_drop_down = 0x7f0701d9;
    public static final int mtrl_ic_arrow_drop_up = 0x7f0701da;
    public static final int mtrl_ic_cancel = 0x7f0701db;
    public static final int mtrl_ic_error = 0x7f0701dc;
    public static final int mtrl_popupmenu_background = 0x7f0701dd;
    public static final int mtrl_popupmenu_background_dark = 0x7f0701de;
    public static final int mtrl_tabs_default_indicator = 0x7f0701df;
    public static final int navigation_empty_icon = 0x7f0701e0;
    public static final int notification_action_background = 0x7f0701e1;
    public static final int notification_bg = 0x7f0701e2;
    public static final int notification_bg_low = 0x7f0701e3;
    public static final int notification_bg_low_normal = 0x7f0701e4;
    public static final int notification_bg_low_pressed = 0x7f0701e5;
    public static final int notification_bg_normal = 0x7f0701e6;
    public static final int notification_bg_normal_pressed = 0x7f0701e7;
    public static final int notification_icon_background = 0x7f0701e8;
    /**
     * Skips 0x7f0701e9; the values then run with no gap up to pb_app_update_download at
     * 0x7f0701ee.
     */
    public static final int notification_template_icon_bg = 0x7f0701ea;
    public static final int notification_template_icon_low_bg = 0x7f0701eb;
    public static final int notification_tile_bg = 0x7f0701ec;
    public static final int notify_panel_notification_icon_bg = 0x7f0701ed;
    public static final int pb_app_update_download = 0x7f0701ee;
    /**
     * Jumps from 0x7f0701ee to 0x7f0701f5; the shadow_ names after it keep the character-code
     * order, so shadow_5 at 0x7f0701fa comes before shadow_bt at 0x7f0701fb because the digit 5
     * (code 53) sorts below b (code 98).
     */
    public static final int selector_radio_check = 0x7f0701f5;
    public static final int shadow_1 = 0x7f0701f6;
    public static final int shadow_2 = 0x7f0701f7;
    public static final int shadow_3 = 0x7f0701f8;
    public static final int shadow_4 = 0x7f0701f9;
    public static final int shadow_5 = 0x7f0701fa;
    public static final int shadow_bt = 0x7f0701fb;
    public static final int shadow_tb = 0x7f0701fc;
    public static final int shadow_top = 0x7f0701fd;
    /**
     * The last three values, 0x7f070200, 0x7f070203 and 0x7f070204, are the only ones whose lower
     * 16 bits pass 0x01ff. Because every value starts with 0x7f, the sign bit stays clear and each
     * one is a positive int; a value whose top byte were 0x80 or more would read as negative.
     */
    public static final int test_custom_background = 0x7f070200;
    public static final int tooltip_frame_dark = 0x7f070203;
    public static final int tooltip_frame_light = 0x7f070204;

    /**
     * This private constructor is the only one, so new R$drawable() fails to compile anywhere
     * outside this class; every field is static, so an instance would hold nothing of its own.
     */
    private R$drawable() {}
}

/*
 * Maps 659 names to distinct positive int constants, stored as public static final fields of a
 * final class that cannot be instantiated, so callers only ever read them by static reference.
 * Each field is a compile-time constant, so classes that use one have the number copied into them
 * when compiled, and the constants can be used as switch case labels. Names are listed in
 * character-code order and the values rise along that order with gaps. Because the values rise, no
 * two constants share a value, not even names that differ only in letter case. The class has no
 * methods, no mutable state and no required call order.
 */
package org.ElvaNor.video;

/**
 * Under the Java language rules each field here is a constant variable, so a class that reads
 * btn_login gets the number 2131296409 copied into its own compiled form. Editing a value here
 * does not reach such a class until that class is recompiled as well.
 */
public final class R$id {
    /**
     * This is the smallest value in the listing. The largest is 2131297447, so the span covers
     * 1191 integers, and only 659 of them are named here. Code cannot treat every integer between
     * the two ends as one of these constants.
     */
    public static final int BLOCK = 2131296257;
    public static final int BOTH = 2131296258;
    /**
     * BOTTOM (2131296259) and bottom (2131296383) are separate constants, because Java names are
     * case-sensitive. Picking the wrong case still compiles but yields a different number. The
     * same holds for NONE and none, NORMAL and normal, Scale and scale, TOP and top, and TRIANGLE
     * and triangle.
     */
    public static final int BOTTOM = 2131296259;
    public static final int BOTTOM_END = 2131296260;
    public static final int BOTTOM_START = 2131296261;
    /**
     * Here is an example of a gap: Bar is 2131296262 and FixedBehind is 2131296267, so the four
     * integers between them belong to no constant here. A value received at runtime that falls in
     * such a gap matches none of these fields.
     */
    public static final int Bar = 2131296262;
    public static final int FixedBehind = 2131296267;
    public static final int FixedFront = 2131296268;
    public static final int Line = 2131296269;
    public static final int MatchLayout = 2131296271;
    public static final int NONE = 2131296272;
    public static final int NORMAL = 2131296273;
    /**
     * NO_DEBUG sorts after NORMAL because underscore (code 95) comes after capital R (code 82).
     * For the same reason, every name starting with a capital letter comes before every name
     * starting with a lowercase one. The values rise along this same order.
     */
    public static final int NO_DEBUG = 2131296274;
    public static final int SELECT = 2131296275;
    public static final int SHOW_ALL = 2131296277;
    public static final int SHOW_PATH = 2131296278;
    public static final int SHOW_PROGRESS = 2131296279;
    /**
     * Scale (2131296281) and scale (2131297080) differ only in the case of the first letter. A
     * switch may list both as case labels because their values differ, whereas two case labels
     * with one shared value would fail to compile.
     */
    public static final int Scale = 2131296281;
    public static final int TOP = 2131296282;
    public static final int TOP_END = 2131296283;
    public static final int TOP_START = 2131296284;
    public static final int TRIANGLE = 2131296285;
    public static final int Translate = 2131296286;
    public static final int accelerate = 2131296287;
    public static final int accessibility_action_clickable_span = 2131296288;
    /**
     * The 32 accessibility_custom_action constants fill the range 2131296289 to 2131296320 without
     * a gap, but they are ordered as strings, not by their numeric suffix. For example, _10 is
     * 2131296291 while _2 is 2131296301. Adding a suffix n to the value of _0 lands on the
     * constant with suffix n only for n of 0 or 1. For n of 2 it lands on _10, and for n of 31 it
     * lands on _9.
     */
    public static final int accessibility_custom_action_0 = 2131296289;
    public static final int accessibility_custom_action_1 = 2131296290;
    public static final int accessibility_custom_action_10 = 2131296291;
    public static final int accessibility_custom_action_11 = 2131296292;
    public static final int accessibility_custom_action_12 = 2131296293;
    public static final int accessibility_custom_action_13 = 2131296294;
    public static final int accessibility_custom_action_14 = 2131296295;
    public static final int accessibility_custom_action_15 = 2131296296;
    public static final int accessibility_custom_action_16 = 2131296297;
    public static final int accessibility_custom_action_17 = 2131296298;
    public static final int accessibility_custom_action_18 = 2131296299;
    public static final int accessibility_custom_action_19 = 2131296300;
    public static final int accessibility_custom_action_2 = 2131296301;
    public static final int accessibility_custom_action_20 = 2131296302;
    public static final int accessibility_custom_action_21 = 2131296303;
    public static final int accessibility_custom_action_22 = 2131296304;
    public static final int accessibility_custom_action_23 = 2131296305;
    public static final int accessibility_custom_action_24 = 2131296306;
    public static final int accessibility_custom_action_25 = 2131296307;
    public static final int accessibility_custom_action_26 = 2131296308;
    public static final int accessibility_custom_action_27 = 2131296309;
    public static final int accessibility_custom_action_28 = 2131296310;
    public static final int accessibility_custom_action_29 = 2131296311;
    public static final int accessibility_custom_action_3 = 2131296312;
    public static final int accessibility_custom_action_30 = 2131296313;
    public static final int accessibility_custom_action_31 = 2131296314;
    public static final int accessibility_custom_action_4 = 2131296315;
    public static final int accessibility_custom_action_5 = 2131296316;
    public static final int accessibility_custom_action_6 = 2131296317;
    public static final int accessibility_custom_action_7 = 2131296318;
    public static final int accessibility_custom_action_8 = 2131296319;
    public static final int accessibility_custom_action_9 = 2131296320;
    /**
     * action0 precedes action_bar because the digit 0 (code 48) sorts before underscore (code 95).
     */
    public static final int action0 = 2131296321;
    public static final int action_bar = 2131296322;
    public static final int action_bar_activity_content = 2131296323;
    public static final int action_bar_container = 2131296324;
    public static final int action_bar_root = 2131296325;
    public static final int action_bar_spinner = 2131296326;
    public static final int action_bar_subtitle = 2131296327;
    public static final int action_bar_title = 2131296328;
    public static final int action_container = 2131296329;
    public static final int action_context_bar = 2131296330;
    public static final int action_divider = 2131296331;
    public static final int action_image = 2131296332;
    public static final int action_menu_divider = 2131296333;
    public static final int action_menu_presenter = 2131296334;
    public static final int action_mode_bar = 2131296335;
    public static final int action_mode_bar_stub = 2131296336;
    public static final int action_mode_close_button = 2131296337;
    public static final int action_text = 2131296342;
    public static final int actions = 2131296343;
    public static final int activity_chooser_view_content = 2131296344;
    public static final int add = 2131296345;
    public static final int adjust_height = 2131296346;
    public static final int adjust_width = 2131296347;
    public static final int alertTitle = 2131296348;
    public static final int aligned = 2131296349;
    public static final int all = 2131296350;
    public static final int always = 2131296351;
    public static final int animateToEnd = 2131296352;
    public static final int animateToStart = 2131296353;
    public static final int app_bar = 2131296354;
    public static final int asConfigured = 2131296356;
    public static final int async = 2131296357;
    public static final int audio_music_controller = 2131296358;
    public static final int auto = 2131296359;
    public static final int autoComplete = 2131296360;
    public static final int autoCompleteToEnd = 2131296361;
    public static final int autoCompleteToStart = 2131296362;
    public static final int automatic = 2131296363;
    public static final int background = 2131296364;
    public static final int badge_view = 2131296365;
    public static final int bar_determinate = 2131296366;
    public static final int bar_indeterminate = 2131296367;
    public static final int bar_query = 2131296371;
    public static final int barrier = 2131296372;
    public static final int base_popup_content_root = 2131296373;
    public static final int baseline = 2131296374;
    public static final int blocking = 2131296378;
    public static final int bold = 2131296379;
    public static final int bold_italic = 2131296380;
    public static final int borderless = 2131296382;
    public static final int bottom = 2131296383;
    public static final int bounce = 2131296387;
    public static final int box_count = 2131296388;
    public static final int brightnessSaturationFade = 2131296389;
    public static final int browser_actions_header_text = 2131296390;
    public static final int browser_actions_menu_item_icon = 2131296391;
    public static final int browser_actions_menu_item_text = 2131296392;
    public static final int browser_actions_menu_items = 2131296393;
    public static final int browser_actions_menu_view = 2131296394;
    /**
     * The btn_ constants are not consecutive: btn_live_chat is 2131296407 and btn_login is
     * 2131296409. A range test from btn_float_chat (2131296405) to btn_retry (2131296413) would
     * therefore also accept 2131296408, 2131296410 and 2131296411, which no constant here names.
     */
    public static final int btn_float_chat = 2131296405;
    public static final int btn_home_chat = 2131296406;
    public static final int btn_live_chat = 2131296407;
    public static final int btn_login = 2131296409;
    public static final int btn_restart = 2131296412;
    public static final int btn_retry = 2131296413;
    public static final int button = 2131296419;
    public static final int buttonPanel = 2131296420;
    public static final int calligraphy_tag_id = 2131296423;
    public static final int cancel_action = 2131296424;
    public static final int cancel_button = 2131296425;
    /**
     * From carbon_actionButton at 2131296426 through carbon_windowTitle at 2131296483, the 58
     * carbon_ constants fill every integer with no gap. Here, unlike most of the listing,
     * neighbours differ by exactly one; for example, carbon_clear is 2131296444 and carbon_copy is
     * 2131296445.
     */
    public static final int carbon_actionButton = 2131296426;
    public static final int carbon_autoCompleteLayoutRowText = 2131296427;
    public static final int carbon_autoCompleteResults = 2131296428;
    public static final int carbon_autoCompleteSearch = 2131296429;
    public static final int carbon_bannerIcon = 2131296430;
    public static final int carbon_bannerText = 2131296431;
    public static final int carbon_banner_buttons = 2131296432;
    public static final int carbon_banner_content = 2131296433;
    public static final int carbon_bottomDivider = 2131296434;
    public static final int carbon_bottomSheetRecycler = 2131296435;
    public static final int carbon_bottomSheetTitle = 2131296436;
    public static final int carbon_bubble = 2131296437;
    public static final int carbon_buttonContainer = 2131296438;
    public static final int carbon_buttonNegative = 2131296439;
    public static final int carbon_chipCheck = 2131296440;
    public static final int carbon_chipClose = 2131296441;
    public static final int carbon_chipContent = 2131296442;
    public static final int carbon_chipText = 2131296443;
    public static final int carbon_clear = 2131296444;
    public static final int carbon_copy = 2131296445;
    public static final int carbon_counter = 2131296446;
    public static final int carbon_cut = 2131296447;
    public static final int carbon_dialogText = 2131296448;
    public static final int carbon_error = 2131296449;
    public static final int carbon_groupExpandedIndicator = 2131296450;
    public static final int carbon_groupText = 2131296451;
    public static final int carbon_input = 2131296452;
    public static final int carbon_inputLayoutContainer = 2131296453;
    public static final int carbon_itemCheckText = 2131296454;
    public static final int carbon_itemText = 2131296455;
    public static final int carbon_label = 2131296456;
    public static final int carbon_mask = 2131296457;
    public static final int carbon_menuContainer = 2131296458;
    public static final int carbon_menuContent = 2131296459;
    public static final int carbon_menuStrip = 2131296460;
    public static final int carbon_messageText = 2131296461;
    public static final int carbon_panelExpandedIndicator = 2131296462;
    public static final int carbon_paste = 2131296463;
    public static final int carbon_popupContainer = 2131296464;
    public static final int carbon_popupContent = 2131296465;
    public static final int carbon_progressDialogText = 2131296466;
    public static final int carbon_selectAll = 2131296467;
    public static final int carbon_showPassword = 2131296468;
    public static final int carbon_snackbarContent = 2131296469;
    public static final int carbon_table = 2131296470;
    public static final int carbon_tableFooter = 2131296471;
    public static final int carbon_tableHeader = 2131296472;
    public static final int carbon_tableHeaderText = 2131296473;
    public static final int carbon_tablePageNumbers = 2131296474;
    public static final int carbon_tableRowNumber = 2131296475;
    public static final int carbon_toolbarContent = 2131296476;
    public static final int carbon_toolbarIcon = 2131296477;
    public static final int carbon_toolbarTitle = 2131296478;
    public static final int carbon_topDivider = 2131296479;
    public static final int carbon_voiceInput = 2131296480;
    public static final int carbon_window = 2131296481;
    public static final int carbon_windowContent = 2131296482;
    public static final int carbon_windowTitle = 2131296483;
    public static final int center = 2131296489;
    public static final int center_horizontal = 2131296490;
    public static final int center_vertical = 2131296491;
    public static final int chain = 2131296492;
    public static final int checkbox = 2131296497;
    public static final int checked = 2131296498;
    public static final int chip = 2131296501;
    /**
     * chip1 to chip3 are consecutive (2131296502 to 2131296504) and directly follow chip at
     * 2131296501.
     */
    public static final int chip1 = 2131296502;
    public static final int chip2 = 2131296503;
    public static final int chip3 = 2131296504;
    public static final int chip_group = 2131296505;
    public static final int chronometer = 2131296506;
    public static final int circle_center = 2131296510;
    public static final int circular_determinate = 2131296511;
    public static final int circular_indeterminate = 2131296512;
    public static final int cl_container = 2131296515;
    public static final int clear = 2131296522;
    public static final int clear_text = 2131296523;
    public static final int clip_horizontal = 2131296524;
    public static final int clip_vertical = 2131296525;
    public static final int clockwise = 2131296526;
    public static final int column = 2131296529;
    public static final int column_reverse = 2131296530;
    public static final int com_facebook_body_frame = 2131296531;
    public static final int com_facebook_button_xout = 2131296532;
    public static final int com_facebook_device_auth_instructions = 2131296533;
    public static final int com_facebook_fragment_container = 2131296534;
    public static final int com_facebook_login_fragment_progress_bar = 2131296535;
    public static final int com_facebook_smart_instructions_0 = 2131296536;
    public static final int com_facebook_smart_instructions_or = 2131296537;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296538;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131296539;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296540;
    public static final int confirm_button = 2131296541;
    public static final int confirmation_code = 2131296542;
    public static final int container = 2131296543;
    public static final int content = 2131296545;
    public static final int contentPanel = 2131296546;
    public static final int contiguous = 2131296547;
    public static final int continuous = 2131296548;
    public static final int controls = 2131296549;
    public static final int coordinator = 2131296550;
    public static final int cos = 2131296551;
    public static final int counterclockwise = 2131296552;
    public static final int custom = 2131296553;
    public static final int customPanel = 2131296554;
    public static final int customactivityoncrash_error_activity_image = 2131296555;
    public static final int customactivityoncrash_error_activity_more_info_button = 2131296556;
    public static final int customactivityoncrash_error_activity_restart_button = 2131296557;
    public static final int cut = 2131296558;
    public static final int dark = 2131296559;
    public static final int date_picker_actions = 2131296560;
    public static final int decelerate = 2131296561;
    public static final int decelerateAndComplete = 2131296562;
    public static final int decor_content_parent = 2131296563;
    public static final int default_activity_button = 2131296564;
    public static final int deltaRelative = 2131296566;
    public static final int design_bottom_sheet = 2131296569;
    public static final int design_menu_item_action_area = 2131296570;
    public static final int design_menu_item_action_area_stub = 2131296571;
    public static final int design_menu_item_text = 2131296572;
    public static final int design_navigation_view = 2131296573;
    public static final int dialog_button = 2131296574;
    public static final int discrete = 2131296580;
    public static final int disjoint = 2131296581;
    public static final int display_always = 2131296582;
    public static final int divider = 2131296583;
    public static final int divider_chat = 2131296587;
    public static final int dot = 2131296589;
    public static final int dragDown = 2131296590;
    public static final int dragEnd = 2131296591;
    public static final int dragLeft = 2131296592;
    public static final int dragRight = 2131296593;
    public static final int dragStart = 2131296594;
    public static final int dragUp = 2131296595;
    public static final int dropdown_menu = 2131296597;
    public static final int easeIn = 2131296598;
    public static final int easeInOut = 2131296599;
    public static final int easeOut = 2131296600;
    public static final int edit_query = 2131296601;
    public static final int edit_text = 2131296602;
    public static final int editable = 2131296603;
    public static final int elastic = 2131296604;
    public static final int end = 2131296605;
    public static final int endToStart = 2131296606;
    public static final int end_padder = 2131296607;
    public static final int expand_activities_button = 2131296653;
    public static final int expanded_menu = 2131296654;
    public static final int fade = 2131296655;
    public static final int fill = 2131296656;
    public static final int fill_horizontal = 2131296657;
    public static final int fill_vertical = 2131296658;
    public static final int filled = 2131296659;
    public static final int fit = 2131296660;
    public static final int fixed = 2131296662;
    public static final int flex_end = 2131296675;
    public static final int flex_start = 2131296676;
    public static final int flip = 2131296678;
    public static final int floating = 2131296679;
    public static final int fly = 2131296680;
    public static final int forever = 2131296681;
    public static final int fragment_container_view_tag = 2131296682;
    public static final int ghost_view = 2131296684;
    public static final int ghost_view_holder = 2131296685;
    public static final int glide_custom_view_target_tag = 2131296686;
    public static final int gone = 2131296687;
    public static final int group_divider = 2131296690;
    public static final int guideline = 2131296701;
    public static final int header_title = 2131296703;
    public static final int hint = 2131296705;
    public static final int home = 2131296706;
    public static final int home_chat_container = 2131296708;
    public static final int honorRequest = 2131296709;
    public static final int icon = 2131296711;
    public static final int icon_group = 2131296712;
    public static final int icon_only = 2131296713;
    public static final int ifContentScrolls = 2131296714;
    public static final int ifNotEmpty = 2131296715;
    public static final int ignore = 2131296717;
    public static final int ignoreRequest = 2131296718;
    public static final int image = 2131296719;
    public static final int indeterminate = 2131296720;
    public static final int info = 2131296721;
    public static final int inline = 2131296722;
    public static final int invisible = 2131296723;
    public static final int inward = 2131296724;
    public static final int italic = 2131296725;
    public static final int item_cancel = 2131296726;
    public static final int item_touch_helper_previous_elevation = 2131296727;
    public static final int iv_action_more = 2131296728;
    public static final int iv_app_icon = 2131296731;
    public static final int iv_audio_search = 2131296738;
    public static final int iv_audio_setting = 2131296739;
    public static final int iv_avatar = 2131296741;
    public static final int iv_avatar_edit = 2131296742;
    public static final int iv_back = 2131296743;
    public static final int iv_book_menu = 2131296747;
    public static final int iv_book_search = 2131296748;
    public static final int iv_clear = 2131296751;
    public static final int iv_enter = 2131296762;
    public static final int iv_fullscreen = 2131296767;
    public static final int iv_icon = 2131296770;
    public static final int iv_image = 2131296771;
    public static final int iv_mic = 2131296792;
    public static final int iv_more_chat = 2131296793;
    public static final int iv_more_contact_us = 2131296795;
    public static final int iv_more_message = 2131296796;
    public static final int iv_navigation = 2131296798;
    public static final int iv_play_pause = 2131296801;
    public static final int iv_share = 2131296824;
    public static final int iv_thumbnail = 2131296831;
    public static final int iv_video_search = 2131296833;
    public static final int jumpToEnd = 2131296834;
    public static final int jumpToStart = 2131296835;
    public static final int labelGroup = 2131296836;
    public static final int labeled = 2131296837;
    public static final int large = 2131296838;
    public static final int largeLabel = 2131296839;
    public static final int layout = 2131296840;
    public static final int layout_player = 2131296841;
    public static final int left = 2131296848;
    public static final int leftToRight = 2131296849;
    public static final int left_drawer = 2131296851;
    public static final int light = 2131296852;
    public static final int line1 = 2131296854;
    public static final int line3 = 2131296855;
    public static final int linear = 2131296860;
    public static final int listMode = 2131296861;
    public static final int list_item = 2131296862;
    public static final int ll_chat = 2131296869;
    public static final int ll_chat_multi = 2131296870;
    public static final int ll_container = 2131296871;
    public static final int ll_edit_text = 2131296874;
    public static final int ll_more_chat = 2131296882;
    public static final int ll_more_contact_us = 2131296883;
    public static final int ll_more_message = 2131296884;
    public static final int ll_tab = 2131296892;
    public static final int ll_toolbar = 2131296893;
    public static final int ll_video_title = 2131296894;
    public static final int loading_layout = 2131296896;
    public static final int loading_layout_bottom = 2131296897;
    public static final int loading_layout_land = 2131296898;
    public static final int masked = 2131296900;
    /**
     * The 19 material_ constants run without gaps from 2131296901 to 2131296919. The names from
     * media_actions to motion_layout then fill 2131296920 to 2131296932, except that 2131296921 is
     * left unnamed.
     */
    public static final int material_clock_display = 2131296901;
    public static final int material_clock_face = 2131296902;
    public static final int material_clock_hand = 2131296903;
    public static final int material_clock_period_am_button = 2131296904;
    public static final int material_clock_period_pm_button = 2131296905;
    public static final int material_clock_period_toggle = 2131296906;
    public static final int material_hour_text_input = 2131296907;
    public static final int material_hour_tv = 2131296908;
    public static final int material_label = 2131296909;
    public static final int material_minute_text_input = 2131296910;
    public static final int material_minute_tv = 2131296911;
    public static final int material_textinput_timepicker = 2131296912;
    public static final int material_timepicker_cancel_button = 2131296913;
    public static final int material_timepicker_container = 2131296914;
    public static final int material_timepicker_edit_text = 2131296915;
    public static final int material_timepicker_mode_button = 2131296916;
    public static final int material_timepicker_ok_button = 2131296917;
    public static final int material_timepicker_view = 2131296918;
    public static final int material_value_index = 2131296919;
    public static final int media_actions = 2131296920;
    public static final int message = 2131296922;
    public static final int middle = 2131296923;
    public static final int mini = 2131296924;
    public static final int month_grid = 2131296925;
    public static final int month_navigation_bar = 2131296926;
    public static final int month_navigation_fragment_toggle = 2131296927;
    public static final int month_navigation_next = 2131296928;
    public static final int month_navigation_previous = 2131296929;
    public static final int month_title = 2131296930;
    public static final int motion_base = 2131296931;
    public static final int motion_layout = 2131296932;
    /**
     * The 23 mtrl_ constants are consecutive, from 2131296933 to 2131296955, and continue directly
     * after motion_layout at 2131296932.
     */
    public static final int mtrl_anchor_parent = 2131296933;
    public static final int mtrl_calendar_day_selector_frame = 2131296934;
    public static final int mtrl_calendar_days_of_week = 2131296935;
    public static final int mtrl_calendar_frame = 2131296936;
    public static final int mtrl_calendar_main_pane = 2131296937;
    public static final int mtrl_calendar_months = 2131296938;
    public static final int mtrl_calendar_selection_frame = 2131296939;
    public static final int mtrl_calendar_text_input_frame = 2131296940;
    public static final int mtrl_calendar_year_selector_frame = 2131296941;
    public static final int mtrl_card_checked_layer_id = 2131296942;
    public static final int mtrl_child_content_container = 2131296943;
    public static final int mtrl_internal_children_alpha_tag = 2131296944;
    public static final int mtrl_motion_snapshot_view = 2131296945;
    public static final int mtrl_picker_fullscreen = 2131296946;
    public static final int mtrl_picker_header = 2131296947;
    public static final int mtrl_picker_header_selection_text = 2131296948;
    public static final int mtrl_picker_header_title_and_selection = 2131296949;
    public static final int mtrl_picker_header_toggle = 2131296950;
    public static final int mtrl_picker_text_input_date = 2131296951;
    public static final int mtrl_picker_text_input_range_end = 2131296952;
    public static final int mtrl_picker_text_input_range_start = 2131296953;
    public static final int mtrl_picker_title_text = 2131296954;
    public static final int mtrl_view_tag_bottom_padding = 2131296955;
    public static final int multi = 2131296956;
    public static final int multiSelect = 2131296957;
    public static final int multiply = 2131296958;
    public static final int nav = 2131296960;
    public static final int navigation_header_container = 2131296962;
    public static final int never = 2131296963;
    public static final int never_display = 2131296964;
    public static final int none = 2131296966;
    public static final int normal = 2131296967;
    public static final int nothing_icon = 2131296969;
    public static final int nothing_text = 2131296970;
    public static final int nothing_view = 2131296971;
    public static final int notification_background = 2131296972;
    public static final int notification_main_column = 2131296973;
    public static final int notification_main_column_container = 2131296974;
    public static final int nowrap = 2131296975;
    public static final int off = 2131296976;
    public static final int on = 2131296977;
    public static final int open_graph = 2131296979;
    public static final int outline = 2131296980;
    public static final int outward = 2131296981;
    public static final int over = 2131296983;
    public static final int packed = 2131296984;
    public static final int page = 2131296985;
    public static final int parallax = 2131296987;
    public static final int parent = 2131296988;
    public static final int parentPanel = 2131296989;
    public static final int parentRelative = 2131296990;
    public static final int parent_matrix = 2131296991;
    public static final int password_toggle = 2131296992;
    public static final int path = 2131296993;
    public static final int pathRelative = 2131296994;
    public static final int percent = 2131297000;
    public static final int persistent = 2131297001;
    public static final int pin = 2131297002;
    public static final int platform_view = 2131297003;
    public static final int player_view = 2131297004;
    public static final int pop = 2131297005;
    public static final int position = 2131297006;
    public static final int postLayout = 2131297007;
    public static final int progress = 2131297008;
    public static final int progressWidth = 2131297009;
    public static final int progress_bar = 2131297010;
    public static final int progress_circular = 2131297011;
    public static final int progress_horizontal = 2131297012;
    public static final int radio = 2131297013;
    public static final int rb_btn = 2131297015;
    public static final int rb_locale = 2131297019;
    public static final int rectangles = 2131297026;
    public static final int recycler = 2131297027;
    public static final int recyclerView = 2131297028;
    public static final int refresh_layout = 2131297030;
    public static final int refresh_layout_land = 2131297031;
    public static final int reverseSawtooth = 2131297032;
    public static final int right = 2131297037;
    public static final int rightToLeft = 2131297038;
    public static final int right_icon = 2131297039;
    public static final int right_side = 2131297040;
    public static final int rounded = 2131297047;
    public static final int row = 2131297048;
    public static final int row_index_key = 2131297049;
    public static final int row_reverse = 2131297050;
    public static final int rv_group_list = 2131297059;
    public static final int rv_list = 2131297061;
    public static final int rv_list_land = 2131297062;
    public static final int rv_more_recommend = 2131297063;
    public static final int rv_share_list = 2131297067;
    public static final int save_non_transition_alpha = 2131297068;
    public static final int save_overlay_view = 2131297069;
    public static final int sawtooth = 2131297070;
    public static final int sc_more_night_mode = 2131297076;
    public static final int scale = 2131297080;
    public static final int screen = 2131297081;
    public static final int scrollIndicatorDown = 2131297083;
    public static final int scrollIndicatorUp = 2131297084;
    public static final int scrollView = 2131297085;
    public static final int scrollable = 2131297088;
    public static final int search_badge = 2131297089;
    public static final int search_bar = 2131297090;
    public static final int search_button = 2131297091;
    public static final int search_close_btn = 2131297092;
    public static final int search_edit_frame = 2131297094;
    public static final int search_go_btn = 2131297095;
    public static final int search_mag_icon = 2131297096;
    public static final int search_plate = 2131297097;
    public static final int search_src_text = 2131297098;
    public static final int search_view = 2131297099;
    public static final int search_voice_btn = 2131297100;
    public static final int seek_bar = 2131297101;
    public static final int select_dialog_listview = 2131297102;
    public static final int selected = 2131297103;
    public static final int selection_type = 2131297104;
    public static final int shortcut = 2131297106;
    public static final int showPassword = 2131297109;
    public static final int sin = 2131297111;
    public static final int single = 2131297112;
    public static final int singleSelect = 2131297113;
    public static final int slide = 2131297115;
    public static final int small = 2131297116;
    public static final int smallLabel = 2131297117;
    public static final int sml_item_root = 2131297118;
    public static final int snackbar_action = 2131297119;
    public static final int snackbar_text = 2131297120;
    public static final int space_around = 2131297123;
    public static final int space_between = 2131297124;
    public static final int space_evenly = 2131297125;
    public static final int spacer = 2131297126;
    public static final int special_effects_controller_view_tag = 2131297127;
    public static final int spline = 2131297129;
    public static final int split_action_bar = 2131297130;
    public static final int spread = 2131297132;
    public static final int spread_inside = 2131297133;
    public static final int square = 2131297134;
    public static final int src_atop = 2131297135;
    public static final int src_in = 2131297136;
    public static final int src_over = 2131297137;
    public static final int srl_classics_arrow = 2131297138;
    public static final int srl_classics_center = 2131297139;
    public static final int srl_classics_progress = 2131297140;
    public static final int srl_classics_title = 2131297141;
    public static final int srl_classics_update = 2131297142;
    public static final int standard = 2131297143;
    public static final int start = 2131297144;
    public static final int startHorizontal = 2131297145;
    public static final int startToEnd = 2131297146;
    public static final int startVertical = 2131297147;
    public static final int staticLayout = 2131297149;
    public static final int staticPostLayout = 2131297150;
    public static final int status_bar_latest_event_content = 2131297151;
    public static final int statusbarutil_fake_status_bar_view = 2131297153;
    public static final int statusbarutil_translucent_view = 2131297154;
    public static final int stop = 2131297155;
    public static final int stretch = 2131297156;
    public static final int submenuarrow = 2131297157;
    public static final int submit_area = 2131297158;
    public static final int tabMode = 2131297167;
    public static final int tab_layout = 2131297170;
    /**
     * Inside the tag_ run, tag_accessibility_pane_title is 2131297177 and
     * tag_screen_reader_focusable is 2131297181, which leaves three unnamed values between them.
     */
    public static final int tag_accessibility_actions = 2131297174;
    public static final int tag_accessibility_clickable_spans = 2131297175;
    public static final int tag_accessibility_heading = 2131297176;
    public static final int tag_accessibility_pane_title = 2131297177;
    public static final int tag_screen_reader_focusable = 2131297181;
    public static final int tag_state_description = 2131297182;
    public static final int tag_transition_group = 2131297183;
    public static final int tag_unhandled_key_event_manager = 2131297184;
    public static final int tag_unhandled_key_listeners = 2131297185;
    public static final int test_checkbox_android_button_tint = 2131297189;
    public static final int test_checkbox_app_button_tint = 2131297190;
    public static final int test_radiobutton_android_button_tint = 2131297191;
    public static final int test_radiobutton_app_button_tint = 2131297192;
    public static final int text = 2131297193;
    public static final int text2 = 2131297194;
    public static final int textSpacerNoButtons = 2131297196;
    public static final int textSpacerNoTitle = 2131297197;
    public static final int text_input_end_icon = 2131297200;
    public static final int text_input_error_icon = 2131297201;
    public static final int text_input_start_icon = 2131297202;
    public static final int text_view = 2131297203;
    public static final int textinput_counter = 2131297204;
    public static final int textinput_error = 2131297205;
    public static final int textinput_helper_text = 2131297206;
    public static final int textinput_placeholder = 2131297207;
    public static final int textinput_prefix_text = 2131297208;
    public static final int textinput_suffix_text = 2131297209;
    public static final int time = 2131297223;
    public static final int title = 2131297224;
    public static final int titleDividerNoCustom = 2131297225;
    public static final int title_template = 2131297226;
    public static final int toolbar = 2131297229;
    public static final int top = 2131297232;
    public static final int topPanel = 2131297233;
    public static final int touch_outside = 2131297237;
    /**
     * The five transition_ constants are consecutive, from 2131297241 to 2131297245.
     */
    public static final int transition_current_scene = 2131297241;
    public static final int transition_layout_save = 2131297242;
    public static final int transition_position = 2131297243;
    public static final int transition_scene_layoutid_cache = 2131297244;
    public static final int transition_transform = 2131297245;
    public static final int triangle = 2131297246;
    public static final int tv_app_name = 2131297255;
    public static final int tv_category_child_title = 2131297273;
    public static final int tv_category_title = 2131297274;
    public static final int tv_current_time = 2131297284;
    public static final int tv_delete = 2131297287;
    public static final int tv_download_bytes = 2131297289;
    public static final int tv_download_percent = 2131297291;
    public static final int tv_duration = 2131297293;
    public static final int tv_guide1 = 2131297305;
    public static final int tv_guide2 = 2131297306;
    public static final int tv_log = 2131297314;
    /**
     * The eleven tv_more_ constants are consecutive, from 2131297323 to 2131297333, and in string
     * order they sit between tv_log and tv_name.
     */
    public static final int tv_more_about_app = 2131297323;
    public static final int tv_more_about_us = 2131297324;
    public static final int tv_more_chat = 2131297325;
    public static final int tv_more_contact_us = 2131297326;
    public static final int tv_more_data_usage = 2131297327;
    public static final int tv_more_feedback = 2131297328;
    public static final int tv_more_language = 2131297329;
    public static final int tv_more_message = 2131297330;
    public static final int tv_more_recommend_app = 2131297331;
    public static final int tv_more_settings = 2131297332;
    public static final int tv_more_share_app = 2131297333;
    public static final int tv_name = 2131297337;
    public static final int tv_next_play = 2131297339;
    public static final int tv_playlist_title = 2131297361;
    public static final int tv_server = 2131297375;
    public static final int tv_share_title = 2131297376;
    public static final int tv_summary = 2131297384;
    public static final int tv_text = 2131297386;
    public static final int tv_title = 2131297388;
    public static final int tv_video_count = 2131297395;
    public static final int tv_video_description = 2131297396;
    public static final int tv_video_publish_date = 2131297397;
    /**
     * tv_video_showAll sorts after tv_video_publish_date because s follows p. The capital A later
     * in the name has no effect, since the comparison stops at the first character that differs.
     */
    public static final int tv_video_showAll = 2131297398;
    public static final int unchecked = 2131297402;
    public static final int uniform = 2131297403;
    public static final int unknown = 2131297404;
    public static final int unlabeled = 2131297405;
    public static final int up = 2131297406;
    public static final int v_black_line_mask = 2131297408;
    public static final int v_bottom_mask = 2131297409;
    public static final int view_divider = 2131297418;
    public static final int view_offset_helper = 2131297423;
    public static final int view_pager = 2131297424;
    public static final int view_shadow = 2131297426;
    public static final int view_tree_lifecycle_owner = 2131297428;
    public static final int view_tree_saved_state_registry_owner = 2131297429;
    public static final int view_tree_view_model_store_owner = 2131297430;
    public static final int visible = 2131297432;
    public static final int visible_removing_fragment_view_tag = 2131297433;
    public static final int voiceInput = 2131297434;
    public static final int vs_login = 2131297435;
    public static final int whenInvalid = 2131297439;
    public static final int wide = 2131297441;
    public static final int withinBounds = 2131297443;
    public static final int wrap = 2131297444;
    public static final int wrap_content = 2131297445;
    public static final int wrap_reverse = 2131297446;
    /**
     * This is the largest value here. Since Integer.MAX_VALUE is 2147483647, adding more than
     * 16186200 to this constant in int arithmetic overflows to a negative number. Every value
     * listed is positive, so a negative int never equals any of these constants.
     */
    public static final int zero_corner_chip = 2131297447;

    /**
     * The private constructor blocks instantiation from other classes. The class has no instance
     * fields, so an instance would carry nothing, and it is used only through its static
     * constants.
     */
    private R$id() {
    }
}

/*
 * Maps integer resource names to fixed int ids in a final class whose private constructor blocks
 * instances. The ids run from 2131361792 to 2131361826, above every drawable and fraction id
 * shown, so none collides with them.
 */
package org.ElvaNor.video;

public final class R$integer {
    /**
     * The first eleven fields take consecutive ids, 2131361792 to 2131361802.
     */
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int alert_dialog_width = 2131361794;
    public static final int app_bar_elevation_anim_duration = 2131361795;
    public static final int audio_album_alpha = 2131361796;
    public static final int bottom_sheet_slide_duration = 2131361797;
    public static final int cancel_button_image_alpha = 2131361798;
    public static final int carbon_snackbarDuration = 2131361799;
    public static final int config_tooltipAnimTime = 2131361800;
    public static final int design_snackbar_text_max_lines = 2131361801;
    public static final int design_tab_indicator_anim_duration_ms = 2131361802;
    /**
     * Three values are skipped before google_play_services_version, which sits at 2131361806.
     */
    public static final int google_play_services_version = 2131361806;
    public static final int hide_password_duration = 2131361807;
    public static final int integerx_3_4 = 2131361810;
    /**
     * mtrl_badge_max_character_count starts a run of twelve consecutive ids, ending with
     * status_bar_notification_info_maxnum at 2131361826.
     */
    public static final int mtrl_badge_max_character_count = 2131361815;
    public static final int mtrl_btn_anim_delay_ms = 2131361816;
    public static final int mtrl_btn_anim_duration_ms = 2131361817;
    public static final int mtrl_calendar_header_orientation = 2131361818;
    public static final int mtrl_calendar_selection_text_lines = 2131361819;
    public static final int mtrl_calendar_year_selector_span = 2131361820;
    public static final int mtrl_card_anim_delay_ms = 2131361821;
    public static final int mtrl_card_anim_duration_ms = 2131361822;
    public static final int mtrl_chip_anim_duration = 2131361823;
    public static final int mtrl_tab_indicator_anim_duration_ms = 2131361824;
    public static final int show_password_duration = 2131361825;
    public static final int status_bar_notification_info_maxnum = 2131361826;

    private R$integer() {
    }
}

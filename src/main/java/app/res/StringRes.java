/*
 * Holds string resource ids as ints. Every field has a fixed number except
 * hint_input_feedback_content, which reads R when the class is initialised.
 */
package app.res;

public final class StringRes {
    /**
     * These are ids, not text: the text comes from resolving the id through Android's Resources,
     * so a locale change alters the text but never the number.
     */
    public static int about_us = 2131755035;
    public static int accountReminder = 2131755036;
    public static int accountReminderContext = 2131755037;
    public static int agreement = 2131755038;
    /**
     * The values ascend in the alphabetical order of the field names, even where neighbouring
     * numbers leave gaps.
     */
    public static int app_name = 2131755041;
    public static int app_version_size = 2131755043;
    public static int cancel = 2131755058;
    public static int confirm = 2131755064;
    public static int detect_new_version = 2131755065;
    public static int dialog_go_to_open = 2131755066;
    public static int dialog_overlay_permission_content = 2131755067;
    public static int dialog_permission_title = 2131755068;
    public static int download_failed_no_network_retry = 2131755069;
    public static int download_failed_retry = 2131755070;
    public static int exit = 2131755073;
    public static int fold_up = 2131755077;
    public static int function_setting = 2131755078;
    public static int go_on = 2131755079;
    public static int help_and_feedback = 2131755080;
    public static int hint_desc_question = 2131755082;
    /**
     * Not in the compiled table this holder was taken from; it takes the id aapt gives it.
     */
    public static int hint_input_feedback_content = R.string.hint_input_feedback_content;
    public static int hint_submit_feedback_failed = 2131755083;
    public static int hint_submit_feedback_success = 2131755084;
    public static int input_validation_error = 2131755086;
    public static int launch_service_provider = 2131755088;
    public static int logout = 2131755089;
    public static int mobile_data_when_update_hint = 2131755127;
    public static int network_error = 2131755190;
    public static int other_function = 2131755197;
    public static int page_load_failed = 2131755198;
    public static int pendant_setting = 2131755213;
    public static int pendant_switch = 2131755214;
    public static int policy = 2131755215;
    public static int privacy_policy = 2131755216;
    /**
     * reLogin and re_open_app differ in naming style; each field name has to equal its resource
     * name exactly, since the id was assigned to that name.
     */
    public static int reLogin = 2131755217;
    public static int re_open_app = 2131755218;
    public static int reload = 2131755219;
    public static int resource_download_error = 2131755220;
    public static int retry_now = 2131755221;
    public static int server_error = 2131755226;
    public static int setup_nickname_dialog_content = 2131755228;
    public static int setup_nickname_dialog_hint = 2131755229;
    public static int setup_nickname_dialog_title = 2131755230;
    public static int splash_notice = 2131755234;
    public static int submit = 2131755236;
    public static int submitting = 2131755237;
    public static int theme_store_app_name = 2131755239;
    public static int theme_store_version_too_low = 2131755240;
    public static int title_dashboard = 2131755241;
    public static int title_home = 2131755242;
    public static int title_mine = 2131755243;
    public static int update_ai_desk_note = 2131755244;
    /**
     * The eleven update_ fields, from update_ai_desk_note to update_theme_store_note, take
     * consecutive values, so no other string id falls among them.
     */
    public static int update_app_progress = 2131755245;
    public static int update_now = 2131755246;
    public static int update_progress = 2131755247;
    public static int update_resource_content = 2131755248;
    public static int update_resource_failed = 2131755249;
    public static int update_resource_now = 2131755250;
    public static int update_resource_success = 2131755251;
    public static int update_resource_title = 2131755252;
    public static int update_resource_title_updating = 2131755253;
    public static int update_theme_store_note = 2131755254;
    public static int user_agreement = 2131755255;
    public static int user_notice = 2131755256;
    /**
     * user_notice and its six user_notice_ fields likewise take consecutive values.
     */
    public static int user_notice_content1 = 2131755257;
    public static int user_notice_content2 = 2131755258;
    public static int user_notice_negative_btn = 2131755259;
    public static int user_notice_positive_btn = 2131755260;
    public static int user_notice_privacy_police_link = 2131755261;
    public static int user_notice_user_agreement_link = 2131755262;
    public static int wallpaper_switch = 2131755264;
}

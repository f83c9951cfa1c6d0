/*
 * Holds public static int fields, one per string name, each set to a fixed number when the class
 * loads. The fields are not final, so any code can reassign them and every reader sees the latest
 * write. They are also not compile-time constants, so they cannot be used as switch case labels or
 * annotation values.
 */
package resources2;

public final class StringResources {
    /**
     * Values rise by one per field in declaration order through abc_toolbar_collapse_description.
     * The fields after it keep rising but skip values, so each number must be read from its field
     * by name rather than worked out from its position.
     */
    public static int abc_action_bar_home_description = 2131755008;
    public static int abc_action_bar_up_description = 2131755009;
    public static int abc_action_menu_overflow_description = 2131755010;
    public static int abc_action_mode_done = 2131755011;
    public static int abc_activity_chooser_view_see_all = 2131755012;
    public static int abc_activitychooserview_choose_application = 2131755013;
    public static int abc_capital_off = 2131755014;
    public static int abc_capital_on = 2131755015;
    public static int abc_menu_alt_shortcut_label = 2131755016;
    public static int abc_menu_ctrl_shortcut_label = 2131755017;
    public static int abc_menu_delete_shortcut_label = 2131755018;
    public static int abc_menu_enter_shortcut_label = 2131755019;
    public static int abc_menu_function_shortcut_label = 2131755020;
    public static int abc_menu_meta_shortcut_label = 2131755021;
    public static int abc_menu_shift_shortcut_label = 2131755022;
    public static int abc_menu_space_shortcut_label = 2131755023;
    public static int abc_menu_sym_shortcut_label = 2131755024;
    public static int abc_prepend_shortcut_label = 2131755025;
    public static int abc_search_hint = 2131755026;
    public static int abc_searchview_description_clear = 2131755027;
    public static int abc_searchview_description_query = 2131755028;
    public static int abc_searchview_description_search = 2131755029;
    public static int abc_searchview_description_submit = 2131755030;
    public static int abc_searchview_description_voice = 2131755031;
    public static int abc_shareactionprovider_share_with = 2131755032;
    public static int abc_shareactionprovider_share_with_application = 2131755033;
    public static int abc_toolbar_collapse_description = 2131755034;
    public static int app_name = 2131755041;
    public static int search_menu_title = 2131755222;
    public static int status_bar_notification_info_overflow = 2131755235;
    public static int web_container_sdk_engine_link_warn = 2131755265;
    public static int web_container_sdk_engine_link_warn_v2 = 2131755266;
}

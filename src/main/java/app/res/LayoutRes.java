/*
 * Holds layout resource ids for activities, fragments, dialogs and the home page's empty and
 * loading states, grouped by their act_, frag_, dialog_ and layout_ prefixes.
 */
package app.res;

public final class LayoutRes {
    /**
     * Each value names a layout to inflate, not a view; passing one where a view id is expected
     * finds nothing.
     */
    public static int act_about = 2131427356;
    public static int act_feedback = 2131427357;

    public static int act_function_setting = 2131427359;
    public static int act_login = 2131427361;
    public static int act_main = 2131427362;
    public static int dialog_bottom = 2131427386;
    public static int dialog_bottom_alert = 2131427387;
    public static int dialog_force_update_app = 2131427388;
    public static int dialog_force_update_theme_store = 2131427389;
    public static int dialog_input = 2131427390;
    public static int dialog_permission = 2131427391;
    public static int dialog_update_resource = 2131427392;
    public static int frag_dashboard = 2131427393;
    public static int frag_home = 2131427394;
    public static int layout_home_web_empty = 2131427398;
    public static int layout_home_web_loading = 2131427399;
}

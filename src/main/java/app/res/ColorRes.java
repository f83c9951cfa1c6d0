/*
 * Holds colour resource ids as plain ints, copied from the app's compiled resource table.
 */
package app.res;

public final class ColorRes {
    /**
     * The fields are static but not final, so they are not compile-time constants and cannot serve
     * as switch case labels.
     */
    public static int bottom_nav_item_color = 2131034151;
    public static int dialog_bg = 2131034206;
    public static int dialog_content_text = 2131034207;
    public static int dialog_link_color = 2131034208;
    public static int dialog_title = 2131034209;
    public static int feedback_bg = 2131034216;
    public static int loading_progress = 2131034222;
    public static int progress_bg = 2131034874;
    public static int progress_second_bg = 2131034875;
}

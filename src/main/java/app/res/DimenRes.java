/*
 * Holds the dimension resource ids for dialog margins and for the progress button's corner radius
 * and text size.
 */
package app.res;

public final class DimenRes {
    public static int dialog_horizontal_margin = 2131099793;
    public static int dialog_vertical_margin = 2131099794;
    public static int progress_button_corner_radius = 2131100432;
    public static int progress_text_size = 2131100433;
}

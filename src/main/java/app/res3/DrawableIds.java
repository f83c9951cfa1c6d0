/*
 * Drawable resource ids, held as non-final static int fields with fixed hex values.
 */
package app.res3;

public final class DrawableIds {

    public static int shape_bg_button = 0x7f070100;

    public static int ic_arrow = 0x7f070090;

    public static int ic_back_black = 0x7f070092;
}

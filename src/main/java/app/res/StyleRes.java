/*
 * Holds style ids: one dialog animation style and two themes, Theme_Main and Theme_Transparent.
 */
package app.res;

public final class StyleRes {
    public static int BottomDialogAnimation = 2131820827;
    public static int Theme_Main = 2131821102;
    public static int Theme_Transparent = 2131821177;
}

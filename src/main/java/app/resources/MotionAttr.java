package app.resources;

import com.google.android.material.R;

/**
 * Theme attribute IDs (motion tokens and theme overlays) from the material library. Not final, so
 * each use reads the current value.
 */
public final class MotionAttr {
    public static int materialThemeOverlay = R.attr.materialThemeOverlay;
    public static int motionDurationShort1 = R.attr.motionDurationShort1;
    public static int motionDurationShort2 = R.attr.motionDurationShort2;
    public static int motionEasingLinearInterpolator = R.attr.motionEasingLinearInterpolator;
    public static int theme = R.attr.theme;
}

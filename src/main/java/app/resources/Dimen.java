package app.resources;

import com.google.android.material.R;

/**
 * Dimension IDs of the bottom navigation, from the material library. Not final, so each use reads
 * the current value.
 */
public final class Dimen {
    public static int design_bottom_navigation_active_item_max_width = R.dimen.design_bottom_navigation_active_item_max_width;
    public static int design_bottom_navigation_active_item_min_width = R.dimen.design_bottom_navigation_active_item_min_width;
    public static int design_bottom_navigation_item_max_width = R.dimen.design_bottom_navigation_item_max_width;
    public static int design_bottom_navigation_item_min_width = R.dimen.design_bottom_navigation_item_min_width;
    public static int design_bottom_navigation_margin = R.dimen.design_bottom_navigation_margin;
}

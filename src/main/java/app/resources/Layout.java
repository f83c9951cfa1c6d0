package app.resources;

import com.google.android.material.R;

/**
 * Layout IDs from the material library. Not final, so each use reads the current value.
 */
public final class Layout {
    public static int design_bottom_navigation_item = R.layout.design_bottom_navigation_item;
}

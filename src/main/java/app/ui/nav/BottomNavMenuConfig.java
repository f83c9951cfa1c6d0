/*
 * Navigation bar item view that BottomNavView creates for each menu item, supplying the
 * bottom-navigation margin dimension and the item layout resource.
 */
package app.ui.nav;

import android.content.Context;

import app.resources.Dimen;
import app.resources.Layout;

public final class BottomNavMenuConfig extends com.google.android.material.navigation.NavigationBarItemView {
    @Override
    public int getItemDefaultMarginResId() {
        return Dimen.design_bottom_navigation_margin;
    }

    @Override
    public int getItemLayoutResId() {
        return Layout.design_bottom_navigation_item;
    }

    public BottomNavMenuConfig(Context ctx) {
        super(ctx);
    }
}

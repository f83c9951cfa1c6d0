/*
 * Measures and lays out the items of a bottom navigation bar in one row, creating each item as a
 * BottomNavMenuConfig. onMeasure stores a width for every child in itemWidths, giving the selected
 * item more room when labels shift and horizontal translation is enabled, then measures each
 * visible child exactly at its width. onLayout places visible children side by side in that order,
 * mirrored for right-to-left layouts. The bar is as wide as its items together and is centered in
 * its parent.
 */
package app.ui.nav;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.material.navigation.NavigationBarMenuView;

import java.util.ArrayList;
import java.util.WeakHashMap;

import app.resources.Dimen;

public final class BottomNavView extends NavigationBarMenuView {
    /**
     * One width per child, indexed by child position and rebuilt on every measure pass.
     */
    public final ArrayList itemWidths;
    public final int itemMaxWidth;
    public final int itemMinWidth;
    public final int activeItemMaxWidth;
    public final int activeItemMinWidth;
    public boolean horizontalTranslationEnabled;

    public BottomNavView(Context ctx) {
        super(ctx);
        this.itemWidths = new ArrayList();
        // WRAP_CONTENT in both directions with CENTER gravity, so a bar narrower than its parent
        // sits in the middle.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = 17;
        setLayoutParams(lp);
        Resources res = getResources();
        this.itemMaxWidth = res.getDimensionPixelSize(Dimen.design_bottom_navigation_item_max_width);
        this.itemMinWidth = res.getDimensionPixelSize(Dimen.design_bottom_navigation_item_min_width);
        this.activeItemMaxWidth = res.getDimensionPixelSize(Dimen.design_bottom_navigation_active_item_max_width);
        this.activeItemMinWidth = res.getDimensionPixelSize(Dimen.design_bottom_navigation_active_item_min_width);
    }

    @Override
    public final com.google.android.material.navigation.NavigationBarItemView createNavigationBarItemView(Context ctx) {
        return new BottomNavMenuConfig(ctx);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int totalWidth = r - l;
        int height = b - t;
        int offset = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                // In a right-to-left layout, children are placed from the right edge leftwards
                // using the same running offset.
                if (getLayoutDirection() == 1) {
                    int right = totalWidth - offset;
                    child.layout(right - child.getMeasuredWidth(), 0, right, height);
                } else {
                    child.layout(offset, 0, child.getMeasuredWidth() + offset, height);
                }
                offset += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        MenuBuilder menu = getMenu();
        int totalWidth = View.MeasureSpec.getSize(widthSpec);
        int visibleItems = menu.getVisibleItems().size();
        int childCount = getChildCount();
        ArrayList widths = this.itemWidths;
        widths.clear();
        int height = View.MeasureSpec.getSize(heightSpec);
        // Every child is measured with exactly the bar's height.
        int heightSpecExact = View.MeasureSpec.makeMeasureSpec(height, 1073741824);

        if (isShifting(getLabelVisibilityMode(), visibleItems) && this.horizontalTranslationEnabled) {
            View selected = getChildAt(getSelectedItemPosition());
            int minWidth = this.activeItemMinWidth;
            if (selected.getVisibility() != 8) {
                // The selected item is measured with at most activeItemMaxWidth to learn its
                // natural width, which replaces activeItemMinWidth when larger.
                selected.measure(View.MeasureSpec.makeMeasureSpec(this.activeItemMaxWidth, Integer.MIN_VALUE), heightSpecExact);
                minWidth = Math.max(minWidth, selected.getMeasuredWidth());
            }

            int count = visibleItems - (selected.getVisibility() != 8 ? 1 : 0);
            // Example: width 360, four visible items, activeItemMinWidth 96, natural width 110,
            // activeItemMaxWidth 168, itemMinWidth 56, itemMaxWidth 168: count is 3 and the
            // selected width is min(360 - 168, 110) = 110. The other items get min(250 / 3, 168) =
            // 83, leaving a remainder of 1.
            int selectedWidth = Math.min(totalWidth - this.itemMinWidth * count, Math.min(minWidth, this.activeItemMaxWidth));
            int remainingWidth = totalWidth - selectedWidth;
            // Avoids division by zero when the selected item is the only visible one.
            int denominator = count != 0 ? count : 1;
            int normalWidth = Math.min(remainingWidth / denominator, this.itemMaxWidth);
            int remainder = remainingWidth - count * normalWidth;

            for (int i = 0; i < childCount; i++) {
                int w = 0;
                if (getChildAt(i).getVisibility() != 8) {
                    if (i == getSelectedItemPosition()) {
                        w = selectedWidth;
                    } else {
                        w = normalWidth;
                    }
                    // Leftover pixels go one each to the first visible children in order, the
                    // selected one included, so in the example the first item gets 84, or 111 if
                    // it is selected.
                    if (remainder > 0) {
                        w++;
                        remainder--;
                    }
                }
                // Gone children get 0 so that indexes stay aligned with child positions.
                widths.add(w);
            }

        } else {
            int denominator = visibleItems != 0 ? visibleItems : 1;
            // Example: width 361 and three items give 120 each with a remainder of 1, so the
            // widths are 121, 120 and 120; width 600 caps each at 168, and the first three visible
            // items get 169.
            int normalWidth = Math.min(totalWidth / denominator, this.activeItemMaxWidth);
            int remainder = totalWidth - visibleItems * normalWidth;

            for (int i = 0; i < childCount; i++) {
                int w = 0;
                if (getChildAt(i).getVisibility() != 8) {
                    if (remainder > 0) {
                        w = normalWidth + 1;
                        remainder--;
                    } else {
                        w = normalWidth;
                    }
                }
                widths.add(w);
            }
        }

        int totalMeasured = 0;

        // Visible children are measured exactly at their computed widths, and their layout params
        // are set to match.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != 8) {
                int w = (Integer) widths.get(i);
                child.measure(View.MeasureSpec.makeMeasureSpec(w, 1073741824), heightSpecExact);
                child.getLayoutParams().width = child.getMeasuredWidth();
                totalMeasured += child.getMeasuredWidth();
            }
        }

        // The bar reports the sum of its item widths, not the width it was offered; in the
        // 600-pixel example that is 507.
        this.setMeasuredDimension(totalMeasured, height);
    }

    /**
     * Only stored; the new value takes effect at the next measure pass.
     */
    public void setItemHorizontalTranslationEnabled(boolean enabled) {
        this.horizontalTranslationEnabled = enabled;
    }
}

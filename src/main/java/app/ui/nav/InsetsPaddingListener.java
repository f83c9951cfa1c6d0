/*
 * Adds the system window insets to a view's relative padding and applies it: the bottom inset goes
 * to the bottom, and the left and right insets go to start and end according to layout direction.
 * The insets are returned without being consumed.
 */
package app.ui.nav;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

import java.util.WeakHashMap;

public final class InsetsPaddingListener implements ViewUtils.OnApplyWindowInsetsListener {
    public InsetsPaddingListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding config) {
        config.bottom += insets.getSystemWindowInsetBottom();
        int direction = view.getLayoutDirection();
        boolean rtl = direction == 1;
        int left = insets.getSystemWindowInsetLeft();
        int right = insets.getSystemWindowInsetRight();
        // Each call adds to the passed padding object in place. Example: in right-to-left with
        // left inset 10 and right inset 30, start grows by 30 and end by 10.
        config.start += rtl ? right : left;
        config.end += rtl ? left : right;
        view.setPaddingRelative(config.start, config.top, config.end, config.bottom);
        return insets;
    }
}

/*
 * Accessibility delegate for a bottom bar that advertises a dismiss action and dismisses the bar
 * when an accessibility service performs it.
 */
package app.snackbar;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class SnackbarAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final BaseTransientBottomBar bar;

    public SnackbarAccessibilityDelegate(BaseTransientBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        // The raw platform node lets setDismissable be called on the same object that the compat
        // wrapper fills.
        AccessibilityNodeInfo spy = info.unwrap();
        super.onInitializeAccessibilityNodeInfo(host, info);
        // 1048576 is AccessibilityNodeInfo.ACTION_DISMISS
        info.addAction(1048576);
        spy.setDismissable(true);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Returning true reports the dismiss as handled; any other action goes to the default
        // handling.
        if (action == 1048576) {
            bar.dismiss();
            return true;
        } else {
            return super.performAccessibilityAction(host, action, args);
        }
    }

}

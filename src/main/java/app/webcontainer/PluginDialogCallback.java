/*
 * Shows a plugin dialog fragment, built from a Bundle, on the activity held through a soft
 * reference, or logs a warning when there is no such activity.
 */
package app.webcontainer;

import android.content.Context;
import android.os.Bundle;

import com.nearme.game_sdk_pluginagent.AppCompatPluginActivity;
import com.oplus.pay.opensdk.web.ui.PluginDialogFragment;

import java.lang.ref.SoftReference;

import logging.Logger2;

public final class PluginDialogCallback {
    public final SoftReference<Context> activityRef;

    public PluginDialogCallback(SoftReference<Context> softReference) {
        this.activityRef = softReference;
    }

    public final void showPluginDialog(Bundle bundle) {
        AppCompatPluginActivity appCompatPluginActivity;
        // The garbage collector can clear the reference under memory pressure, and the held
        // Context may not be a plugin activity. Both cases go to the warning branch, and no dialog
        // is shown.
        Object obj = this.activityRef.get();
        if (obj instanceof AppCompatPluginActivity) {
            appCompatPluginActivity = (AppCompatPluginActivity) obj;
        } else {
            appCompatPluginActivity = null;
        }
        if (appCompatPluginActivity == null) {
            Logger2.INSTANCE.w("BizActionCallback context is null");
        } else {
            PluginDialogFragment.newInstance(bundle).showDialogFragment(appCompatPluginActivity);
        }
    }
}

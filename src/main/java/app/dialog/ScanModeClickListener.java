/*
 * Dialog button handler that toggles test-device scan mode. It saves the inverted flag in
 * preferences, starts a ContentLengthFetcher on a new thread with the app, config and token
 * values, shows a toast, and then schedules the process to be killed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.storage.PreferenceStoreProvider;
import com.oplus.nearx.track.internal.common.content.b_2;
import com.oplus.nearx.track.internal.scan.SchemeActivity;

public final class ScanModeClickListener implements DialogInterface.OnClickListener {
    public final boolean enableScanMode;
    public final SchemeActivity activity;
    public final String appId;
    public final String configId;
    public final String token;

    public ScanModeClickListener(boolean enableScanMode, String appId, String configId, String token, SchemeActivity activity) {
        this.enableScanMode = enableScanMode;
        this.appId = appId;
        this.configId = configId;
        this.token = token;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored value is the opposite of the current state; for example, enableScanMode true
        // saves false.
        final boolean willEnable = !enableScanMode;
        PreferenceStoreProvider.getInstance().putBoolean("enableScanTestDeviceMode", willEnable);
        new Thread(new ContentLengthFetcher(appId, configId, willEnable, b_2.h, token)).start();
        Toast.makeText(activity.getApplicationContext(), "5s后退出应用", Toast.LENGTH_LONG).show();
        // The kill is posted to the main looper 5000 ms later, which gives the toast and the
        // started thread time to run; the thread is never joined.
        new Handler(Looper.getMainLooper()).postDelayed(new KillProcessTask(), 5000L);
    }
}

/*
 * Relaunches the host app by looking up the package's launch intent, starting it, and then
 * finishing the calling activity. Success and any exception are logged through the tracking
 * logger.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.oplus.nearx.track.internal.scan.SchemeActivity;
import com.oplus.nearx.track.internal.utils.TrackUtils;

public final class DialogUtils {
    public static AlertDialog dialog;

    //启动应用
    public static void startLaunchActivity(Activity activity) {
        try {
            Intent intent = activity.getPackageManager().
                    getLaunchIntentForPackage(activity.getPackageName());
            activity.startActivity(intent);
            ((SchemeActivity) activity).finish();
            TrackUtils.logger.i("DialogUtils", "startLaunchActivity", null);
        } catch (Exception e) {
            TrackUtils.logger.e("DialogUtils", "exception:", e);
        }
    }

}

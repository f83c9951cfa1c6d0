/*
 * Asks a system cleanup service to clean running apps by starting it with an explicit intent.
 * requestClean picks the action and target package from the version reported by OsVersionUtils. It
 * then adds the fixed CONTEXT_PACKAGE_NAME as the caller, the given reason and a null filter list
 * as extras, and calls startService on the Application it was passed.
 */
package app.clean;

import android.app.Application;
import android.content.Intent;

import com.aldetro.interactive.utils.OsVersionUtils;

/**
 * 清理内存任务
 *
 */

public final class AppCleaner {
    private static final String HT_ATHENA_SERVICE = "com.oplus.athena";
    private static final String HJ_ATHENA_SERVICE = "com.coloros.athena";
    private static final String REQUEST_CLEAN_RUNNING_APP = "oplus.intent.action.REQUEST_APP_CLEAN_RUNNING";
    private static final int HT_COM_COLOROS_VERSION = 22;
    private static final String REQUEST_CLEAN_RUNNING_APP_FOR_COLOROS = "oppo.intent.action.REQUEST_APP_CLEAN_RUNNING";

    private static final String REASON = "reason";
    private static final String CALLER_PACKAGE = "caller_package";
    private static final String FILTERAPPLIST = "filterapplist";

    public final static String CONTEXT_PACKAGE_NAME = "com.oplus.themestore";

    public static void requestClean(Application context, String reason) {
        String action = REQUEST_CLEAN_RUNNING_APP_FOR_COLOROS;
        String service = HJ_ATHENA_SERVICE;
        int osVersion = OsVersionUtils.getOsVersion();
        // Versions of 22 and up switch to the oplus action and package; anything lower keeps the
        // coloros pair set above, so version 21 targets com.coloros.athena.
        if (osVersion >= HT_COM_COLOROS_VERSION) {
            action = REQUEST_CLEAN_RUNNING_APP;
            service = HT_ATHENA_SERVICE;
        }
        Intent intent = new Intent(action);
        intent.setPackage(service);
        intent.putExtra(CALLER_PACKAGE, CONTEXT_PACKAGE_NAME);
        intent.putExtra(REASON, reason);
        intent.putStringArrayListExtra(FILTERAPPLIST, null);
        context.startService(intent);
    }
}

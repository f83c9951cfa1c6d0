/*
 * Packs one of several small deferred actions into an object that Kotlin code can call as a
 * no-argument function or Android can run as a Runnable. The integer kind picks the action, and
 * the two untyped operands first and second are cast to whatever that action needs. Each creator
 * must therefore pass operands that match its kind, or invoke throws ClassCastException. run just
 * forwards to invoke, and every branch returns Unit.INSTANCE.
 */
package com.aldetro.interactive.core.download.network;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.intent.UrlJumpHandler;
import com.aldetro.interactive.bean.config.RoleConfig;
import com.aldetro.interactive.bean.pendant.ToggleRoleFeaturesBean;
import com.aldetro.interactive.main.impl.DialogServiceImpl;
import com.aldetro.interactive.main.web.AndroidInterface;
import com.aldetro.interactive.utils.AppLauncher;
import pendant.PendantCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import service.ResourceConfigListener;

public final class SwitchedActionRunnable implements Function0<Object>, Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The argument order is first operand, then kind, then second operand, which differs from the
     * field order; swapping obj and obj2 sends each operand to the wrong cast.
     */
    public SwitchedActionRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                NetworkMonitor networkMonitor = (NetworkMonitor) this.first;
                NetworkStateCallback networkStateCallback = (NetworkStateCallback) this.second;
                // Failures are caught and logged rather than rethrown, so unregistering a callback
                // that was never registered or was already removed does not escape this action;
                // Android reports that case with an exception.
                try {
                    networkMonitor.connectivityManager.unregisterNetworkCallback(networkStateCallback);
                } catch (Exception e) {
                    UrlJumpHandler.logError("NetworkMonitor", "Failed to unregister network callback", e);
                }
                return Unit.INSTANCE;
            case 1:
                DialogServiceImpl.onReLoginDialogDismissed((Activity) this.first, (DialogServiceImpl) this.second);
                return Unit.INSTANCE;
            case 2:
                ToggleRoleFeaturesBean bean = (ToggleRoleFeaturesBean) this.first;
                AndroidInterface androidInterface = (AndroidInterface) this.second;
                AndroidInterface.runToggleRoleFeatures(bean, androidInterface);
                return Unit.INSTANCE;
            case 3:
                PendantCallback pendantCallback = (PendantCallback) this.first;
                // A null callback makes this kind a no-op, and in that case the message operand is
                // never cast.
                if (pendantCallback != null) {
                    pendantCallback.onMessage((String) this.second);
                }
                return Unit.INSTANCE;
            case 4:
                ((ResourceConfigListener) this.first).onSuccess((RoleConfig) this.second);
                return Unit.INSTANCE;
            case 5:
                ((ResourceConfigListener) this.first).onFailure((String) this.second);
                return Unit.INSTANCE;
            case 6:
                AppLauncher.LaunchTask launchTask = (AppLauncher.LaunchTask) this.first;
                AppLauncher appLauncher = (AppLauncher) this.second;
                // onTaskFinished is called on both the normal path and the exception path, so the
                // launcher is told the task ended even when its action throws.
                try {
                    UrlJumpHandler.logMessage("AppLauncher", "同步任务开始: " + launchTask.name);
                    launchTask.action.invoke();
                    UrlJumpHandler.logMessage("AppLauncher", "同步任务完成: " + launchTask.name);
                    appLauncher.onTaskFinished(launchTask);
                } catch (Exception e2) {
                    UrlJumpHandler.logErrorWithThrowable("AppLauncher", "同步任务异常: " + launchTask.name, e2);
                    appLauncher.onTaskFinished(launchTask);
                }
                return Unit.INSTANCE;
            // Any kind not matched above, including negative values, shows a toast; the duration 0
            // is Android's short toast length.
            default:
                String str = (String) this.second;
                Toast.makeText((Context) this.first, str, 0).show();
                return Unit.INSTANCE;
        }
    }

    /**
     * Posted as a Runnable, it does the same work as invoke.
     */
    @Override
    public final void run() {
        invoke();
    }
}

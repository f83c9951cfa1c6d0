/*
 * Gates the rule on four things together: the wallpaper is visible, the keyguard is not locked,
 * desktop or lockscreen wallpaper is enabled, and the base condition holds. Both run and onExit
 * hand the rule to ShakePhoneCheckCoroutineKt.launchShakeCheck. checkState re-runs the base rule
 * and reads its state, then either vibrates or schedules itself again on the main dispatcher.
 * delayJob is the one piece of state shared across these calls.
 */
package com.aldetro.interactive.resource.rule;

import android.app.Application;

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager;
import com.aldetro.interactive.account.repo.WebInsetsHelper;
import com.aldetro.interactive.core.utils.KeyguardUtils;
import com.aldetro.interactive.utils.AppExecutors;

import app.track.util.TrackUtils;
import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import app.intent.UrlJumpHandler;
import trigger.rule.IndexedRule;
import service.DeskServiceHolder;

public final class WallpaperRule extends IndexedRule {

    /**
     * The pending delayed recheck. It is null until checkState first schedules one, and each new
     * one cancels the previous, so this method keeps at most one recheck queued per rule.
     */
    public Job delayJob;

    /**
     * Re-runs the base rule and reacts to its state: state 1 vibrates if the sensor is enabled,
     * state 2 schedules this check again after five seconds when a shake action is configured.
     */
    public static final Unit checkState(WallpaperRule wallpaperRule) {
        wallpaperRule.superRun();
        Integer num = (Integer) wallpaperRule.readValue();
        String tag = wallpaperRule.tag;
        UrlJumpHandler.logMessage(tag, "state:" + num);
        // A null state, or any state other than 1 or 2, only logs.
        if (num == null || num.intValue() != 1) {
            if (num != null && num.intValue() == 2) {
                // When state is 2 and playAction("shake_phone") returns false, nothing is
                // rescheduled, and the loop stops.
                if (RuleAction.playAction("shake_phone")) {
                    UrlJumpHandler.logMessage(tag, "5秒延迟后重置状态");
                    Job job = wallpaperRule.delayJob;
                    if (job != null) {
                        job.cancel((java.util.concurrent.CancellationException) null);
                    }
                    // The lambda calls checkState again, so the recheck repeats every 5000 ms on
                    // the main dispatcher while the state stays 2 and playAction keeps returning
                    // true.
                    wallpaperRule.delayJob = AppExecutors.INSTANCE.runWithDelay(5000L, Dispatchers.getMain(), () -> checkState(wallpaperRule));
                }
            }
        } else {
            boolean sensorEnable = GlobalConfigManager.getSettingService().isSensorEnable();
            UrlJumpHandler.logMessage(tag, WebInsetsHelper.formatFlag("enable shake:", sensorEnable));
            if (sensorEnable) {
                // Vibrates for 500 ms, only when the state is 1 and the sensor setting is on.
                TrackUtils.getSystemService().vibrate(500L);
            }
        }
        return Unit.INSTANCE;
    }

    @Override
    public final boolean checkCondition() {
        boolean enableWallpaper;
        // Either setting is enough. The lockscreen flag is read only when the desktop flag is off.
        boolean isDesktopEnable = GlobalConfigManager.getSettingService().isDesktopEnable();
        if (isDesktopEnable) {
            enableWallpaper = true;
        } else {
            enableWallpaper = GlobalConfigManager.getSettingService().isLockscreenEnable();
        }
        Application application = GlobalConfigManager.getApplicationInstance();
        boolean isKeyguardLocked2 = KeyguardUtils.INSTANCE.isKeyguardLocked2(application);
        boolean wallpaperVisible = DeskServiceHolder.getConfig().getWallpaperVisible();
        // The && chain short-circuits, and the base checkCondition is evaluated last. Example:
        // visible, unlocked, desktop off, lockscreen on, base true gives match true. A locked
        // device gives false without calling the base check. The log below still reports every
        // value read.
        boolean match = wallpaperVisible && !isKeyguardLocked2 && enableWallpaper && super.checkCondition();
        UrlJumpHandler.logMessage(tag, "match isEnableWallpaper:" + enableWallpaper + ",deviceIsLock:" + isKeyguardLocked2 + ",match:" + match + ",wallpaperVisible:" + wallpaperVisible);
        return match;
    }

    @Override
    public final void onExit() {
        UrlJumpHandler.logMessage(tag, "onRepeatRun");
        // Like run, exit starts the shake check, but without running the base rule first.
        ShakePhoneCheckCoroutineKt.launchShakeCheck(this);
    }

    @Override
    public final void run() {
        super.run();
        UrlJumpHandler.logMessage(tag, "run");
        ShakePhoneCheckCoroutineKt.launchShakeCheck(this);
    }

    public WallpaperRule(int i) {
        super(i);
    }

    // Gives the static checkState access to the base implementation of run()
    private void superRun() {
        super.run();
    }
}

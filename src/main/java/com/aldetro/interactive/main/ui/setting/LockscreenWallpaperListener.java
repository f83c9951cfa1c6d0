/*
 * Turns the lockscreen wallpaper switch into a settings service request. Each checked change shows
 * the activity's progress dialog and then calls the service with the new state and a
 * WallpaperResultCallback. Android also calls this listener when the switch state is set from
 * code, so doing that starts a request too.
 */
package com.aldetro.interactive.main.ui.setting;

import android.app.ProgressDialog;
import android.widget.CompoundButton;

import com.aldetro.interactive.service.user.SettingService;

/**
 * 锁定壁纸监听器
 */
public final class LockscreenWallpaperListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 所处Activity
     */
    public final FunctionSettingActivity activity;

    /**
     * 设置服务
     */
    public final SettingService service;

    /**
     * @param activity 所处Activity
     * @param service  设置服务
     */
    public LockscreenWallpaperListener(final FunctionSettingActivity activity, final SettingService service) {
        this.activity = activity;
        this.service = service;
    }

    @Override
    public final void onCheckedChanged(
            final CompoundButton buttonView,
            final boolean      isChecked
    ) {

            ((ProgressDialog) this.activity.progressDialog.getValue()).show();

            // The trailing 1 is what sets this callback apart from the one the desktop wallpaper
            // path in PendantSwitchListener creates, which passes 0.
            final var callback =
                    new WallpaperResultCallback(this.activity, isChecked, 1);

            this.service
                    .switchLockscreenWallpaper(isChecked, callback);

    }

}

/*
 * Serves two switches with one class: index 0 drives the pendant, and any other index drives the
 * desktop wallpaper. Both branches show the activity's progress dialog, then pass the setting id,
 * the new checked state and a result callback to the settings service. The callback is expected to
 * close the dialog when the reply arrives.
 */
package com.aldetro.interactive.main.ui.setting;

import android.app.ProgressDialog;
import android.widget.CompoundButton;

import com.aldetro.interactive.service.user.SettingService;

/**
 * 挂件及桌面壁纸开关监听器
 */
public final class PendantSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Only 0 is special; every other value, negatives included, takes the desktop wallpaper
     * branch.
     */
    public final int index;

    /**
     * 所处Activity
     */
    public final FunctionSettingActivity activity;

    /**
     * 设置服务
     */
    public final SettingService service;

    /**
     * 设置ID
     */
    public final Integer settingId;

    /**
     * @param activity  所处Activity
     * @param service   设置服务
     * @param settingId 设置ID
     * @param index     0 为挂件，其余为桌面壁纸
     */
    public PendantSwitchListener(
            final FunctionSettingActivity activity, final SettingService service,
            final Integer settingId, final int index
    ) {
        this.index = index;
        this.activity = activity;
        this.service = service;
        this.settingId = settingId;
    }

    @Override
    public final void onCheckedChanged(
            final CompoundButton buttonView,
            final boolean      isChecked
    ) {

        switch (index) {
            case 0: {
                ((ProgressDialog) this.activity.progressDialog.getValue()).show();

                // The callback captures isChecked so that its toast can tell turning on from
                // turning off.
                final var callback =
                        new FunctionSettingCallback(this.activity, isChecked);

                this.service
                        .switchPendant(this.settingId, isChecked, callback);

                break;

            }
            default: {
                ((ProgressDialog) this.activity.progressDialog.getValue()).show();

                // The trailing 0 separates this callback from the lockscreen one, which
                // LockscreenWallpaperListener creates with 1.
                final var callback =
                        new WallpaperResultCallback(this.activity, isChecked, 0);

                // settingId is a boxed Integer handed to the service as it is, so a null id is not
                // caught here.
                this.service
                        .switchDeskWallpaper(this.settingId, isChecked, callback);

                break;

            }
        }
    }

}

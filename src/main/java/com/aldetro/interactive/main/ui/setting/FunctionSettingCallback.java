/*
 * Reports the result of a pendant switch request back to the user. Both outcomes first close the
 * activity's progress indicator. They then show a toast whose wording depends on whether the
 * request turned the pendant on or off. PendantSwitchListener creates this callback for index 0
 * after it shows the progress dialog, which is why both paths dismiss it.
 */
package com.aldetro.interactive.main.ui.setting;

import com.aldetro.interactive.utils.NavigationBarUtil;

import pendant.PendantCallback;

/**
 * 功能设置回调
 */
public final class FunctionSettingCallback implements PendantCallback {
    /**
     * 所处Activity
     */
    public final FunctionSettingActivity activity;

    /**
     * 启用标记
     */
    public final boolean enabled;

    /**
     * @param activity 所处Activity
     * @param enabled  启用标记
     */
    public FunctionSettingCallback(final FunctionSettingActivity activity, final boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void onSuccess() {
        final var activity = this.activity;

        // Dismissing before the toast means the progress indicator closes whatever message
        // follows, so it never stays open after a reply.
        activity.dismissProgress();

        if (this.enabled) {
            // The enabled flag is the switch state captured when the request was made, not a value
            // read back from the service.
            NavigationBarUtil.INSTANCE.showToast(activity, "挂件设置成功");
        } else {
            NavigationBarUtil.INSTANCE.showToast(activity, "挂件关闭成功");
        }
    }

    @Override
    public final void onFailure(final String errorMessage) {
        final var activity = this.activity;

        activity.dismissProgress();
        if (this.enabled) {
            // The failure text is the fixed prefix followed by the service's message;
            // String.concat throws NullPointerException when its argument is null, so errorMessage
            // must not be null.
            NavigationBarUtil.INSTANCE.showToast(activity, "挂件设置失败，".concat(errorMessage));
        } else {
            NavigationBarUtil.INSTANCE.showToast(activity, "挂件关闭失败，".concat(errorMessage));
        }
    }

    @Override
    public final String callKey() {
        return "";
    }

    @Override
    public final boolean callOnce() {
        return false;
    }
}

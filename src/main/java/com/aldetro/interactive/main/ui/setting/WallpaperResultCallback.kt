/*
 * Reports the outcome of a desktop or lockscreen wallpaper change to the user. Each success or
 * error first closes the activity's progress dialog, then shows one toast. The toast is chosen by
 * type and by whether the switch was turned on or off, which gives four outcomes for each method.
 */
package com.aldetro.interactive.main.ui.setting

import com.aldetro.interactive.utils.NavigationBarUtil
import callback.ErrorListener

// 壁纸设置结果回调，type 为 0 表示桌面壁纸，其他值表示锁屏壁纸
class WallpaperResultCallback(
    private val activity: FunctionSettingActivity,
    private val setOrClose: Boolean,
    private val type: Int,
) : ErrorListener {

    /**
     * For example, type 1 with setOrClose false shows the lockscreen closed-successfully toast.
     */
    override fun onSuccess() {
        when (type) {
            0 -> {
                activity.dismissProgress()
                if (setOrClose) {
                    NavigationBarUtil.showToast(activity, "桌面壁纸设置成功")
                } else {
                    NavigationBarUtil.showToast(activity, "桌面壁纸关闭成功")
                }
            }

            else -> {
                activity.dismissProgress()
                if (setOrClose) {
                    NavigationBarUtil.showToast(activity, "锁屏壁纸设置成功")
                } else {
                    NavigationBarUtil.showToast(activity, "锁屏壁纸关闭成功")
                }
            }
        }
    }

    /**
     * Same branching as onSuccess, with the listener's message appended after the Chinese comma.
     */
    override fun onError(msg: String) {
        when (type) {
            0 -> {
                activity.dismissProgress()
                if (setOrClose) {
                    NavigationBarUtil.showToast(activity, "桌面壁纸设置失败，$msg")
                } else {
                    NavigationBarUtil.showToast(activity, "桌面壁纸关闭失败，$msg")
                }
            }

            else -> {
                activity.dismissProgress()
                if (setOrClose) {
                    NavigationBarUtil.showToast(activity, "锁屏壁纸设置失败，$msg")
                } else {
                    NavigationBarUtil.showToast(activity, "锁屏壁纸关闭失败，$msg")
                }
            }
        }
    }
}

package com.aldetro.interactive.main.ui.setting

import callback.ErrorListener
import com.aldetro.interactive.service.user.SettingService

/*
 * The function-setting switches as FunctionSettingActivity sets them. Each goes through the
 * setting service, which stores it (and so syncs it with the server); the keys are the ones
 * SettingToggleListener uses.
 */

/**
 * Shows or hides the pendant of [roleId]; the result is toasted by FunctionSettingCallback.
 */
fun SettingService.setPendantEnable(activity: FunctionSettingActivity, roleId: Int, value: Boolean) {
    switchPendant(roleId, value, FunctionSettingCallback(activity, value))
}

fun SettingService.setDesktopEnable(
    activity: FunctionSettingActivity,
    roleId: Int,
    value: Boolean,
    callback: ErrorListener
) {
    switchDeskWallpaper(roleId, value, callback)
}

fun SettingService.setLockscreenEnable(
    activity: FunctionSettingActivity,
    value: Boolean,
    callback: ErrorListener
) {
    switchLockscreenWallpaper(value, callback)
}

fun SettingService.setAutoClearCache(value: Boolean) {
    updateSetting("autoCleanCache", value)
}

fun SettingService.setSensorEnable(value: Boolean) {
    updateSetting("sensorEnable", value)
}

fun SettingService.setAutoUpdateResource(value: Boolean) {
    updateSetting("autoUpdateResource", value)
}

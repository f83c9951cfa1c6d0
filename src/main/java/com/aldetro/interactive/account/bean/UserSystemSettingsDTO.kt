/*
 * Carries per-user setting flags and a settings JSON string; only roleId has a default, so every
 * other field must be supplied.
 */
package com.aldetro.interactive.account.bean

data class UserSystemSettingsDTO(
    val roleId: Int? = null,
    val autoCleanEnabled: Boolean,
    val autoUpdateEnabled: Boolean,
    val hapticEnabled: Boolean,
    val isPetEnabled: Boolean,
    val isThemeEnabled: Boolean,
    val lockscreenWidgetEnabled: Boolean,
    val settingsJson: String,
    val showPhoneUsageEnabled: Boolean,
    val showWeatherEnabled: Boolean
)

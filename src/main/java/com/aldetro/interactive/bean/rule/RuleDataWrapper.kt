/*
 * One rule entry keyed by action; RuleInfo overwrites its type when it is selected.
 */
package com.aldetro.interactive.bean.rule

data class RuleDataWrapper(
    val action: String,
    val priority: Int,
    var deskTopWallpaper: WallpaperData? = null,
    var lockScreenWallpaper: WallpaperData? = null,
    val priorityDisplay: RulePriorityDisplay? = null,
    var type: Int = 0
)

/*
 * Wallpaper reference whose index RuleInfo sets to a one-based position in sequence mode.
 */
package com.aldetro.interactive.bean.rule

data class WallpaperData(val id: Int, val name: String, var url: String, var index:Int = 0, var useDate:String? = null)

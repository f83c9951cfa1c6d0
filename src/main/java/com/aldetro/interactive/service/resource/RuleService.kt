/*
 * Contract for loading, updating and releasing rules, and for tracking wallpaper visibility.
 */
package com.aldetro.interactive.service.resource

import base.BaseService
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.rule.RuleInfo
import com.aldetro.interactive.bean.rule.WallpaperData

/**
 * Rules that pick the role state and its wallpaper.
 */
interface RuleService : BaseService {
    fun loadRule()

    fun updateRule(roleId: Int,roleConfig: RoleConfig)

    fun releaseRule()

    fun onWallpaperVisibleChange(visible: Boolean)

    fun getWallpaperVisible(): Boolean

    /**
     * One overload works from a role config, the other from an optional action and rule info; both
     * may return null.
     */
    fun getCurrentStateWallpaperData(roleId: Int, roleConfig: RoleConfig): WallpaperData?

    fun getCurrentStateWallpaperData(roleId: Int, action: String?, ruleInfo: RuleInfo?): WallpaperData?
}

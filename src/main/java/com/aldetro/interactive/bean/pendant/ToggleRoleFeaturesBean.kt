/*
 * Holds one role's wallpaper, lockscreen and pendant switch states, each of which may be unset.
 */
package com.aldetro.interactive.bean.pendant

/**
 * 挂件、锁屏、壁纸开关状态信息数据
 */
data class ToggleRoleFeaturesBean(
    val roleId: Int,
    val wallpaper: Boolean?,
    val lockscreen: Boolean?,
    val pendant: Boolean?,
    val where: Int,
) {
    fun hasAnyEnabled(): Boolean {
        // A null flag counts as off, so the result is true only if at least one flag is exactly
        // true.
        return wallpaper == true || lockscreen == true || pendant == true
    }
}

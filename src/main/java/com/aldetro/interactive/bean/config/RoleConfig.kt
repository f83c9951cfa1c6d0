package com.aldetro.interactive.bean.config

/**
 * 角色配置
 */
data class RoleConfig(
    val groups: List<StateGroup>,
    var roleVersion: Int = 0,
    var textHasChanged: Boolean = false
)

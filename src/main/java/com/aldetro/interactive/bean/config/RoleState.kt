package com.aldetro.interactive.bean.config

/**
 * 角色状态
 */
data class RoleState(
    val id: Int,
    val code: String, // 状态编码
    val name: String, // 状态名称
    // 当前选择的资源包
    val packageSelect: Int = 0,
    val packages: List<RoleSourcePkg>,
    val typePriority: Int? = null
)

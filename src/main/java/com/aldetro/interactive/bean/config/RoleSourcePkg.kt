package com.aldetro.interactive.bean.config

/**
 * 角色资源包
 */
data class RoleSourcePkg(
    val id: Int,
    val name: String,
    val description: String,
    val resources: RoleResources,
    val priorityDisplay: PriorityDisplay? = null
)

package com.aldetro.interactive.bean.config

/**
 * role text
 */
data class RoleText(
    val text: String,
    val time: Int
)

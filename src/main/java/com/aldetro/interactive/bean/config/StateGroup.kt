/*
 * Config record grouping a list of role states with a priority.
 */
package com.aldetro.interactive.bean.config

data class StateGroup(
    val id: Int,
    val code: String,
    val name: String,
    val priority: Int,
    val states: List<RoleState>
)

/*
 * Plain value that pairs a role id with a status and a progress number.
 */
package com.aldetro.interactive.bean.pendant

data class ProgressBean(
    val roleId: Int,
    val status: Int,
    val progress: Int
)

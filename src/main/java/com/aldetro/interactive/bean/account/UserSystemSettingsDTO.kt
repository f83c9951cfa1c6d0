/*
 * Wraps a single non-null integer role id for the user.
 */
package com.aldetro.interactive.bean.account

data class UserSystemSettingsDTO(
    val roleId: Int
)

/*
 * Bundles a new-user flag and H5 URL with optional settings.
 */
package com.aldetro.interactive.bean.account

data class AccountResourceInfo(
    val isNewUser: Boolean,
    val h5Url: String,
    val userSystemSettingsDTO: UserSystemSettingsDTO? = null
)

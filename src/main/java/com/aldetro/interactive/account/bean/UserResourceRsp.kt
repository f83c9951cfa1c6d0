/*
 * Holds a user resource response and maps it to the app-side AccountResourceInfo.
 */
package com.aldetro.interactive.account.bean

import com.aldetro.interactive.bean.account.AccountResourceInfo

data class UserResourceRsp(
    val h5Url: String,
    val isNew: Int,
    val userSystemSettingsDTO: UserSystemSettingsDTO
) {
    /**
     * Only an isNew of exactly 1 marks a new user; a null roleId yields null settings, and no
     * other setting is carried over.
     */
    fun toAccountResourceInfo() = AccountResourceInfo(
        isNewUser = isNew == 1,
        h5Url = h5Url,
        userSystemSettingsDTO = userSystemSettingsDTO.roleId?.let { com.aldetro.interactive.bean.account.UserSystemSettingsDTO(it.toInt()) }
    )
}

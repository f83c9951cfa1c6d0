package com.aldetro.interactive.service.user

import base.BaseService

/**
 * Whether the user agreed to the user notice.
 */
interface PrivacyService : BaseService {
    fun isAgreeUserNotice(): Boolean
}

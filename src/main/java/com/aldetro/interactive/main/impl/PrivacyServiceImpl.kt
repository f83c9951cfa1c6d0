/*
 * Answers whether the user notice was agreed by reading UserStore; init does nothing.
 */
package com.aldetro.interactive.main.impl

import android.content.Context
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.service.user.PrivacyService

class PrivacyServiceImpl : PrivacyService {

    override fun init(context: Context) {
    }

    override fun isAgreeUserNotice(): Boolean {
        return UserStore.isUserNoticeAgreed()
    }
}

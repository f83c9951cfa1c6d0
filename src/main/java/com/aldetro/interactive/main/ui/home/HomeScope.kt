package com.aldetro.interactive.main.ui.home

import com.aldetro.interactive.bean.account.PrivacyAgreementBean

/**
 * Loads the user agreement and privacy policy links for the user notice.
 */
interface HomeScope {
    suspend fun load(): Result<PrivacyAgreementBean>
}

/**
 * The agreement links through the launcher's loader.
 */
suspend fun HomeLauncher.loadAgreement(): Result<PrivacyAgreementBean> = scope.load()

/*
 * Two mutable, nullable strings, both null when built without arguments.
 */
package com.aldetro.interactive.bean.account

data class PrivacyAgreementBean(
    var privacyPolicy: String? = null,
    var userAgreement: String? = null
)

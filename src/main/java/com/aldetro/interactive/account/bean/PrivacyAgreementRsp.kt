/*
 * Pairs the privacy policy and user agreement strings from one response.
 */
package com.aldetro.interactive.account.bean

data class PrivacyAgreementRsp(
    val privacyPolicy: String,
    val userAgreement: String
)

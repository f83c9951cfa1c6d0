package com.oplus.web.container.jsbridge.account.model

/**
 * The signed-in account as the account JS APIs hand it to web pages. Fields stay null until the
 * account service fills them.
 */
class AccountInfo {
    var secondaryToken: String? = null
    var ssoid: String? = null
    var classifyByAge: String? = null
    var accountName: String? = null
    var country: String? = null
    var avatarUrl: String? = null
    var boundPhone: String? = null
    var boundEmail: String? = null
    var deviceId: String? = null
    var isLogin: Boolean = false
}

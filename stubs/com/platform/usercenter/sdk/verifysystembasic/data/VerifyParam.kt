// Stand-in for the account verification SDK's request parameters (vendor account service,
// not available here). Holds what the caller sets.
package com.platform.usercenter.sdk.verifysystembasic.data

class VerifyParam private constructor(builder: Builder) {
    val userToken: String? = builder.userToken
    val bizk: String? = builder.bizk
    val bizs: String? = builder.bizs
    val businessId: String? = builder.businessId
    val appId: String? = builder.appId
    val operateType: String? = builder.operateType

    class Builder {
        internal var userToken: String? = null
        internal var bizk: String? = null
        internal var bizs: String? = null
        internal var businessId: String? = null
        internal var appId: String? = null
        internal var operateType: String? = null

        fun userToken(value: String?) = apply { userToken = value }
        fun bizk(value: String?) = apply { bizk = value }
        fun bizs(value: String?) = apply { bizs = value }
        fun businessId(value: String?) = apply { businessId = value }
        fun appId(value: String?) = apply { appId = value }
        fun operateType(value: String?) = apply { operateType = value }
        fun create() = VerifyParam(this)
    }
}

// Stand-in for the system account SDK's sign-in answer (usercenter account SDK model).
package com.heytap.usercenter.accountsdk.model

/** Answer to a sign-in request: whether the device's system account is signed in, and who it is. */
class SignInAccount(
    @JvmField var isLogin: Boolean = false,
    @JvmField var token: String? = null,
    @JvmField var userInfo: BasicUserInfo? = null,
) {
    override fun toString(): String = "SignInAccount(isLogin=$isLogin, userInfo=$userInfo)"
}

class BasicUserInfo(
    @JvmField var ssoid: String? = null,
    @JvmField var userName: String? = null,
    @JvmField var avatarUrl: String? = null,
) {
    override fun toString(): String = "BasicUserInfo(ssoid=$ssoid, userName=$userName)"
}

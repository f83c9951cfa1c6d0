// Stand-in for the system account SDK's broadcast names (usercenter account SDK).
package com.heytap.usercenter.accountsdk.utils

object UCAccountXor8Provider {
    /** Broadcast of the system account app when the user signs out. */
    const val ACTION_USERCENTER_ACCOUNT_LOGOUT = "com.usercenter.action.receiver.account_logout"
}

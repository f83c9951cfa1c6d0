// Stand-in for the system account SDK's request callback type (usercenter account SDK).
package com.heytap.usercenter.accountsdk.http

class AccountNameTask {
    /** Steps of an account request: started, waiting, and its answer. */
    interface onReqAccountCallback<T> {
        fun onReqStart()

        fun onReqLoading()

        fun onReqFinish(t: T)
    }
}

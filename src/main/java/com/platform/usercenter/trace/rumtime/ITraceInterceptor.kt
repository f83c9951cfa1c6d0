/*
 * Internal contract that takes a string-to-string map and returns another.
 */
package com.platform.usercenter.trace.rumtime

internal interface ITraceInterceptor {

    fun intercept(rawMap:Map<String, String>):Map<String, String>
}

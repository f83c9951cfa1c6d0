/*
 * Source whose call method is given a callback that takes T values.
 */
package com.heytap.nearx.cloudconfig.observable

interface OnSubscribe<T> {
    fun call(subscriber: (T) -> Unit)
}

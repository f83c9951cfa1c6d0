/*
 * Handle the holder calls dispose on; declares one abstract method.
 */
package com.heytap.nearx.cloudconfig.observable

interface Disposable {
    fun dispose()
}

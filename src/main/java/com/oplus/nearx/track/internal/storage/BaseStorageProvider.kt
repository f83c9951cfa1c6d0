/*
 * Gives subclasses a ContentProvider whose onCreate hands the application Context to
 * ContentConfig, unless ContentConfig already reports itself initialized, and always reports
 * success.
 */
package com.oplus.nearx.track.internal.storage

import android.content.ContentProvider
import com.oplus.nearx.track.internal.common.content.ContentConfig

abstract class BaseStorageProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        //主要用于给ContentConfig初始化Context
        context?.run {
            if (!ContentConfig.initialized) {
                // Falls back to the provider's own context when applicationContext is null.
                ContentConfig.context = applicationContext ?: this
            }
        }
        return true
    }
}

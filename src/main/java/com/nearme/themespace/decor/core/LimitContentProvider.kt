/*
 * Provider base whose onCreate and attachInfo are final, so subclasses cannot override them;
 * creation always reports success.
 */
package com.nearme.themespace.decor.core

import android.content.ContentProvider
import android.content.Context
import android.content.pm.ProviderInfo

/**
 * 限制ContentProvider权限
 */
abstract class LimitContentProvider : ContentProvider() {

    /**
     * 限定内容不可被应用改写
     */
    final override fun onCreate(): Boolean {
        return true
    }

    final override fun attachInfo(context: Context?, info: ProviderInfo?) {
        super.attachInfo(context, info)
    }
}

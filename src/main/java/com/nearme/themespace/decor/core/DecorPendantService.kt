/*
 * Base service for pendant decors that ties the Android service lifecycle to the decor callbacks.
 * After the platform onCreate it runs onDecorCreate and then reports the decor as on. On destroy
 * it reports off first, then runs onDecorDestroy and the platform teardown.
 */
package com.nearme.themespace.decor.core

import android.content.Context
import androidx.lifecycle.LifecycleService
import com.nearme.themespace.decor.proto.DecorType
import platform.PlatformApiProvider2

private const val TAG = "DecorPendantService"

/**
 * 挂件佩戴服务
 */
abstract class DecorPendantService : LifecycleService(), IDecorComponent {
    final override val decorContext: Context get() = applicationContext

    /**
     * 当前挂件的类型
     */
    final override val decorType: DecorType get() = DecorType.PENDANT

    final override fun onCreate() {
        super.onCreate()
        PlatformApiProvider2.logInfo(TAG, "onCreate()")
        onDecorCreate()
        DecorHelper.stateChange(this, true)
    }

    final override fun onDestroy() {
        PlatformApiProvider2.logInfo(TAG, "onDestroy()")
        DecorHelper.stateChange(this, false)
        onDecorDestroy()
        super.onDestroy()
    }
}

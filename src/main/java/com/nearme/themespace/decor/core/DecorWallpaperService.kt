/*
 * Base live-wallpaper decor service with the WALLPAPER type and the application context. Create
 * runs the platform step, then onDecorCreate, then an on report. Destroy reverses this: off
 * report, onDecorDestroy, then the platform teardown, so the report goes out while the service
 * still exists.
 */
package com.nearme.themespace.decor.core

import android.content.Context
import android.service.wallpaper.WallpaperService
import com.nearme.themespace.decor.proto.DecorType
import platform.PlatformApiProvider2

private const val TAG = "DecorWallpaperService"

/**
 * 动态壁纸挂件服务
 */
abstract class DecorWallpaperService : WallpaperService(), IDecorComponent {
    final override val decorContext: Context get() = applicationContext

    /**
     * 当前挂件的类型
     */
    final override val decorType: DecorType get() = DecorType.WALLPAPER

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

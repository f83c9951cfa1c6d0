/*
 * Contract shared by the decor services. stateChange reads the package and platform API from
 * initSDK, the type ordinal, and the loader's class and type, then sends through decorContext.
 */
package com.nearme.themespace.decor.core

import android.content.Context
import app.provider.ProviderHolder
import com.nearme.themespace.decor.proto.DecorType
import com.nearme.themespace.decor.proto.IDecorAppLoader

interface IDecorComponent {
    /**
     * 挂件类型
     */
    val decorType: DecorType

    /**
     * 获取上下文
     */
    val decorContext: Context

    /**
     * 获取内部插件信息
     */
    val initSDK: ProviderHolder

    /**
     * 挂件加载器
     */
    val decorLoader: IDecorAppLoader

    /**
     * 自身生命周期回调
     */
    fun onDecorCreate()
    fun onDecorDestroy()
}

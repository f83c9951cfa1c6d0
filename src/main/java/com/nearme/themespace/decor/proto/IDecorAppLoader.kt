/*
 * Loader contract; its type ordinal is what DecorInfo.loaderType records.
 */
package com.nearme.themespace.decor.proto

import android.content.Context

interface IDecorAppLoader {
    /**
     * APP加载器类型
     */
    val loaderType: LoaderType

    /**
     * 初始化时的回调
     */
    fun onInit(context: Context, list: MutableList<DecorInfo>): Boolean
}

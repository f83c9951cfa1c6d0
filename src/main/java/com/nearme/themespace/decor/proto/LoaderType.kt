package com.nearme.themespace.decor.proto

/**
 * 加载器类型
 */
enum class LoaderType {
    /**
     * 默认的占位
     */
    DEFAULT,

    /**
     * 类插件模式
     */
    PLUGIN,

    /**
     * APP模式
     */
    APP
}

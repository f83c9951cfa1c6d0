package com.nearme.themespace.decor.proto

/**
 * DecorType
 */
enum class DecorType {
    /**
     * 动态壁纸
     */
    WALLPAPER,

    /**
     * 挂件
     */
    PENDANT,

    /**
     * 挂件-养成类
     */
    PENDANT_PET
}

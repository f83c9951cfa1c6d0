package com.nearme.themespace.decor.proto

/**
 * 插件更新事件类型
 */
enum class PluginActionType(val what: Int, val method: String) {
    /**
     * 查询插件更新
     */
    QUERY_PLUGIN_UPDATE(1, "queryPluginUpdate"),

    /**
     * 是否支持打开插件H5版
     */
    SHOULD_JUMP_PLUGIN_H5(2, "shouldJumpPluginH5"),

    /**
     * 开始下载插件
     */
    START_DL_PLUGIN(3, "startDlPlugin"),

    /**
     * 暂停下载
     */
    PAUSE_DL_PLUGIN(4, "pauseDlPlugin"),

    /**
     * 再次申请分享插件安装包
     */
    SHARE_PLUGIN_APK(5, "sharePluginApk");
}

package com.aldetro.interactive.bean.themestore

/**
 * Every field defaults to 0, false or an empty string. Only hasUpdate and updateType are var;
 * updateType is a plain String, so it can hold values other than PluginUpdateType's.
 */
data class ThemePluginUpdateBean(
    //主题ID
    val id: Long = 0,
    //插件id
    val pluginId: Long = 0,
    //插件类型
    val pluginType: String = "",
    //名称
    val pluginName: String = "",
    //包名
    val packageName: String = "",
    //插件版本号
    val pluginVersionCode: Long = 0,
    //插件版本名称
    val pluginVersionName: String = "",
    //下载地址
    val downloadUrl: String = "",
    //MD5
    val fileMd5: String = "",
    //文件大小
    val fileSize: Long = 0,
    //是否有更新
    var hasUpdate: Boolean = false,
    //企业名称
    val companyName: String = "",
    //备案号
    val icpNumber: String = "",
    //背景图地址
    val backgroundImageUrl: String = "",
    //服务商名称
    val serviceVendor: String = "",
    //小组件图标地址
    val pluginIconUrl: String = "",
    /**
     * 插件更新类型,包 括 静 默 更 新(SILENT_UPDATE) ,强制更新(FORCE_UPDATE) 两种类型
     * */
    var updateType: String = "",
    //插件升级包签名
    val decorPluginSign: String = "",
)

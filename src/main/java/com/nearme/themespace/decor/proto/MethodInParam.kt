/*
 * Bundle key names for arguments sent to the theme side. DECOR_INFO carries the JSON text that
 * DecorHelper.toJson builds during stateChange. The keys are grouped by purpose: partner
 * credentials, resource tasks, decor info, ringtone resources, and plugin lookup, install and
 * download. Callers and receivers must use the same constant, because the key text sometimes
 * differs from the constant's name.
 */
package com.nearme.themespace.decor.proto

/**
 * MethodInParam
 */
object MethodInParam {
    /**
     * 伙伴id
     */
    const val PARTNER_ENTER_ID = "enterId"

    /**
     * 签名
     */
    const val PARTNER_SEC = "secret"

    const val SOURCE_PKG = "sourcePkg"

    const val TASK_CHANNEL = "channel"

    const val TASK_FLOAT_BALL_VISIBILITY = "visibility"

    /**
     * 资源任务的信息
     */
    const val RES_TASK_INFO = "taskInfo"

    const val RES_URI = "uri"

    const val RES_TYPE = "type"

    const val RES_SUB_TYPE = "subType"

    /**
     * Same key text as MethodOutParam.REQ_ID, so a request id travels under one name in both
     * directions.
     */
    const val REQ_ID = "reqId"

    /**
     * 超时时间
     */
    const val TIMEOUT_SEC = "timeout_sec"

    /**
     * 防篡改码
     */
    const val VERIFY_HEADER = "verify_header"

    /**
     * 挂件信息
     */
    const val DECOR_INFO = "decor_info"

    /**
     * 挂件类型
     */
    const val DECOR_TYPE = "decor_type"

    /**
     * 铃声相关
     */
    const val RING_RES_ID = "resId"

    const val RING_RES_NAME = "resName"

    const val RING_PREVIEW_PATH = "preview_path"

    const val RING_FILE_SIZE = "file_size"

    const val RING_FILE_MD5 = "file_md5"

    const val RING_IS_SILENT = "is_silent"

    /**
     * 视频源路径
     */
    const val RING_VIDEO_PATH = "video_path"


    /**
     * 获取插件信息时入参
     */
    const val PLUGIN_PACKAGE = "plugin_package"
    const val PLUGIN_TYPE = "plugin_type"

    /**
     * 插件安装的入参(apk信息)
     */
    const val PLUGIN_SOURCE = "plugin_source"
    const val PLUGIN_TARGET_ACTION = "plugin_target_action"
    const val PLUGIN_APK_URI = "plugin_apk_uri"
    const val PLUGIN_APK_MD5 = "plugin_apk_md5"
    const val PLUGIN_APK_SING = "plugin_apk_sign"
    const val PLUGIN_VER_CODE = "plugin_ver_code"

    /**
     * 插件下载所需的信息
     */
    const val PLUGIN_DOWNLOAD_INFO = "plugin_download_info"

}

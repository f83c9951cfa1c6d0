package com.nearme.themespace.decor.proto

/**
 * MethodOutParam
 */
object MethodOutParam {
    /**
     * 服务端返回码
     */
    const val CODE = "code"

    /**
     * 服务器返回的描述信息
     */
    const val MSG = "msg"

    /**
     * 服务器返回的结果
     */
    const val RESULT = "result"

    /**
     * 三方进程返回的请求ID
     */
    const val REQ_ID = "reqId"

    /**
     * 是否可绘制内容
     */
    const val CAN_DRAW_OVERLAY = "can_draw_overlay"

    /**
     * 附加的文件路径
     */
    const val PATH = "path"

    /**
     * 是否运行中
     */
    const val IS_DECOR_RUNNING = "is_decor_running"

    /**
     * 包名
     */
    const val PKG = "pkg"
}

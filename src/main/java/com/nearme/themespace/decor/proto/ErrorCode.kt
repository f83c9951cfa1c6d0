package com.nearme.themespace.decor.proto

/**
 * ErrorCode
 * 定义绑定过程中的错误码
 */
object ErrorCode {
    /**
     * 服务正常
     */
    const val NO_ERROR = 0

    /**
     * 权限不足
     */
    const val PERMISSION_DENY = -1

    /**
     * 不合法的参数
     */
    const val INVALID_PARAM = -2

    /**
     * 文件读写错误
     */
    const val FILE_IO_ERROR = -3

    /**
     * 服务尚未配置
     */
    const val PERMISSION_NOT_GRANTED = -4

    /**
     * 未知错误
     */
    const val UN_KNOWN = -5

    /**
     * 任务超时
     */
    const val TIMEOUT = -27


    /**
     * 任务正在设置，设置
     */
    const val IS_APPLYING = 1

    /**
     * 等待确认
     */
    const val PENDING_CONFIRM = 2
}

package com.aldetro.interactive.bean.exception

/**
 * 登录类型账号异常
 */
class HytypeAccountException(data: String?) : Throwable(data)

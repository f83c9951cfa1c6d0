package com.aldetro.interactive.bean.exception

/**
 * 多设备使用一个账号异常
 */
class MultiDeviceUseOneAccountException constructor(data: String?) : Throwable(data)

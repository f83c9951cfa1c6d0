package com.aldetro.interactive.bean.exception

/**
 * 下载取消
 */
class DownloadCancelException() : Throwable()

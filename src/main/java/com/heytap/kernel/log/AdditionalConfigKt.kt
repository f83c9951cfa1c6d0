package com.heytap.kernel.log

/**
 * 单个日志文件默认大小
 * */
const val DEFAULT_SIZE_OF_SINGLE_FILE = 5

/**
 * 所有日志大小总和
 * */
const val DEFAULT_TOTAL_FILE_SIZE = 200

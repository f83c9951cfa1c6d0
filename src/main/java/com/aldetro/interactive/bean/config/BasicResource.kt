package com.aldetro.interactive.bean.config

/**
 * 基础资源
 */
 data class BasicResource(
    val id: Int,
    val name: String,
    var url: String,
    val md5: String? = null
)

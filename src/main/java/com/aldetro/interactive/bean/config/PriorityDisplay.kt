package com.aldetro.interactive.bean.config

/**
 * 优先展示
 */
data class PriorityDisplay(
    val enabled: Boolean,
    val startTime: Long,
    val endTime: Long
)

/*
 * Priority window whose start and end are epoch seconds, scaled to milliseconds when checked.
 */
package com.aldetro.interactive.bean.rule

data class RulePriorityDisplay(val enabled: Boolean, val startTime: Long, val endTime: Long)

/*
 * Pairs an event id with its parameters, both kept as plain strings.
 */
package com.aldetro.interactive.bean.stat

data class StatBean(
    val eventId: String,
    val eventParams: String,
)

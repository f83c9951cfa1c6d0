/*
 * Holds up to five identifiers, each nullable and defaulting to null.
 */
package com.aldetro.interactive.bean.id

data class IDInfo(
    val guid: String? = null,
    val ouid: String? = null,
    val duid: String? = null,
    val auid: String? = null,
    val apid: String? = null
)

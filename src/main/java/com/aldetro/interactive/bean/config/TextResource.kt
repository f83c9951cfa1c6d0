/*
 * Config record pairing an id and optional name with optional role texts.
 */
package com.aldetro.interactive.bean.config

data class TextResource(
    val id: Int,
    val name: String?,
    val metaText: List<RoleText>?
)

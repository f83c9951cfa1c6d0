/*
 * Holds update-check flags, says whether an update is offered and returns the version description
 * with literal backslash-n sequences turned into line breaks.
 */
package com.aldetro.interactive.main.bean

data class CheckAppUpdateBean(
    val forceThemeUpdate: Boolean = false,
    val forceUpdate: Boolean = false,
    val suggestThemeUpdate: Boolean = false,
    val suggestUpdate: Boolean = true,
    private val versionDesc: String? = null,
) {
    fun hasUpdate(): Boolean {
        // suggestThemeUpdate is not checked, and suggestUpdate defaults to true, so a default
        // instance reports an update.
        return forceThemeUpdate || forceUpdate || suggestUpdate
    }

    fun getFormateVersionDesc(): String? {
        return versionDesc?.replace("\\n", "\n")
    }
}

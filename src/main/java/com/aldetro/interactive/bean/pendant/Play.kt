/*
 * Describes a playable animation and works out its local file name from fileName, name and the
 * extension of the uri.
 */
package com.aldetro.interactive.bean.pendant

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Play(
    val loop: Boolean = true,
    val name: String? = null,
    val fileName: String? = null,
    val uri: String
) : Parcelable {
    val isWebp: Boolean
        get() = uri.endsWith(".webp", ignoreCase = true)
    val isWebm: Boolean
        get() = uri.endsWith(".webm", ignoreCase = true)

    val availableFileName: String
        get() {
            // An explicit fileName wins; if no name can be derived, the result is an empty string.
            val toFileName = fileName ?: nameToFileName() ?: ""
            return toFileName
        }

    /**
     * A name that already ends in .webp or .webm is kept as is. Otherwise the uri's extension is
     * appended, so name idle with uri x.WEBM gives idle.webm.
     */
    fun nameToFileName(): String? {
        return if (name?.endsWith(".webp", ignoreCase = true) == true) {
            name
        } else if (name?.endsWith(".webm", ignoreCase = true) == true) {
            name
        } else if (name != null && isWebp) {
            "$name.webp"
        } else if (name != null && isWebm) {
            "$name.webm"
        } else {
            null
        }
    }

}

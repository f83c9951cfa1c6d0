/*
 * Serialized form of an enum entries list. It keeps only the enum class and, when deserialized,
 * rebuilds the list from that class's current constants.
 */
package app.enums

import androidx.annotation.Keep
import app.web.util.WebContainerUtils
import java.io.Serializable

@Keep
internal class EnumEntriesSerializer<E : Enum<E>>(entries: Array<E>) : Serializable {
    private val enumClass: Class<E> = (entries.javaClass.componentType as Class<E>)

    private fun readResolve(): Any = WebContainerUtils.createEnumEntries(enumClass.enumConstants)

    companion object {
        private const val serialVersionUID: Long = 0L
    }
}

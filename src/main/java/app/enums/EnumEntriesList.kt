/*
 * Presents an enum's constants array as a read-only, serializable List. Membership and index
 * queries take constant time because they use each constant's ordinal instead of scanning. When
 * serialized, the list writes an EnumEntriesSerializer in its place.
 */
package app.enums

import androidx.annotation.Keep
import java.io.Serializable

@Keep
internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(), EnumList<T>, Serializable {
    override val size: Int
        get() = entries.size

    override fun get(index: Int): T {
        val length = entries.size
        if (index < 0 || index >= length) {
            throw IndexOutOfBoundsException("index: $index, size: $length")
        }
        return entries[index]
    }

    override fun contains(element: T): Boolean {
        // 比较枚举时使用同一引用
        @Suppress("SENSELESS_COMPARISON")
        return element.ordinal >= 0 && element.ordinal < entries.size && entries[element.ordinal] === element
    }

    /**
     * The ordinal gives the position only if this array lists the enum's constants in declaration
     * order. The identity check returns -1 for a constant whose slot holds a different object.
     */
    override fun indexOf(element: T): Int {
        // 比较枚举时使用同一引用
        @Suppress("SENSELESS_COMPARISON")
        return if (element.ordinal >= 0 && element.ordinal < entries.size && entries[element.ordinal] === element) {
            element.ordinal
        } else {
            -1
        }
    }

    override fun lastIndexOf(element: T): Int {
        // Each enum constant appears once, so its first and last index are the same.
        return indexOf(element) // 比较枚举时使用同一引用
    }

    /**
     * Only the enum class is written, not the array. On reading, the list is rebuilt from the
     * class's constants.
     */
    private fun writeReplace(): Any = EnumEntriesSerializer(entries)
}

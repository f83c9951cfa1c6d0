/*
 * Defines a Kotlin metadata version type with CURRENT at 1.0.7; Reader decodes one from a stream
 * as an int count followed by that many ints.
 */
package app.version

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion as VersionNumbers

class BinaryVersion(vararg numbers: Int) : VersionNumbers(*numbers) {

    companion object {
        @JvmField
        val CURRENT = BinaryVersion(1, 0, 7)

        init {
            BinaryVersion()
        }
    }

    object Reader {
        @JvmStatic
        @Throws(IOException::class)
        fun read(stream: InputStream): BinaryVersion {
            val data = DataInputStream(stream)
            val count = data.readInt()
            // A zero or negative count reads no ints and yields an empty version.
            val ints = (1..count).map { data.readInt() }.toIntArray()
            return BinaryVersion(*ints)
        }
    }

}

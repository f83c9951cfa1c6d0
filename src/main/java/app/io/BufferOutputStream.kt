/*
 * Adapts an okio Buffer to OutputStream: writes append to the buffer, and flush and close do
 * nothing.
 */
package app.io

import java.io.OutputStream
import okio.Buffer

/** Output stream that writes into a [Buffer]. */
internal class BufferOutputStream(
    private val buffer: Buffer
) : OutputStream() {

    override fun write(b: Int) {
        // writeByte keeps only the low eight bits of b.
        buffer.writeByte(b)
    }

    override fun write(data: ByteArray, offset: Int, byteCount: Int) {
        buffer.write(data, offset, byteCount)
    }

    override fun flush() {
    }

    override fun close() {
    }

    override fun toString(): String {
        return "${buffer}.outputStream()"
    }
}

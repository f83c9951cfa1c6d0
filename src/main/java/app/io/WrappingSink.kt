// Reaches okio's internal segment machinery (Segment, SegmentPool, Buffer.head/size) and
// AsyncTimeout.newTimeoutException (through its published accessor), as okio's own stream
// adapters do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.io

import java.io.IOException
import java.io.OutputStream
import okio.AsyncTimeout
import okio.Buffer
import okio.Sink
import okio.SegmentPool
import okio.Timeout
import platform.PlatformApiProvider2

/**
 * Sink that writes to an [OutputStream] (mode 1) or forwards to another
 * [WrappingSink] under an [AsyncTimeout] (mode 0).
 */
internal class WrappingSink : Sink {

    /**
     * Set by the constructor and read by every method. 0 delegates to an inner sink under an
     * AsyncTimeout; any other value treats target as an OutputStream and other as a Timeout.
     */
    @JvmField
    val mode: Int

    /** The OutputStream in mode 1, the AsyncTimeout in mode 0. */
    @JvmField
    val target: Any

    /** The Timeout in mode 1, the wrapped sink in mode 0. */
    @JvmField
    val other: Any

    override fun timeout(): Timeout {
        return when (mode) {
            0 -> target as AsyncTimeout
            else -> other as Timeout
        }
    }

    override fun write(source: Buffer, byteCount: Long) {
        var remaining = byteCount
        when (mode) {
            0 -> {
                // byteCount is checked against source.size before any bytes move.
                PlatformApiProvider2.checkOffsetAndCount(source.size, 0L, byteCount)
                while (remaining > 0L) {
                    // Gather whole segments until at least 64 KiB or the rest of the request.
                    var head = source.head!!
                    var toWrite = 0L
                    // Example with full 8192-byte segments: 100000 remaining gives eight segments
                    // and toWrite 65536, while 5000 remaining stops in the first step with toWrite
                    // 5000. The last segment added can push toWrite past 65536.
                    while (toWrite < 65536L) {
                        toWrite += (head.limit - head.pos).toLong()
                        if (toWrite >= remaining) {
                            toWrite = remaining
                            break
                        }
                        head = head.next!!
                    }
                    val inner = other as WrappingSink
                    val asyncTimeout = target as AsyncTimeout
                    // Each chunk gets its own enter and exit, so the deadline applies per chunk
                    // rather than to the whole write.
                    asyncTimeout.enter()
                    try {
                        try {
                            // The inner sink removes what it writes from source, so the next pass
                            // starts again at source.head.
                            inner.write(source, toWrite)
                        } catch (e: IOException) {
                            // An IOException becomes a timeout exception built from it only when
                            // exit reports that the deadline passed; otherwise it is rethrown as
                            // is.
                            throw if (asyncTimeout.exit()) asyncTimeout.`access$newTimeoutException`(e) else e
                        }
                    } catch (e: Throwable) {
                        // Failures still call exit before propagating.
                        asyncTimeout.exit()
                        throw e
                    }
                    // A write that succeeded but ran past the deadline is still reported as a
                    // timeout, with no cause.
                    if (asyncTimeout.exit()) {
                        throw asyncTimeout.`access$newTimeoutException`(null)
                    }
                    remaining -= toWrite
                }
            }
            else -> {
                PlatformApiProvider2.checkOffsetAndCount(source.size, 0L, byteCount)
                while (remaining > 0) {
                    (other as Timeout).throwIfReached()
                    val head = source.head!!
                    // At most one segment per pass: head pos 100, limit 8192 and remaining 20000
                    // copy 8092 bytes.
                    val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
                    (target as OutputStream).write(head.data, head.pos, toCopy)

                    // Advancing pos and shrinking size consume the written bytes from source.
                    head.pos += toCopy
                    remaining -= toCopy
                    source.size -= toCopy.toLong()

                    // A drained head is unlinked and pooled; a partly written one stays at the
                    // head.
                    if (head.pos == head.limit) {
                        source.head = head.pop()
                        SegmentPool.recycle(head)
                    }
                }
            }
        }
    }

    /**
     * In mode 0 this uses the same enter and exit handling as write; in the other mode it flushes
     * the stream directly.
     */
    override fun flush() {
        when (mode) {
            0 -> {
                val inner = other as WrappingSink
                val asyncTimeout = target as AsyncTimeout
                asyncTimeout.enter()
                try {
                    try {
                        inner.flush()
                    } catch (e: IOException) {
                        throw if (asyncTimeout.exit()) asyncTimeout.`access$newTimeoutException`(e) else e
                    }
                } catch (e: Throwable) {
                    asyncTimeout.exit()
                    throw e
                }
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.`access$newTimeoutException`(null)
                }
            }
            else -> (target as OutputStream).flush()
        }
    }

    /**
     * Closes through the same timeout handling in mode 0; otherwise closes the OutputStream.
     */
    override fun close() {
        when (mode) {
            0 -> {
                val inner = other as WrappingSink
                val asyncTimeout = target as AsyncTimeout
                asyncTimeout.enter()
                try {
                    try {
                        inner.close()
                    } catch (e: IOException) {
                        throw if (asyncTimeout.exit()) asyncTimeout.`access$newTimeoutException`(e) else e
                    }
                } catch (e: Throwable) {
                    asyncTimeout.exit()
                    throw e
                }
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.`access$newTimeoutException`(null)
                }
            }
            else -> (target as OutputStream).close()
        }
    }

    override fun toString(): String {
        return when (mode) {
            0 -> "AsyncTimeout.sink($other)"
            else -> "sink($target)"
        }
    }

    /**
     * Mode 1 sink that writes straight into out.
     */
    internal constructor(out: OutputStream, timeout: Timeout) {
        mode = 1
        target = out
        other = timeout
    }

    /**
     * Mode 0 sink where inner does the I/O and asyncTimeout bounds each write, flush and close
     * call.
     */
    internal constructor(asyncTimeout: AsyncTimeout, inner: WrappingSink) {
        mode = 0
        target = asyncTimeout
        other = inner
    }

}

// Reaches okio's internal segment machinery (Segment, SegmentPool, Buffer.head/size) and
// AsyncTimeout.newTimeoutException (through its published accessor), as okio's own stream
// adapters do.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package app.io

import java.io.IOException
import java.io.InputStream
import okio.AsyncTimeout
import okio.Buffer
import okio.Source
import okio.SegmentPool
import okio.Timeout
import platform.PlatformApiProvider2

/**
 * Source that reads from an [InputStream] (mode 1) or forwards to another
 * [WrappingSource] under an [AsyncTimeout] (mode 0).
 */
internal class WrappingSource : Source {

    /**
     * 1 reads from a stream, and 0 delegates under an AsyncTimeout. Any other value behaves like
     * 1.
     */
    @JvmField
    val mode: Int

    /** The InputStream in mode 1, the AsyncTimeout in mode 0. */
    @JvmField
    val target: Any

    /** The Timeout in mode 1, the wrapped source in mode 0. */
    @JvmField
    val other: Any

    override fun read(sink: Buffer, byteCount: Long): Long {
        return when (mode) {
            0 -> {
                val inner = other as WrappingSource
                val asyncTimeout = target as AsyncTimeout
                asyncTimeout.enter()
                // The wrapped source is asked for the requested byteCount.
                val read = try {
                    try {
                        // byteCount is passed on, so one call returns at most what was requested.
                        inner.read(sink, byteCount)
                    } catch (e: IOException) {
                        throw if (asyncTimeout.exit()) asyncTimeout.`access$newTimeoutException`(e) else e
                    }
                } catch (e: Throwable) {
                    asyncTimeout.exit()
                    throw e
                }
                // A read that returned data after the deadline still throws a timeout exception.
                if (asyncTimeout.exit()) {
                    throw asyncTimeout.`access$newTimeoutException`(null)
                }
                read
            }
            else -> try {
                if (byteCount == 0L) return 0L
                (other as Timeout).throwIfReached()
                val tail = sink.writableSegment(1)
                // The read size is capped by byteCount and by the tail's free space. For example,
                // limit 3000 leaves room for 5192 bytes.
                val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
                val bytesRead = (target as InputStream).read(tail.data, tail.limit, maxToCopy)
                if (bytesRead == -1) {
                    // At end of stream an empty tail is unlinked and recycled, so no empty segment
                    // is left in the buffer.
                    if (tail.pos == tail.limit) {
                        sink.head = tail.pop()
                        SegmentPool.recycle(tail)
                    }
                    -1L
                } else {
                    // limit and size grow together by the bytes read.
                    tail.limit += bytesRead
                    sink.size += bytesRead.toLong()
                    bytesRead.toLong()
                }
            } catch (e: AssertionError) {
                // Only AssertionErrors that isSockNameFailure recognises become IOExceptions.
                // Others propagate unchanged.
                if (PlatformApiProvider2.isSockNameFailure(e)) throw IOException(e)
                throw e
            }
        }
    }

    override fun close() {
        when (mode) {
            0 -> {
                val inner = other as WrappingSource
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
            else -> (target as InputStream).close()
        }
    }

    override fun timeout(): Timeout {
        return when (mode) {
            0 -> target as AsyncTimeout
            else -> other as Timeout
        }
    }

    override fun toString(): String {
        return when (mode) {
            0 -> "AsyncTimeout.source($other)"
            else -> "source($target)"
        }
    }

    internal constructor(input: InputStream, timeout: Timeout) {
        mode = 1
        target = input
        other = timeout
    }

    internal constructor(asyncTimeout: AsyncTimeout, inner: WrappingSource) {
        mode = 0
        target = asyncTimeout
        other = inner
    }

}

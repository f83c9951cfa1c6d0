package app.track.util

import com.google.android.exoplayer2.FormatHolder
import com.google.android.exoplayer2.decoder.DecoderInputBuffer

/**
 * A stream of media samples as a renderer reads it: [b] raises a pending load error, [c] reads
 * the next sample into the buffer and returns the read result, [g] skips samples up to a position
 * and returns how many were skipped, [isReady] tells whether a read would return data.
 */
interface o_2 {
    fun b()

    fun c(holder: FormatHolder?, buffer: DecoderInputBuffer, formatRequired: Boolean): Int

    fun g(count: Long): Int

    fun isReady(): Boolean
}

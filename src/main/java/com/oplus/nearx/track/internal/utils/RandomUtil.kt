package com.oplus.nearx.track.internal.utils

/**
 * Random numbers that repeat for the same seed, so sampling of a device stays stable.
 */
object RandomUtil {
    /** A linear congruential generator (the java.util.Random constants) over the seed. */
    class SeededRandom(seed: Int) {
        private var state: Long = (seed.toLong() xor 0x5DEECE66DL) and ((1L shl 48) - 1)

        fun nextInt(): Int {
            state = (state * 0x5DEECE66DL + 0xBL) and ((1L shl 48) - 1)
            return (state ushr 16).toInt()
        }
    }
}

package dbconfig

import com.google.android.exoplayer2.trackselection.ExoTrackSelection

/**
 * The track selection of each renderer, by renderer index (null where a renderer has none).
 */
class SelectionArray(@JvmField val selections: Array<ExoTrackSelection?>) {
    val length: Int
        get() = selections.size
}

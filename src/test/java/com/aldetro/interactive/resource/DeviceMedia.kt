package com.aldetro.interactive.resource

import android.media.MediaPlayer
import java.nio.ByteBuffer
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The device's media framework for the tests (Robolectric's MediaPlayer plays nothing itself): an app asset
 * handed to MediaPlayer is read for real, as an MP4 box tree. It plays (to its end, for its mvhd duration) when
 * it has an H.264/HEVC video track with samples and a frame no larger than the device's decoder takes;
 * otherwise the player reports an error, as a device does for a stream it can't play.
 */
object DeviceMedia {
    fun install(maxFrameWidth: Int, maxFrameHeight: Int) {
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val assets = RuntimeEnvironment.getApplication().assets
            val bytes = assets.list("")!!.firstNotNullOfOrNull { name ->
                runCatching {
                    assets.openFd(name).use { fd ->
                        if (DataSource.toDataSource(fd) == source) fd.createInputStream().readNBytes(fd.length.toInt()) else null
                    }
                }.getOrNull()
            } ?: throw IllegalArgumentException("not an asset of the app")
            val info = readMp4(bytes)
            val fits = info != null && minOf(info.width, info.height) <= minOf(maxFrameWidth, maxFrameHeight) &&
                maxOf(info.width, info.height) <= maxOf(maxFrameWidth, maxFrameHeight)
            ShadowMediaPlayer.MediaInfo(info?.durationMs ?: 1000, 0).apply {
                if (!fits) scheduleErrorAtOffset(1, if (info == null) MediaPlayer.MEDIA_ERROR_MALFORMED else MediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0)
            }
        }
    }

    class Mp4Info(val codec: String, val width: Int, val height: Int, val samples: Int, val durationMs: Int)

    /** The video track of an MP4 file, or null if it has no playable one. */
    fun readMp4(file: ByteArray): Mp4Info? = runCatching {
        val b = ByteBuffer.wrap(file)
        fun type(pos: Int) = String(file, pos + 4, 4, Charsets.ISO_8859_1)
        // the boxes in [from, to): type to (start, end)
        fun boxes(from: Int, to: Int): List<Pair<String, IntRange>> {
            val out = ArrayList<Pair<String, IntRange>>()
            var p = from
            while (p + 8 <= to) {
                val size = b.getInt(p)
                if (size < 8 || p + size > to) throw IllegalStateException("broken box at $p")
                out += type(p) to (p until p + size); p += size
            }
            return out
        }
        val top = boxes(0, file.size)
        check(top.first().first == "ftyp" && top.any { it.first == "mdat" })
        fun List<Pair<String, IntRange>>.box(t: String) = first { it.first == t }.second
        fun inside(r: IntRange, skip: Int = 8) = boxes(r.first + skip, r.last + 1)
        val moov = inside(top.box("moov"))
        val mvhd = moov.box("mvhd").first
        val durationMs = (b.getInt(mvhd + 24).toLong() * 1000 / b.getInt(mvhd + 20)).toInt()
        moov.filter { it.first == "trak" }.firstNotNullOf { (_, trak) ->
            val mdia = inside(inside(trak).box("mdia"))
            if (type(mdia.box("hdlr").first + 12) != "vide") return@firstNotNullOf null
            val stbl = inside(inside(mdia.box("minf")).box("stbl"))
            val entry = stbl.box("stsd").first + 16
            val samples = b.getInt(stbl.box("stsz").first + 16)
            Mp4Info(type(entry), b.getShort(entry + 32).toInt() and 0xffff, b.getShort(entry + 34).toInt() and 0xffff, samples, durationMs)
                .takeIf { it.codec in setOf("avc1", "avc3", "hvc1", "hev1") && samples > 0 }
        }
    }.getOrNull()
}

/*
 * Picks a video quality name by testing which bundled sample clips this device can handle, and
 * remembers the result. pickFormat first checks an in-memory field and then a persisted
 * preference. If neither holds a name, it plays every candidate clip concurrently through
 * MediaPlayer with canPlay. If no clip plays, it falls back to probeFormats, which pulls one video
 * track out of each clip with MediaExtractor and checks whether a MediaCodec decoder produces an
 * output frame. The chosen name is cached in memory and in storage, so later calls skip the tests.
 */
package com.aldetro.interactive.resource.util

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaPlayer
import android.view.Surface
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.resource.VideoFormat
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import app.intent.UrlJumpHandler
import kotlin.coroutines.resume
import storage.mmkv.MmkvRegistry

object VideoFormatChecker {
    private const val TAG = "VideoFormatChecker"

    /**
     * The storage is opened lazily on the first pickFormat call that misses the in-memory cache;
     * it persists the chosen name under "user_video_format".
     */
    private val preferences = lazy { MmkvRegistry.getStorage("default") }

    /**
     * In-memory copy of the chosen name; pickFormat returns it directly if it is not blank.
     */
    private var selectedFormatName: String? = null

    internal val mutex = Mutex()

    // 播放测试
    internal suspend fun canPlay(format: VideoFormat): Boolean {
        // These are declared outside the try so that the finally block can release whatever was
        // created, even if setup throws partway through.
        var mediaPlayer: MediaPlayer? = null
        var surface: Surface? = null
        var surfaceTexture: SurfaceTexture? = null

        try {
            val player = MediaPlayer()
            mediaPlayer = player

            // 取消或检测结束时释放播放器
            val releasePlayer = {
                runCatching {
                    player.release()
                }
            }

            // Suspends until the error or completion listener resumes the continuation. A clip
            // counts as playable only if it plays through to its end; merely preparing is not
            // enough.
            val playable = suspendCancellableCoroutine { cont: CancellableContinuation<Boolean> ->
                player.isLooping = false
                player.setVolume(0f, 0f) // 静音

                // 设置一个虚拟的 Surface，使 MediaPlayer 可以获取视频尺寸
                surfaceTexture = SurfaceTexture(false)
                surface = Surface(surfaceTexture!!)
                player.setSurface(surface)

                // Playback starts only after asynchronous preparation finishes, and finishing that
                // playback is what triggers the completion listener.
                player.setOnPreparedListener {
                    UrlJumpHandler.logMessage(TAG, "视频准备完成")
                    player.start()
                }
                player.setOnInfoListener { _, what, extra ->
                    UrlJumpHandler.logMessage(TAG, "视频信息: $what $extra")
                    true
                }
                // 错误处理
                player.setOnErrorListener { _, int1, int2 ->
                    UrlJumpHandler.logError(TAG, "视频错误: $int1 $int2")
                    // Any playback error makes the result false; returning true from this listener
                    // marks the error as handled.
                    cont.resume(false)
                    true // 表示已处理错误
                }
                player.setOnCompletionListener {
                    UrlJumpHandler.logMessage(TAG, "视频播放完成: ${format.name} (${format.fileName})")
                    // 播放完成也算可以播
                    cont.resume(true)
                }
                // openFd gives a descriptor into the packaged asset, and use closes it once
                // setDataSource has taken it. The listeners are registered before prepareAsync
                // because preparation reports back only through them.
                GlobalConfigManager.getApplicationInstance().assets.openFd(format.fileName).use {
                    player.setDataSource(it)
                    player.prepareAsync()
                }
                // If the caller cancels, for example when pickFormat's scope is cancelled, the
                // player is released so no playback keeps running.
                cont.invokeOnCancellation {
                    releasePlayer()
                }
            }
            releasePlayer()
            return playable
        } catch (exception: Throwable) {
            // Cancellation is rethrown so the coroutine actually cancels instead of reporting the
            // format as unplayable.
            if (exception is CancellationException) throw exception
            UrlJumpHandler.logErrorWithThrowable(TAG, "播放异常", exception)
            return false
        } finally {
            // 确保资源被正确释放
            runCatching {
                // Each resource is released in its own runCatching, so a failure releasing one is
                // logged and does not skip the others.
                mediaPlayer?.release()
            }.exceptionOrNull()?.let { exception ->
                UrlJumpHandler.logErrorWithThrowable(TAG, "释放播放器异常", exception)
            }

            runCatching {
                surface?.release()
            }.exceptionOrNull()?.let { exception ->
                UrlJumpHandler.logErrorWithThrowable(TAG, "释放 Surface 异常", exception)
            }

            runCatching {
                surfaceTexture?.release()
            }.exceptionOrNull()?.let { exception ->
                UrlJumpHandler.logErrorWithThrowable(TAG, "释放 SurfaceTexture 异常", exception)
            }
        }
    }

    // MediaCodec测试
    internal fun probeFormats(context: Context, formats: List<VideoFormat>): MutableMap<VideoFormat, Boolean> {
        // A linked map keeps results in the same order as the input list.
        val result = linkedMapOf<VideoFormat, Boolean>()

        for (format in formats) {
            val name = format.name
            val filePath = format.fileName

            var extractor: MediaExtractor? = null
            var decoder: MediaCodec? = null

            // Anything that throws inside this block, such as a missing asset, no video track, a
            // null mime type, or an unsupported decoder, is logged and becomes false through
            // getOrDefault.
            val isPlayable = runCatching {
                val localExtractor = MediaExtractor()
                extractor = localExtractor
                // An asset descriptor can point into a larger file, so the start offset and length
                // are passed along to read only this clip's bytes.
                context.assets.openFd(filePath).use { assetFileDescriptor ->
                    localExtractor.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
                }

                // 选择视频轨道
                val trackFormat = selectVideoTrack(localExtractor)

                // 创建解码器
                val mimeType = trackFormat.getString(MediaFormat.KEY_MIME)
                    ?: throw IllegalArgumentException("No mime type found in format")

                val localDecoder = MediaCodec.createDecoderByType(mimeType)
                decoder = localDecoder
                // With a null surface the decoder writes into its own output buffers; nothing is
                // rendered.
                localDecoder.configure(trackFormat, null, null, 0)
                localDecoder.start()

                // 测试解码
                val decodeSuccess = testDecode(localExtractor, localDecoder)

                if (decodeSuccess) {
                    UrlJumpHandler.logMessage(TAG, "视频解码测试成功: $name ($filePath)")
                } else {
                    UrlJumpHandler.logError(TAG, "视频解码测试失败: $name ($filePath)")
                }

                decodeSuccess
            }.onFailure { exception ->
                UrlJumpHandler.logErrorWithThrowable(TAG, "不支持的规格：$name ($filePath)", exception)
            }.getOrDefault(false)

            // 清理资源
            extractor?.let { e ->
                runCatching { e.release() }.onFailure {
                    UrlJumpHandler.logErrorWithThrowable(TAG, "释放提取器失败", it)
                }
            }

            decoder?.let { d ->
                runCatching {
                    // stop is wrapped separately so that an exception from stop still lets release
                    // run.
                    runCatching { d.stop() }
                    d.release()
                }.onFailure {
                    UrlJumpHandler.logErrorWithThrowable(TAG, "释放解码器失败", it)
                }
            }

            result[format] = isPlayable
        }

        return result
    }

    /**
     * Returns the first track whose mime type starts with "video/", such as "video/avc", and
     * selects it. The throw at the end is caught by probeFormats' runCatching.
     */
    private fun selectVideoTrack(extractor: MediaExtractor): MediaFormat {
        val trackCount = extractor.trackCount
        UrlJumpHandler.logDebug(TAG, "轨道总数: $trackCount")

        for (i in 0 until trackCount) {
            val format = extractor.getTrackFormat(i)
            val mimeType = format.getString(MediaFormat.KEY_MIME)

            UrlJumpHandler.logDebug(TAG, "轨道 $i: mime=$mimeType, format=$format")

            if (mimeType?.startsWith("video/") == true) {
                UrlJumpHandler.logDebug(TAG, "选中视频轨道: $i ")
                // Selecting the track makes readSampleData return samples from this track only.
                extractor.selectTrack(i)
                return format
            }
        }

        throw Throwable("未找到可用的视频轨道")
    }

    /**
     * 测试解码：尝试解码到有效输出帧（带超时）
     */
    private fun testDecode(extractor: MediaExtractor, decoder: MediaCodec): Boolean {
        // The loop ends as soon as one decoded output buffer appears, after 25 samples have been
        // queued, or when input runs out. Only the first case returns true.
        return try {
            val info = MediaCodec.BufferInfo()
            var sawOutputEOS = false
            var frameCount = 0
            var gotOutputFormat = false

            // For example, if the decoder emits its first frame after 4 samples, the loop stops
            // with true. If 25 samples go in and only INFO_OUTPUT_FORMAT_CHANGED comes out, it
            // returns false.
            while (!sawOutputEOS && frameCount < 25) {
                // 输入
                val inputBufferIndex = decoder.dequeueInputBuffer(100) // microseconds
                if (inputBufferIndex >= 0) {
                    val inputBuffer = decoder.getInputBuffer(inputBufferIndex)
                    if (inputBuffer != null) {
                        inputBuffer.clear()
                        val sampleSize = extractor.readSampleData(inputBuffer, 0)

                        // readSampleData returns a negative value when no samples are left; an
                        // end-of-stream buffer is then queued and the loop exits.
                        if (sampleSize <= 0) {
                            // 没有更多样本，发送 END_OF_STREAM
                            decoder.queueInputBuffer(
                                inputBufferIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                            UrlJumpHandler.logMessage(TAG, "已送入所有帧(EOS),总共 $frameCount 帧")
                            break
                        } else {
                            // The sample's own timestamp and flags are passed through so the
                            // decoder sees the track's real timing and key-frame markers.
                            decoder.queueInputBuffer(
                                inputBufferIndex,
                                0,
                                sampleSize,
                                extractor.sampleTime,
                                extractor.sampleFlags
                            )
                            extractor.advance()
                            // frameCount counts samples fed to the decoder, not frames decoded.
                            frameCount++
                        }
                    } else {
                        UrlJumpHandler.logError(TAG, "输入缓冲区为空: index=$inputBufferIndex")
                    }
                }

                // 输出
                val outputBufferIndex = decoder.dequeueOutputBuffer(info, 100)
                when {
                    // A non-negative index is a decoded frame; it is returned unrendered, and the
                    // flag set here ends the loop with success.
                    outputBufferIndex >= 0 -> {
                        // 有解码后的帧
                        decoder.releaseOutputBuffer(outputBufferIndex, false)
                        sawOutputEOS = true
                    }
                    outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        // 这是正常的,表示 decoder 告诉我们输出格式
                        gotOutputFormat = true
                    }
                    outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        // 正常的,表示当前没有可输出的数据
                        // 继续循环
                    }
                    outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {
                        // 缓冲区变化,继续
                    }
                    else -> {
                        UrlJumpHandler.logError(TAG, "未知的输出状态: outputBufferIndex=$outputBufferIndex")
                    }
                }
            }

            if (!sawOutputEOS) {
                UrlJumpHandler.logError(
                    TAG,
                    "解码失败: 送入 $frameCount 帧后仍未获得输出, formatChanged=$gotOutputFormat"
                )
            }

            // Any exception from the codec calls is caught below and turns into false.
            sawOutputEOS
        } catch (exception: Exception) {
            UrlJumpHandler.logErrorWithThrowable(TAG, "解码异常", exception)
            false
        }
    }

    /**
     * Lookup order is the in-memory field, then stored preferences, then the playback tests, then
     * the decode probe, then the "720P" default.
     */
    suspend fun pickFormat(): String {
        selectedFormatName?.takeIf { it.isNotBlank() }?.let { value ->
            return value
        }

        val selectKeyName = "user_video_format"

        preferences.value.getString(selectKeyName, "").takeIf {
            !it.isNullOrEmpty()
        }?.let { cachedValue ->
            selectedFormatName = cachedValue
            return cachedValue
        }

        // Candidates are tried together; among those that pass, the one with the greatest width
        // wins.
        val availableFormats = listOf(
            VideoFormat("1080P", "TEST-1080P.mp4", 1080, 1920),
            VideoFormat("720P", "TEST-720P.mp4", 720, 1280),
        )

        // 优先尝试播放测试，获得准确结果
        var selectedFormat = withContext(Dispatchers.IO) {
            // 并发检查所有格式
            availableFormats.map { format ->
                async {
                    // Each clip is tested in its own async on the IO dispatcher, and awaitAll
                    // waits for every result. canPlay turns failures into false, so only
                    // cancellation escapes.
                    format to canPlay(format)
                }
            }.awaitAll().toMap()
        }.filterValues { it }.entries.maxByOrNull { it.key.width }?.key

        // 如果都不行，引入攻击性的解码结果。
        if (selectedFormat == null) {
            // The decode probe runs only when no clip finished playback, and its results are
            // filtered the same way.
            selectedFormat = withContext(Dispatchers.IO) {
                probeFormats(GlobalConfigManager.getApplicationInstance(), availableFormats)
            }.filterValues { it }.entries.maxByOrNull { it.key.width }?.key
            if (selectedFormat == null) {
                UrlJumpHandler.logWarning(TAG, "没有得到有效的视频格式类型")
            }
        }

        // When nothing passes, the default "720P" is returned and stored like a tested result.
        val formatName = selectedFormat?.name?.takeIf { it.isNotEmpty() } ?: "720P"
        selectedFormatName = formatName
        if (formatName.isNotEmpty()) {
            // Once this is stored, later calls return it from preferences without running any
            // tests.
            preferences.value.putString(selectKeyName, formatName)
        }

        return formatName
    }
}

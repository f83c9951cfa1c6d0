package com.aldetro.interactive.resource

import com.aldetro.interactive.bean.resource.VideoFormat
import com.aldetro.interactive.service.resource.ResourceService
import com.aldetro.interactive.waitFor
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.ServiceLocator

/**
 * The video check of the resource service plays the app's real test videos (assets TEST-1080P.mp4, 1080x1920,
 * and TEST-720P.mp4, 720x1280, H.264) on the device's media player ([DeviceMedia]).
 */
@RunWith(RobolectricTestRunner::class)
class VideoFormatCheckTest {
    private val f1080 = VideoFormat(VideoFormat.FORMAT_1080P, "TEST-1080P.mp4", 1080, 1920)
    private val f720 = VideoFormat(VideoFormat.FORMAT_720P, "TEST-720P.mp4", 720, 1280)

    @OptIn(DelicateCoroutinesApi::class)
    private fun videoFormatTest(formats: List<VideoFormat>): Map<VideoFormat, Boolean> {
        RuntimeEnvironment.getApplication()
        val service = ServiceLocator.getService(ResourceService::class) as ResourceService
        val result = GlobalScope.async(Dispatchers.IO) { service.videoFormatTest(formats) }
        // The players report on the main looper; the clock moves on so that they can play to their end.
        waitFor("the video check", stepMs = 100) { result.takeIf { it.isCompleted } }
        return runBlocking { result.await() }
    }

    @Test
    fun theDevicesDecoderDecidesWhichRealVideoPlays() {
        DeviceMedia.install(1080, 1920)
        assertEquals(mapOf(f1080 to true, f720 to true), videoFormatTest(listOf(f1080, f720)))

        // A device whose decoder takes 720p at most: the 1080x1920 file is rejected; a missing file too.
        DeviceMedia.install(720, 1280)
        val f4k = VideoFormat(VideoFormat.FORMAT_4K, "TEST-4K.mp4", 2160, 3840)
        assertEquals(mapOf(f1080 to false, f720 to true, f4k to false), videoFormatTest(listOf(f1080, f720, f4k)))
    }
}

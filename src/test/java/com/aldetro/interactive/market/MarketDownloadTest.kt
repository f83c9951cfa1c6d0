package com.aldetro.interactive.market

import com.aldetro.interactive.BackendTest
import com.aldetro.interactive.waitUntil
import callback.StatusCallback
import client.TaskEntry
import com.aldetro.interactive.service.galvoza.GalvoZaService
import com.heytap.market.external.download.api.DownloadStatus
import com.heytap.market.external.download.api.MarketDownloadInfo
import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager
import downloadhelper.DownloadManagerHolder
import com.heytap.market.external.download.standin.MarketDownloadStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import routing.ServiceLocator
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The task wall's token download (PayOapsDownloadManager, as its JS interceptor calls it) gets the market's
 * download service from the market's provider, asks it to start, and the market's state reaches the listeners.
 */
@RunWith(RobolectricTestRunner::class)
class MarketDownloadTest : BackendTest() {

    private fun start(pkg: String, token: String): PayOapsDownloadManager.Result? {
        var result: PayOapsDownloadManager.Result? = null
        PayOapsDownloadManager.startDownLoadWithToken(RuntimeEnvironment.getApplication(), pkg, token, null) { result = it }
        return result
    }

    @Test
    fun tokenDownloadRunsThroughTheMarketService() {
        // The task wall service is set up as the home gets it.
        ServiceLocator.getService(GalvoZaService::class) as GalvoZaService
        val pkg = "com.example.game"
        assertTrue(start(pkg, " ") is PayOapsDownloadManager.Result.Failure)
        // No market on the device: the client has no service and refuses.
        assertEquals("Token DownloadApi does not support operations",
            (start(pkg, "tok1") as PayOapsDownloadManager.Result.Failure).message)

        val market = Robolectric.setupContentProvider(MarketDownloadStandIn.Provider::class.java, MarketDownloadStandIn.AUTHORITY).service
        val states = CopyOnWriteArrayList<DownloadStatus>()
        // The controller's add-listener call (its first listener of a package observes it at the market).
        DownloadManagerHolder.instance!!.addDownloadListener(pkg, StatusCallback { name, info, _ ->
            if (name == pkg && info != null) states += info.downloadStatus
        })
        assertTrue(start(pkg, "tok1") is PayOapsDownloadManager.Result.Success)
        waitUntil("the market's download") { market.downloads[pkg]?.downloadStatus == DownloadStatus.STARTED }
        waitUntil("the states reported") { states.firstOrNull() == DownloadStatus.STARTED }
        // The market reports the download failed: the app's task record keeps the package and the failure code.
        val failed = MarketDownloadInfo(MarketDownloadInfo.DownloadInfoBuilder().apply {
            pkgName = pkg; downloadStatus = DownloadStatus.FAILED; failedCode = 7 })
        market.observers[pkg]!!.forEach { it.onChange(pkg, failed) }
        fun task() = DownloadManagerHolder.instance!!.downloadStore.storage.memoryCache.entries[pkg] as TaskEntry?
        waitUntil("the failure kept") { task()?.params?.get("sdk_failed_code") == "7" }
        assertEquals(pkg, task()!!.params["sdk_pkg_name"])
    }
}

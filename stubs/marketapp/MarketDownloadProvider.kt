// Stands in for the app market (a host program): its download provider hands out the download service binder.
package marketapp

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.Bundle
import com.heytap.market.external.download.api.*
import java.util.concurrent.CopyOnWriteArrayList

/** The market's download provider: "getExternalDownloadService" answers the service binder. */
class MarketDownloadProvider : ContentProvider() {
    override fun onCreate() = true
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? =
        if (method == "getExternalDownloadService") Bundle().apply { putBinder("external_binder", service) } else null
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    companion object {
        /** The one download service of the market: a started download reports STARTED, then FINISHED (nothing is fetched). */
        @JvmField val service = MarketService()
    }

    class MarketService : AidlDownloadManager.Stub() {
        val requests = CopyOnWriteArrayList<String>()
        private val observers = HashMap<String, MutableList<AidlDownloadObserver>>()
        private val infos = HashMap<String, MarketDownloadInfo>()

        private fun report(pkg: String, status: DownloadStatus, percent: Float) {
            val info = MarketDownloadInfo(MarketDownloadInfo.DownloadInfoBuilder().also {
                it.pkgName = pkg; it.downloadStatus = status; it.percent = percent
            })
            synchronized(this) { infos[pkg] = info; observers[pkg].orEmpty().toList() }.forEach { it.onChange(pkg, info) }
        }

        override fun setNotifyInterval(interval: MarketDownloadNotifyInterval?) {}
        override fun start(request: MarketDownloadRequest, callback: AidlDownloadOprationCallback?) {
            requests += "start $request"
            callback?.onResponse(200, "success")
            // The market's download runs on its own thread and reports as it goes.
            Thread {
                Thread.sleep(200); report(request.pkgName, DownloadStatus.STARTED, 0f)
                Thread.sleep(100); report(request.pkgName, DownloadStatus.FINISHED, 100f)
            }.start()
        }
        override fun pause(request: MarketDownloadRequest, callback: AidlDownloadOprationCallback?) {
            requests += "pause $request"; callback?.onResponse(200, "success")
        }
        override fun cancel(request: MarketDownloadRequest, callback: AidlDownloadOprationCallback?) {
            requests += "cancel $request"; callback?.onResponse(200, "success")
        }
        override fun querySingle(pkg: String, callback: AidlDownloadQueryCallback?) {
            callback?.onResponse(200, "success", synchronized(this) { infos[pkg] })
        }
        override fun queryBatch(pkgs: List<String>, callback: AidlDownloadQueryBatchCallback?) {
            callback?.onResponse(200, "success", synchronized(this) { pkgs.mapNotNull { p -> infos[p]?.let { p to it } }.toMap() })
        }
        @Synchronized override fun addObserver(pkg: String, observer: AidlDownloadObserver) {
            observers.getOrPut(pkg) { mutableListOf() } += observer
        }
        @Synchronized override fun removeObserver(pkg: String, observer: AidlDownloadObserver) {
            observers[pkg]?.removeAll { it.asBinder() == observer.asBinder() }
        }
        override fun supportIncremental() = false
        override fun checkCta(callback: AidlCheckCtaCallback?) {}
        override fun queryInstDownload(reqs: List<MarketInstInstallRequest>?, callback: AidlInstInstallBatchQueryCallback?) {}
    }
}

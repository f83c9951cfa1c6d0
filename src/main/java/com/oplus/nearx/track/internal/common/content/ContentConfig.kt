package com.oplus.nearx.track.internal.common.content

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.oplus.nearx.track.StdId
import app.track.util.TrackUtils
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Process-wide settings of the stats module, filled when it starts (TrackAgent.initialize).
 */
@SuppressLint("StaticFieldLeak")
object ContentConfig {

    private var appContextValue: Context? = null

    /** The application context; reading it before the module started throws. */
    @get:JvmName("contextValue")
    @set:JvmName("setContextValue")
    var context: Context
        get() = appContextValue ?: throw IllegalStateException("ContentConfig has not been initialized")
        set(value) {
            appContextValue = value.applicationContext ?: value
        }

    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    fun context(): Context = context

    @JvmStatic
    fun appContext(): Context = context

    /** Set once the module started; most entry points do nothing before. */
    @JvmField
    var isInit: Boolean = false

    val initialized: Boolean
        get() = isInit

    /** True once the user agreed to data collection; nothing is uploaded before. */
    @JvmField
    var isCtaOpen: Boolean = false

    /** Whether this process opens the track databases itself (main process) or goes through the providers. */
    @JvmField
    var useLocalDb: Boolean = true

    val useDatabaseProvider: Boolean
        get() = !useLocalDb

    /** Whether this process runs uploads; only the process that owns the databases does. */
    val isUploadProcess: Boolean
        get() = useLocalDb

    @JvmField
    var isTestMode: Boolean = false

    @JvmField
    var debugMode: Boolean = false

    @JvmField
    var devMode: Boolean = false

    @JvmField
    var enableRemoteConfig: Boolean = true

    @JvmField
    var enableExceptionLogPrint: Boolean = false

    @JvmField
    var localDnsEnabled: Boolean = true

    @JvmField
    var gatewayUpdateEnabled: Boolean = false

    /** A new session starts after the app stayed this long in the background (ms). */
    @JvmField
    var sessionTimeout: Long = 30000L

    /** Region the app was configured for ("" uses the device region). */
    @JvmField
    var configRegion: String = ""

    /** Region the config and upload servers are chosen by. */
    val feedbackRegion: String
        get() = getRegion()

    @JvmStatic
    fun getRegion(): String = configRegion.ifEmpty { TrackUtils.getRegion() }

    /** Client id used when the app gave none: the device's Android id. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDefaultClientId(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Device ids sent with uploads, loaded on first use. */
    @JvmField
    var stdId: StdId? = null

    fun loadStdId() {
        stdId = StdId(getDefaultClientId().ifEmpty { null }, null)
    }

    fun getStdID(): StdId {
        if (stdId == null) {
            loadStdId()
        }
        return stdId!!
    }

    @JvmStatic
    fun current(): ContentConfig = this

    @JvmStatic
    fun getInstance(): ContentConfig = this

    /** Runs the module's background work, one task at a time. */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "track_thread") }

    /** Runs writes to the providers of another process. */
    @JvmField
    val dccExecutor: Executor = Executors.newSingleThreadExecutor { Thread(it, "track_dcc_thread") }
}

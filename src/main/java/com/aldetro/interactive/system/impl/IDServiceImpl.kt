/*
 * Fetches device identifiers from StdIdSdk at most once and caches them. getIDInfo moves to the IO
 * dispatcher and runs the synchronized initIDInfo only while the cache is empty. It returns the
 * cached IDInfo, or an empty IDInfo() if none was produced. initIDInfo marks itself done before
 * calling the SDK, so an unsupported device or a thrown exception is not retried, and every later
 * call gets the default IDInfo.
 */
package com.aldetro.interactive.system.impl

import android.content.Context
import app.intent.UrlJumpHandler.Companion.logDebug
import app.intent.UrlJumpHandler.Companion.logMessage
import app.intent.UrlJumpHandler.Companion.logWarning
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.id.IDInfo
import com.aldetro.interactive.service.system.IDService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import stdid.StdIdSdk

/**
 * [IDServiceImpl] 是设备 ID 管理服务的实现类。
 * 负责获取设备的唯一标识符。
 */
class IDServiceImpl : IDService {
    private val TAG = "IDServiceImpl"

    /**
     * Set once inside initIDInfo and never reset. It blocks repeated SDK initialization even when
     * the first attempt yielded nothing.
     */
    private var isInit = false

    /**
     * 缓存的设备 ID 信息。
     */
    @Volatile
    private var mIDInfo: IDInfo? = null



    /**
     * 获取 ID 信息。
     * 异步获取，如果未初始化则进行初始化。
     *
     * @return [IDInfo] 设备 ID 信息。
     */
    override suspend fun getIDInfo(): IDInfo =
        withContext(Dispatchers.IO) {
            // This check is not synchronized, so two concurrent callers can both reach initIDInfo.
            // There, isInit makes the second caller return at once.
            if(mIDInfo == null) {
                initIDInfo()
            }
            mIDInfo ?: IDInfo()
        }

    /**
     * 初始化 ID 信息。
     * 调用 StdId SDK 获取 ID 信息。
     */
    @Synchronized
    private fun initIDInfo() {
        if (isInit) {
            return
        }
        isInit = true
        val context = GlobalConfigManager.getApplicationInstance()
        logDebug(TAG, "准备初始化")
        StdIdSdk.init(context)
        if (StdIdSdk.isSupported()) {
            val result = StdIdSdk.getIdInfo(context, 31)
            if (result.ouidStatus) {
                logWarning(TAG, "OUIDStatus is true")
            } else {
                logWarning(TAG, "OUIDStatus is false")
            }
            // The SDK result maps by position: first to fifth become guid, ouid, duid, auid and
            // apid. ouidStatus is only logged, never stored.
            mIDInfo = IDInfo(
                guid = result.first,
                ouid = result.second,
                duid = result.third,
                auid = result.fourth,
                apid = result.fifth
            )
            logMessage(TAG, ">>> IDInfo: $mIDInfo")
        } else {
            logWarning(TAG, "StdIDSDK not supported")
        }
    }

    /**
     * This does nothing; the context comes from GlobalConfigManager.getApplicationInstance() on the first getIDInfo call.
     */
    override fun init(context: Context) {}

}

/*
 * Sends a role's pendant display data to the pendant service, but only while the pendant setting
 * is on. It builds show info through PendantOwner and wraps it in a Bundle. It measures the
 * Bundle's parceled size for the log, then starts the service with UPDATE. Null show info sends
 * nothing, and any failure is logged.
 */
package com.aldetro.interactive.pendant.manager

import android.os.Bundle
import android.os.Parcel
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.pendant.PendantIpcHelper
import ipc.ServiceProtocol.ServiceCmd
import kotlinx.coroutines.CoroutineScope
import app.intent.UrlJumpHandler

suspend fun CoroutineScope.updateResource(
    roleId: Int,
    roleConfig: RoleConfig
) {
    // With the switch off, nothing is built or sent.
    if (!GlobalConfigManager.getSettingService().syncObtainPendantSwitch()) {
        UrlJumpHandler.logError("PendantOwner", "updateResource pendant not open")
        return
    }
    PendantOwner.buildShowInfo(PendantOwner.instance, roleId, roleConfig)?.let { showInfo ->
        val context = PendantOwner.appContext
        runCatching {
            val bundle = Bundle().apply {
                putParcelable("data", showInfo)
            }
            // 统计序列化后的数据大小
            val parcel = Parcel.obtain()
            // The parcel is recycled even if writeBundle throws. The exception then reaches
            // runCatching and is logged.
            val dataSize = try {
                parcel.writeBundle(bundle)
                parcel.dataSize()
            } finally {
                parcel.recycle()
            }
            UrlJumpHandler.logMessage("PendantIPCHelper", "update data size:${dataSize.toLong()}")
            // The same Bundle that was measured is passed to the service.
            PendantIpcHelper.startPendantService(
                context,
                ServiceCmd.UPDATE,
                bundle
            )
        }.onFailure { e ->
            UrlJumpHandler.logError(
                "PendantIPCHelper",
                "update failed:$e"
            )
        }
    }
}

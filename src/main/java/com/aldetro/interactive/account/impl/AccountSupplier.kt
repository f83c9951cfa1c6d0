/*
 * Produces values on demand, with id choosing the branch. Some branches return shared services or
 * the application instance. Others build a new object on every call (ids 7, 9, 11, 13, 14, 19, 21,
 * 22, 24, 25, 26), so callers must cache results themselves if they need one instance. Id 28 runs
 * a one-time cleanup of the share directory and then completes resourceJob. Any id above 28
 * returns the "default" MMKV storage.
 */
package com.aldetro.interactive.account.impl

import app.intent.UrlJumpHandler
import app.track.util.TrackUtils
import app.web.util.WebContainerUtils
import com.aldetro.interactive.http.HttpApi
import com.aldetro.interactive.pendant.impl.PendantSwitchWatcher
import com.aldetro.interactive.service.wallpaper.WallpaperService
import routing.ServiceLocator
import storage.getShareDir
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.main.repo.UpdateAppRepo
import com.aldetro.interactive.pendant.PendantIpcHelper
import com.aldetro.interactive.pendant.WallpaperActionConnection
import com.aldetro.interactive.pendant.impl.SystemApiImpl
import com.aldetro.interactive.pendant.manager.PendantStateManager
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import com.aldetro.interactive.pendant.service.AIDeskPendantService
import com.aldetro.interactive.pendant.service.PendantService
import com.aldetro.interactive.resource.ServerConfigApi
import com.aldetro.interactive.resource.ServerConfigRepository
import com.aldetro.interactive.resource.util.DirectoryFileFilter
import com.aldetro.interactive.resource.util.hasWebmWallpaper
import com.aldetro.interactive.resource.util.resourceJob
import kotlinx.coroutines.CompletableJob
import java.io.File
import logging.LogUtils
import storage.mmkv.MmkvRegistry

/** Parameterless suppliers; [id] selects which value is produced. */
class AccountSupplier(@JvmField val id: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (id) {
            // Ids 0 to 2 delegate to AccountServiceImpl's lazy factories.
            0 -> AccountServiceImpl.lazyHeytapRepo()
            1 -> AccountServiceImpl.lazyAccountRepo()
            2 -> AccountServiceImpl.lazyScope()
            3 -> WebContainerUtils.getResourceService()
            4 -> GlobalConfigManager.getAccountService()
            5 -> ServiceLocator.getService(WallpaperService::class) as WallpaperService
            // Ids 6 and 23 return Unit and do no work.
            6 -> Unit
            7 -> UpdateAppRepo()
            // The string is rebuilt on each call, with the build's package name appended as the
            // packageName query value.
            8 -> "account://usercenter.example/acUserinfo?needLogin=true&packageName=" +
                UrlJumpHandler.getBuildArgs().packageName
            9 -> UpdateAppRepo()
            // Ids 10 and 27 ask the HTTP service for an implementation of the given API interface.
            10 -> WebContainerUtils.getHttpService().createApiService(HttpApi::class.java)
            11 -> PendantSwitchWatcher()
            12 -> GlobalConfigManager.getApplicationInstance()
            13 -> SystemApiImpl()
            14 -> SystemApiImpl()
            15 -> GlobalConfigManager.getApplicationInstance()
            16 -> GlobalConfigManager.getApplicationInstance()
            17 -> GlobalConfigManager.getApplicationInstance()
            18 -> PendantIpcHelper
            19 -> PendantStateManager()
            20 -> com.oplus.nearx.track.NearXTracker.getTracker(136202L)
            21 -> PendantWindowManager(GlobalConfigManager.getApplicationInstance())
            22 -> WallpaperActionConnection()
            23 -> Unit
            24 -> AIDeskPendantService.WallpaperActionImpl()
            25 -> AIDeskPendantService.PendantViewActionImpl()
            26 -> SystemApiImpl()
            27 -> WebContainerUtils.getHttpService().createApiService(ServerConfigApi::class.java)
            28 -> {
                // getExternalFilesDir can return null when external storage is unavailable, which
                // is why dir is a var.
                var dir = GlobalConfigManager.getApplicationInstance().getExternalFilesDir("share")
                if (dir == null) {
                    // Fall back to internal storage when external storage is unavailable
                    LogUtils.w("ResourceFile", "\u4f7f\u7528\u5185\u90e8\u5b58\u50a8\u515c\u5e95\uff1ashare")
                    // The fallback is also recorded as a tracking event with
                    // resource_internal_type "share".
                    val event = TrackUtils.getStatComponent2().defaultEvent()
                    event.put("resource_internal_type", "share")
                    event.commit()
                    dir = File(GlobalConfigManager.getApplicationInstance().filesDir, "share")
                }
                // The result is null when dir is not a directory or cannot be listed; either way
                // the loop is skipped.
                val files = if (dir.isDirectory) dir.listFiles(DirectoryFileFilter()) else null
                if (files != null) {
                    for (file in files) {
                        // Each entry gets its own runCatching, so a failing entry is logged
                        // through onFailure and the loop continues.
                        runCatching {
                            // Only names that parse as an Int count as resource ids; "1024" gives
                            // 1024, while "tmp" skips the entry.
                            val resourceId = file.name.toIntOrNull() ?: return@runCatching
                            // If loading the local config fails, or it yields null, the entry is
                            // skipped.
                            val config = ServerConfigRepository.loadLocalConfig(resourceId).getOrNull() ?: return@runCatching
                            // When the config holds a webm wallpaper, that resource's config.json
                            // is deleted; delete's boolean result is not checked.
                            if (hasWebmWallpaper(config)) {
                                LogUtils.i("ResourceUtil", "$file/config.json\u5c06\u88ab\u79fb\u9664")
                                // The deleted path comes from getShareDir(resourceId),
                                // not from the listed entry.
                                File(getShareDir(resourceId), "config.json").delete()
                            } else {
                                LogUtils.d("ResourceUtil", "$file \u65e0\u9700\u5904\u7406")
                            }
                        }.onFailure {
                            LogUtils.e("ResourceUtil", "\u6574\u7406$file \u65f6\u5f02\u5e38", it)
                        }
                    }
                }
                (resourceJob as CompletableJob).complete()
                // resourceJob is completed once the scan ends, whether or not any entries were
                // listed. An exception from the tracking calls or from listing, both outside
                // runCatching, would skip this step.
                Unit
            }
            else -> MmkvRegistry.getStorage("default")
        }
    }
}

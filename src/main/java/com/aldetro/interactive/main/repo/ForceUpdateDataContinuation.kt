/*
 * Decides what update data, if any, to show for the app. It takes the server check result, or
 * fetches one, and returns one of four things: null when there is no update, a fixed
 * theme-version-too-low prompt when a theme update is forced, the cached record when it still
 * matches, or a freshly queried record that it also caches. The repo's dataComponent holds the
 * cached record, which is read first and written last.
 */
package com.aldetro.interactive.main.repo

import app.res.StringRes
import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.bean.themestore.PluginUpdateType
import com.aldetro.interactive.main.bean.CheckAppUpdateBean
import com.aldetro.interactive.main.data.UpdateAppData
import app.intent.UrlJumpHandler

internal suspend fun UpdateAppRepo.getForceUpdateData(
    checkServerAppUpdateData: CheckAppUpdateBean?,
): UpdateAppData? {
    val updateAppDataCache = dataComponent.cachedData
    // A null argument makes this suspend on checkAppUpdate(), and a null result from that counts
    // as no update.
    val checkAppUpdateData = checkServerAppUpdateData
        ?: checkAppUpdate()

    val hasUpdate = checkAppUpdateData?.hasUpdate() == true

    UrlJumpHandler.logMessage("UpdateAppRepo", "updateAppDataCache:$updateAppDataCache")

    if (!hasUpdate) {
        // 无更新时检查上次更新数据的文件状态
        runCatching {
            if (updateAppDataCache == null) {
                UrlJumpHandler.logWarning("UpdateAppRepo", "checkFileState last update data is null")
                // runCatching is inline, so this return leaves getForceUpdateData itself and not
                // just the block.
                return null
            }
            updateAppDataCache.updateInfo?.let {
                RepoLambda(updateAppDataCache, 0, this).invoke(it)
            }
        }.exceptionOrNull()?.let {
            UrlJumpHandler.logErrorWithThrowable("UpdateAppRepo", "checkFileState error", it)
        }
        return null
    }

    // The !! cannot fail here, because hasUpdate was true only for a non-null result.
    if (checkAppUpdateData!!.forceThemeUpdate) {
        return UpdateAppData(
            title = GlobalConfigManager.getApplicationInstance().getString(StringRes.theme_store_version_too_low),
            appName = GlobalConfigManager.getApplicationInstance().resources.getString(StringRes.theme_store_app_name),
            updateNotice = GlobalConfigManager.getApplicationInstance().resources.getString(StringRes.update_theme_store_note),
            themeHasForceUpdate = true
        )
    }

    val appDataCache = updateAppDataCache
    // The cache is reused only when it is valid, its force flag equals the server's, and the
    // server is not just suggesting. For example, a cached forced record while the server now says
    // optional leads to a fresh query.
    if (appDataCache != null && !appDataCache.isNotValidData() && appDataCache.isForceUpdate() == checkAppUpdateData.forceUpdate && !checkAppUpdateData.suggestUpdate) {
        // 有缓存数据
        return appDataCache
    }
    val versionDesc = checkAppUpdateData.getFormateVersionDesc()
    val updateAppData = queryUpdate(versionDesc)
    if (updateAppData != null) {
        // A suggested but not forced update is marked as present and set to a silent update before
        // it is cached.
        if (checkAppUpdateData.suggestUpdate && !checkAppUpdateData.forceUpdate) {
            updateAppData.updateInfo?.hasUpdate = true
            updateAppData.updateInfo?.updateType = PluginUpdateType.SilentUpdate.value
        }
        dataComponent.saveData(updateAppData)
        return updateAppData
    }
    // A failed query leaves the cache as it was.
    return null
}

package com.aldetro.interactive.main.ui.home

/**
 * 检查更新
 */
suspend fun HomeFragment.ForceUpdateCheckCoroutine() {
    // now check force update if we have new version..
    checkHasForceUpdateApp()
}

/*
 * Hosts a single HomeFragment and routes launch intents to its web pages. onCreate and onNewIntent
 * both pass their intent to handleIntent, which reads "enter_page" and finishes the other
 * activities. After a short delay it asks the fragment to route to "/pet" or "/profile". On
 * creation, a StatTask(0) runs at once if UserStore is initialized, and otherwise is queued in
 * ListHolder.
 */
package com.aldetro.interactive.main.ui.home

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.aldetro.interactive.common.base.BaseOneFragmentActivity
import com.aldetro.interactive.main.repo.UserStore
import com.aldetro.interactive.main.util.ListHolder
import com.aldetro.interactive.main.util.StatTask
import com.aldetro.interactive.utils.AppWatcher
import com.aldetro.interactive.utils.NavigationBarUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.intent.UrlJumpHandler
import app.web.util.WebContainerUtils

class HomeActivity : BaseOneFragmentActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The transparent status bar is applied again after a configuration change, as well as in
        // onCreate.
        NavigationBarUtil.makeStatusBarTransparent(this)
    }

    override fun createFragment(): Fragment {
        return HomeFragment()
    }

    /**
     * handleIntent looks the fragment up by this same tag, so a mismatch makes the lookup return
     * null and routing is silently skipped.
     */
    override fun getFragmentTag(): String {
        return "HomeFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NavigationBarUtil.makeStatusBarTransparent(this)

        // A non-null saved state means the activity is being recreated, and this case is only
        // logged.
        if (savedInstanceState != null) {
            UrlJumpHandler.logMessage(
                "HomeActivity",
                "HomeActivity被回收后重新创建啦"
            )
        }

        val statTask = StatTask(0)
        // Run right away once the store is ready, otherwise queue it
        if (UserStore.isInitialized()) {
            statTask.run()
        } else {
            ListHolder.list.add(statTask)
        }

        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    fun handleIntent(intent: Intent?) {
        intent ?: return
        val enterPage = NavigationBarUtil.getIntentExtra(intent, "enter_page")
        // A null intent or a blank enter_page returns here, before any other activity is finished.
        if (enterPage.isBlank()) {
            return
        }
        val isLaunchGalvoZa = NavigationBarUtil.getIntentExtra(intent, "launch_task_wall")
        UrlJumpHandler.logMessage(
            simpleName,
            "handleIntent $enterPage  ${isLaunchGalvoZa.equals("true")}"
        )
        AppWatcher.finishOtherActivities(this)
        lifecycleScope.launch {
            // The coroutine belongs to lifecycleScope, so routing is dropped if the activity is
            // destroyed during the wait.
            delay(50)
            // The "launch_task_wall" flag is passed only for page_small_room, and only when it
            // equals "true". Any other enter_page value finishes the other activities but routes
            // nowhere.
            if (enterPage == "page_small_room") {
                (supportFragmentManager.findFragmentByTag("HomeFragment") as? HomeFragment)?.routeH5Page(
                    "/pet",
                    isLaunchGalvoZa.equals("true")
                )
            } else if (enterPage == "page_setting") {
                (supportFragmentManager.findFragmentByTag("HomeFragment") as? HomeFragment)?.routeH5Page(
                    "/profile",
                    false
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        WebContainerUtils.getPendantService().syncSwitch()
    }
}

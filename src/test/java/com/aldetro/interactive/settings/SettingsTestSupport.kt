package com.aldetro.interactive.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.aldetro.interactive.main.ui.DpBridgeActivity
import com.aldetro.interactive.service.user.AccountService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import routing.ServiceLocator

/** Signs [ssoid] in through the system account, as the app's account service does. */
fun signIn(ssoid: String) = runBlocking {
    AccountAgent.deviceAccount = SignInAccount(true, "sys-$ssoid", BasicUserInfo(ssoid, ssoid, null))
    (ServiceLocator.getService(AccountService::class) as AccountService).authAccount(true).getOrThrow()!!
}

/** Opens [link] the way a link or the page's jumpDpUrl does (DpBridgeActivity), and builds the screen it starts. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> openLink(link: String): ActivityController<T> {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.buildActivity(DpBridgeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
    val next = shadowOf(app).nextStartedActivity!!
    return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<T>, next).setup()
}

/** Idles the main looper until [done] holds (the app's work runs on its own threads too). */
fun waitFor(what: String, done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    assertTrue("timed out: $what", done())
}

/** The app goes to the background and comes back, as ProcessLifecycleOwner reports it to its observers. */
fun backgroundAndBack(whileAway: () -> Unit = {}) {
    val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    whileAway()
    process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
}

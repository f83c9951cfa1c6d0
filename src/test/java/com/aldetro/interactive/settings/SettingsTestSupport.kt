package com.aldetro.interactive.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.res.IdRes
import app.res.StringRes
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.aldetro.interactive.main.ui.DpBridgeActivity
import com.aldetro.interactive.service.user.AccountService
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.model.BasicUserInfo
import com.heytap.usercenter.accountsdk.model.SignInAccount
import kotlinx.coroutines.runBlocking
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

/** The app goes to the background and comes back, as ProcessLifecycleOwner reports it to its observers. */
fun backgroundAndBack(whileAway: () -> Unit = {}) {
    val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    whileAway()
    process.handleLifecycleEvent(Lifecycle.Event.ON_START)
    process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
}

/** Answers every re-login dialog on screen (requests of the app signed out elsewhere wait for it); returns how many. */
fun answerReLoginDialogs(relogin: Boolean): Int {
    val title = RuntimeEnvironment.getApplication().getString(StringRes.accountReminder)
    val open = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.isShowing && it.findViewById<TextView>(IdRes.tvTitle)?.text == title }
    open.forEach { it.findViewById<TextView>(if (relogin) IdRes.btnPositive else IdRes.btnNegative)!!.performClick() }
    return open.size
}

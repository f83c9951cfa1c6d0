/*
 * Packs unrelated one-argument callbacks into one class. The creator picks a branch with id and
 * supplies captured, and invoke casts both captured and p1 to what that branch expects, so a wrong
 * pairing fails with ClassCastException. Branches cover auth bookkeeping, download failure,
 * feedback length text, menu clicks, bubble display, config delivery, collection element text, a
 * plain function call and regex group lookup.
 */
package com.aldetro.interactive.account.impl

import com.oplus.nearx.track.internal.remoteconfig.GlobalConfigManager
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.config.RoleConfig
import com.aldetro.interactive.bean.pendant.Bubble
import com.aldetro.interactive.main.data.DownloadState
import com.aldetro.interactive.main.repo.UpdateAppRepo
import com.aldetro.interactive.main.ui.setting.FeedbackActivity
import com.aldetro.interactive.pendant.manager.BubbleWindow
import com.aldetro.interactive.pendant.manager.MenuWindow
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import diagnostics.Diagnostics
import logging.LogUtils
import app.res.IntegerRes
import app.web.util.WebContainerUtils
import service.ResourceConfigListener

/** Single-argument callbacks; [id] selects the callback and [captured] is the value it closes over. */
class AccountDispatchLambda(@JvmField val id: Int, @JvmField val captured: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val captured = this.captured
        return when (id) {
            // Hands the shared BooleanRef and the Boolean outcome to
            // AccountServiceImpl.onAuthResult and returns whatever that call returns.
            0 -> AccountServiceImpl.onAuthResult(captured as kotlin.jvm.internal.Ref.BooleanRef, p1 as Boolean)
            1 -> {
                val impl = captured as AccountServiceImpl
                LogUtils.i("AccountServiceImpl", "authAccount invokeOnCompletion," + impl.cachedAuthDeferred.toString())
                // Logged as the auth Deferred's completion handler; afterwards cachedAuthDeferred
                // stays null until something assigns it again.
                impl.cachedAuthDeferred = null
                Unit
            }
            2 -> {
                // p1 is the download's key; the download is deleted, with the second argument
                // true, before the repo's state becomes Failed with a fixed message.
                WebContainerUtils.getDownloadService().deleteDownload(p1 as String, true)
                val repo = captured as UpdateAppRepo
                repo.updateState.value = DownloadState.Failed(Throwable("\u4e0b\u8f7d\u6587\u4ef6\u957f\u5ea6\u4e0d\u4e00\u81f4"))
                Unit
            }
            3 -> {
                val length = p1 as Int
                val activity = captured as FeedbackActivity
                // Builds a counter string; for example, length 12 with a max_feedback_len of 500
                // gives "12/500".
                String.format("%d/%d", length, activity.resources.getInteger(IntegerRes.max_feedback_len))
            }
            4 -> {
                val type = p1 as String
                (captured as MenuWindow).listener?.onMenuItemClick(type)
                Unit
            }
            5 -> {
                // random throws NoSuchElementException if the list is empty.
                val bubble = (p1 as List<*>).random(kotlin.random.Random.Default) as Bubble
                val manager = captured as PendantWindowManager
                val times = manager.showBubbleTimes
                // times is read before the increment, so counts 0 and 5 give offset 0 and show a
                // bubble, while counts 1 to 4 only log.
                val offset = times % 5
                val msg = "showBubble bubble:" + bubble + ", showBubbleTimes:" + times + ", offset:" + offset
                WebInsetsHelper.log(Diagnostics.DEFAULT, manager.tag, msg)
                manager.showBubbleTimes++
                // Only every fifth request actually shows a new bubble
                if (offset == 0) {
                    // Any bubble already on screen is hidden before it is replaced.
                    manager.bubbleWindow?.hide()
                    // The new window's callback cancels the manager's timer task.
                    val window = BubbleWindow(GlobalConfigManager.getApplicationInstance()) { manager.cancelTimerTask() }
                    manager.bubbleWindow = window
                    // The window is stored even without a screen holder, and in that case nothing
                    // is shown.
                    val screenHolder = manager.pendantView?.screenHolder
                    if (screenHolder != null) {
                        window.showBubble(bubble, screenHolder)
                    }
                }
                Unit
            }
            6 -> {
                (p1 as ResourceConfigListener).onSuccess(captured as RoleConfig)
                Unit
            }
            // An element that is the collection itself prints as a marker, so its toString does
            // not recurse.
            7 -> if (p1 === captured) "(this Collection)" else p1.toString()
            // p1 is ignored, and the captured function's result is returned.
            8 -> (captured as () -> Any?).invoke()
            else -> {
                // p1 is the group index.
                val index = p1 as Int
                // The match's groups (kotlin.text): a group that took no part in the match
                // yields null.
                (captured as MatchGroupCollection)[index]
            }
        }
    }
}

/*
 * Runs one of many unrelated actions, chosen by the integer code a, on the payload b. Each branch
 * casts b to the type that code expects and calls into it. Apart from what lives on the payload,
 * the branches share no state. A payload that does not match its code throws ClassCastException
 * when run. Any code without its own branch, meaning outside 0..28, goes to the else branch, which
 * casts b to BaseProtocolTokenHandleBound. Some branches check conditions and can return without
 * doing anything visible.
 */
package androidx.activity

import android.os.Trace
import android.util.Log
import android.view.View
import androidx.core.view.f0_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.material.sidesheet.SideSheetBehavior
import com.oplus.pay.opensdk.web.ui.PaySdkWebActivity
import com.oplus.pay.opensdk.web.ui.PayWebToolbarActivity
import com.oplus.pay.opensdk.web.ui.PluginDialogFragment
import com.oplus.pay.opensdk.web.ui.SecureWebActivity
import com.oplus.pay.opensdk.web.ui.half.PaySdkTransparentWebActivity
import com.oplus.web.container.webview.core.WebContainerFragment
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound
import com.aldetro.interactive.account.repo.WindowInsetsCallback
import com.aldetro.interactive.core.download.network.NetworkCallback
import com.aldetro.interactive.pendant.config.ActionRules
import com.aldetro.interactive.pendant.manager.BubbleWindow
import com.aldetro.interactive.pendant.manager.PendantWindowManager
import com.aldetro.interactive.pendant.widget.BubbleView
import com.aldetro.interactive.resource.rule.ResourceShakeRule
import com.aldetro.interactive.widget.DraggableEdgeFloatLayout
import engine.RuleEngine
import jsbridge.BridgeCallback
import logging.Logger
import platform.logTagPrefix
import payweb.ContentInsetsListener
import payweb.WebRevealHandler
import payweb.WebRevealListener
import priority.RulePriority
import rule.EngineRule
import rules.ActiveRule
import rules.DoubleTapRule
import rules.LongPressRule
import rules.ShakeRule
import rules.SwipeRule
import rules.TapRule
import rules.TimerRule
import app.track.util.TrackUtils
import tracker.EventTracker
import callback.ErrorListener
import callback.WallpaperCallback

/**
 * Runs one of several actions on [b], chosen by [a].
 */
class d_2(
    @JvmField val a: Int,
    @JvmField val b: Any?,
) : Runnable {
    override fun run() {
        when (a) {
            0 -> (b as ComponentActivity).invalidateOptionsMenu()
            // The stored runnable runs at most once, because b is cleared right after it runs, so
            // a repeat run of this branch does nothing.
            1 -> (b as ComponentActivity.e_2).let {
                it.b?.run()
                it.b = null
            }
            2 -> k_2.b(b as k_2)
            3 -> {
                val loader = b as androidx.emoji2.text.m_2.b_2
                // Reads loader.h under loader.d. If h is already null, the branch returns before
                // fetching the font.
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.c()
                    val resultCode = fontInfo.e
                    // A result code of 2 still reaches the throw below, because every nonzero code
                    // is rejected there.
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // The two trace sections are nested. Each has its own finally, so they close
                    // in reverse order even when building the typeface or the repo throws. The
                    // value of this try is the n_2 created inside.
                    val metadataRepo = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = g0.e_2.a(loader.a, arrayOf(fontInfo), 0)
                        val buffer = g0.h_2.a(loader.a, fontInfo.a)
                        // A missing typeface or buffer throws here. The catch below then routes it
                        // to loader.h.a.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            androidx.emoji2.text.n_2(typeface, androidx.emoji2.text.j_2.b(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The result is handed over under the same lock as the earlier null check. If
                    // h was cleared in the meantime, nothing is delivered.
                    synchronized(loader.d) {
                        loader.h?.b(metadataRepo)
                    }
                    // loader.b() runs on both the success path and the failure path.
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.a(e)
                    }
                    loader.b()
                }
            }
            4 -> androidx.fragment.app.y_2.c(4, b as ArrayList<*>)
            5 -> Fragment.b(b as Fragment)
            6 -> ProcessLifecycleOwner.b(b as ProcessLifecycleOwner)
            7 -> (b as com.google.android.material.textfield.d_2).t(true)
            8 -> (b as com.google.android.material.textfield.i_2).let {
                // The popup state is read once, so t and m get the same value.
                val popupShowing = it.h.isPopupShowing
                it.t(popupShowing)
                it.m = popupShowing
            }
            // Reports code -2 with an empty second argument.
            9 -> (b as BridgeCallback).onResult(-2, "", "invalid reqId: empty")
            10 -> WebContainerFragment.d(b as WebContainerFragment)
            11 -> NetworkBoundResource.b(b as NetworkBoundResource)
            12 -> (b as () -> Any?).invoke()
            13 -> (b as BubbleWindow).let {
                it.detach()
                // Detaches first, then attaches again at the last recorded lastX and lastY.
                it.attach(it.lastX, it.lastY)
            }
            14 -> {
                val manager = b as PendantWindowManager
                val pendantView = manager.findPendantView()
                val tag = manager.tag
                if (pendantView != null) {
                    val rootView = manager.rootView
                    // Visibility 0 is View.VISIBLE. Rules load only when the pendant view exists
                    // and the root is visible. Otherwise control falls through to the warning at
                    // the end.
                    if (rootView != null && rootView.visibility == 0) {
                        Log.i(logTagPrefix + tag, "视图已加载，开始加载引擎规则")
                        // LinkedHashMap keeps insertion order, so "pendant_active" with
                        // RulePriority(0, 0) always comes first. If a later action maps to a name
                        // already present, it replaces the priority but keeps the original
                        // position.
                        val ruleMap = LinkedHashMap<String, RulePriority>()
                        ruleMap["pendant_active"] = RulePriority(0, 0)
                        manager.showInfo?.pendantResources?.forEach { resource ->
                            resource.pendantDataList
                                ?.filter { it.play != null || it.deskTopWallpaper != null }
                                ?.forEach { data ->
                                    val ruleName = (ActionRules.actionToRule as Map<*, *>)[data.action] as String?
                                    if (ruleName != null) {
                                        // Only entries that have play or deskTopWallpaper set, and
                                        // whose action appears in ActionRules.actionToRule, add a
                                        // rule. A null groupPriority sorts as Int.MAX_VALUE. For
                                        // example, groupPriority null with priority 3 gives
                                        // RulePriority(Int.MAX_VALUE, 3).
                                        ruleMap[ruleName] = RulePriority(
                                            resource.groupPriority ?: Int.MAX_VALUE,
                                            data.priority
                                        )
                                    }
                                }
                        }
                        var rules = manager.rules
                        // The rule list is built once and cached on the manager, so later runs
                        // pass the same rule instances to the engine.
                        if (rules == null) {
                            rules = listOf<EngineRule>(
                                ActiveRule(),
                                TapRule(0),
                                DoubleTapRule(1),
                                LongPressRule(2),
                                SwipeRule(3),
                                TimerRule(4),
                                ShakeRule()
                            )
                            manager.rules = rules
                        }
                        RuleEngine.instance.load(
                            ruleMap,
                            rules,
                            com.oplus.nearx.track.internal.remoteconfig.s_2(0)
                        )
                        // Returning here skips the warning, which is logged only when loading did
                        // not happen.
                        return
                    }
                }
                Log.w(logTagPrefix + tag, "视图已移除或不可见，取消加载引擎规则")
            }
            15 -> (b as ResourceShakeRule).let {
                Logger.d(
                    it.tag,
                    "重置摇晃"
                )
                // Sets the state back to 0, then refreshes the engine after the reset.
                it.setState(0)
                RuleEngine.instance.refresh()
            }
            16 -> (b as NetworkCallback).invoke()
            17 -> {
                (b as WallpaperCallback).onError("动态壁纸设置超时")
                // After the callback's onError, commits a tracking event with wallpaper_error_type
                // set to 3.
                val event = TrackUtils.getStatComponent2().defaultEvent()
                event.params["wallpaper_error_type"] = 3
                event.commit()
            }
            18 -> {
                // The close event is tracked before onSuccess runs.
                EventTracker.instance.track("closeDesk")
                (b as ErrorListener).onSuccess()
            }
            19 -> (b as WebRevealHandler).let {
                // Visibility 0 is View.VISIBLE. If the host has no webView, nothing happens.
                it.host.webView?.webView?.visibility = 0
            }
            20 -> (b as WebRevealListener).let {
                it.host.webView?.webView?.visibility = 0
            }
            21 -> (b as PaySdkWebActivity).let {
                // Branches 21, 22, 24 and 25 all look up the content view. Each installs its
                // listener only when that view exists.
                val rootView = it.window?.decorView?.findViewById<View>(android.R.id.content)
                if (rootView != null) {
                    f0_2.d_2.u(
                        rootView,
                        WindowInsetsCallback(8)
                    )
                    // Of the four activity branches, only this one also calls f0_2.c_2.c on the
                    // root view.
                    f0_2.c_2.c(rootView)
                }
            }
            22 -> (b as PayWebToolbarActivity).let {
                val rootView = it.window?.decorView?.findViewById<View>(android.R.id.content)
                if (rootView != null) {
                    f0_2.d_2.u(
                        rootView,
                        ContentInsetsListener(rootView, 0)
                    )
                }
            }
            23 -> PluginDialogFragment.d(b as PluginDialogFragment)
            24 -> (b as SecureWebActivity).let {
                val rootView = it.window?.decorView?.findViewById<View>(android.R.id.content)
                if (rootView != null) {
                    f0_2.d_2.u(
                        rootView,
                        ContentInsetsListener(rootView, 1)
                    )
                }
            }
            25 -> (b as PaySdkTransparentWebActivity).let {
                val rootView = it.window?.decorView?.findViewById<View>(android.R.id.content)
                if (rootView != null) {
                    f0_2.d_2.u(
                        rootView,
                        WindowInsetsCallback(10)
                    )
                }
            }
            26 -> (b as BubbleView).hide()
            27 -> (b as DraggableEdgeFloatLayout).let {
                // Nothing moves unless autoSnap is on. The nearest edge is stored in currentEdge
                // before snapping, so currentEdge matches the snap target.
                if (it.autoSnap) {
                    it.currentEdge = it.nearestEdge()
                    it.snapTo(it.currentEdge, false)
                }
            }
            28 -> (b as SideSheetBehavior.b_2).let {
                // b is cleared first. If viewDragHelper.h() reports true, a is called again with
                // the same value. Otherwise, when the behavior's h is 2, s is called with a.
                it.b = false
                val viewDragHelper = it.`this$0`.i
                if (viewDragHelper != null && viewDragHelper.h()) {
                    it.a(it.a)
                } else if (it.`this$0`.h == 2) {
                    it.`this$0`.s(it.a)
                }
            }
            else -> BaseProtocolTokenHandleBound.i(b as BaseProtocolTokenHandleBound)
        }
    }
}

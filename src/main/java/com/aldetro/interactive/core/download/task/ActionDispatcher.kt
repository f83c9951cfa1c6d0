/*
 * Runs one of several small jobs on an untyped argument, chosen by the integer kind fixed at
 * construction, so one instance can be passed wherever a one-argument function is expected. The
 * jobs are: hex-formatting a byte, turning a binder into a wallpaper-action interface, notifying
 * callbacks, logging an id, exposing collections as sequences, checking a weak reference, running
 * a rule as the current one, and rendering a map entry.
 */
package com.aldetro.interactive.core.download.task

import android.os.IBinder
import app.intent.UrlJumpHandler
import com.oplus.nearx.track.StdId
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.bean.config.RoleState
import com.aldetro.interactive.bean.config.StateGroup
import com.aldetro.interactive.common.ipc.pendant.IWallpaperAction
import com.aldetro.interactive.resource.ResourceOwner
import service.ResourceConfigListener
import pendant.PendantCallback
import platform.PlatformApiProvider2
import rules.RuleManager
import trigger.rule.Rule
import java.lang.ref.WeakReference

/** Single-argument function whose behaviour is selected by [kind]. */
class ActionDispatcher(val kind: Int) : Function1<Any?, Any?> {
    /**
     * Each branch casts the receiver to the type it needs, so a receiver of the wrong type throws
     * ClassCastException; any kind outside 0 to 17 falls to the map-entry branch.
     */
    override fun invoke(receiver: Any?): Any? = when (kind) {
        // A Byte formats as two unsigned hex digits, so 10 gives "0a" and -1 gives "ff".
        0 -> "%02x".format(receiver as Byte)
        1 -> "%02x".format(receiver as Byte)
        2 -> "%02x".format(receiver as Byte)
        3 -> "%02x".format(receiver as Byte)
        4 -> {
            // The cast only checks the type, and the string itself is discarded.
            receiver as String
            Unit
        }
        5 -> {
            val binder = receiver as IBinder
            // runCatching turns any exception from asInterface into a null result.
            runCatching { IWallpaperAction.Stub.asInterface(binder) }.getOrNull()
        }
        6 -> {
            (receiver as PendantCallback).onDone()
            Unit
        }
        7 -> {
            (receiver as StdId?).also { stdId ->
                WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantStateManager", "getStdId: ${stdId}")
            }
            Unit
        }
        8 -> {
            val cb = receiver as ResourceConfigListener
            val state = ResourceOwner.state
            // The listener is called only when both the state and its role config are non-null;
            // otherwise nothing is reported.
            if (state != null) {
                val roleConfig = state.roleConfig
                if (roleConfig != null) {
                    cb.onSuccess(roleConfig)
                }
            }
            Unit
        }
        9 -> {
            val group = receiver as StateGroup
            val states = group.states
            states.asSequence()
        }
        10 -> {
            val rs = receiver as RoleState
            val packages = rs.packages
            packages.asSequence()
        }
        11 -> {
            (receiver as StdId?).also { stdId -> UrlJumpHandler.logMessage("StatKVComponent", "getStdId: ${stdId}") }
            Unit
        }
        12 -> {
            val ref = receiver as WeakReference<*>
            // True once the referent has been collected or cleared.
            ref.get() == null
        }
        13 -> {
            "%02x".format(receiver as Byte)
        }
        14 -> {
            val rule = receiver as Rule<*>
            // The log runs before currentState is replaced, so "last" shows the previous rule's
            // key.
            RuleManager.logger?.i("RuleManager", ("       -- " + " startRun:" + rule.key + ",last:" + RuleManager.currentState?.key))
            // The rule is recorded as current before run(), so it is already current while it
            // runs.
            RuleManager.currentState = rule
            rule.run()
            Unit
        }
        15 -> {
            (receiver as Sequence<*>).iterator()
        }
        16 -> {
            receiver
        }
        17 -> {
            receiver == null
        }
        else -> {
            // An entry with key "a" and value 1 gives "a=1", and a null key or value prints as
            // "null".
            val e = receiver as Map.Entry<*, *>
            val key = e.key
            val value = e.value


            "$key=$value"
        }
    }
}

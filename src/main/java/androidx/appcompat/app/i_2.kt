/*
 * Acts as several small adapters in one class: the integer type chosen at construction decides
 * what the untyped delegate holds, such as an ordered map, a concurrent map, a copy-on-write
 * listener list, a lock, a binder cache or a soft context reference. Each method casts the
 * delegate to the type its role needs, so calling it on an instance built for another role throws
 * ClassCastException. Binder lookup tries the cache first, then a local provider or a
 * content-provider query and call, and caches any binder it finds. Listener dispatch, Retrofit
 * callbacks that resume a continuation, flow forwarding and an upload hook complete the set.
 */
package androidx.appcompat.app

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.ViewGroup
import app.runtime.BinderCache
import com.platform.usercenter.trace.rumtime.IUploadFactory
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.core.utils.ArgumentAction
import com.aldetro.interactive.core.utils.KeyedCallOnce
import com.aldetro.interactive.pendant.impl.PendantViewListenerImpl
import java.lang.ref.SoftReference
import java.lang.reflect.Field
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import localtransfer.LocalProvider
import app.log.DebugLog
import platform.PlatformApiProvider2
import database.extras.ExtrasCursor
import rules.RuleManager
import logging.Logger2
import app.pendant3.MenuListener
import upload.TrackUploadFactory

/**
 * Shared implementation of several small callbacks; [type] selects which behaviour
 * an instance provides and [delegate] holds the object it works on.
 */
open class i_2(@JvmField val type: Int, @JvmField var delegate: Any?) : MenuListener,
    kotlinx.coroutines.flow.Flow<Any?>, retrofit2.Callback<Any?>, IUploadFactory {

    /**
     * The Char tag only picks this overload, and the delegate stays null until assigned.
     */
    constructor(tag: Char, type: Int) : this(type, null)

    /**
     * The Byte value only picks this overload, and type chooses the container. For example, 9
     * gives the LinkedHashMap used by getState and setState, while any unlisted value such as 0
     * gives the list that the listener methods expect.
     */
    constructor(type: Int, flag: Byte) : this(type, null) {
        when (type) {
            // OkHttp pool that keeps at most 5 idle connections, each for up to 5 minutes.
            22 -> delegate = okhttp3.internal.connection.RealConnectionPool(okhttp3.internal.concurrent.TaskRunner.INSTANCE, 5, 5L, java.util.concurrent.TimeUnit.MINUTES)
            9 -> delegate = LinkedHashMap<Any?, Any?>()
            23 -> delegate = LinkedHashSet<Any?>()
            18 -> delegate = ConcurrentHashMap<Any?, Any?>()
            26 -> delegate = BinderCache.getInstance()
            else -> delegate = CopyOnWriteArrayList<Any?>()
        }
    }

    /**
     * The context is held softly, so upload can notice when it has been collected instead of
     * keeping it alive.
     */
    constructor(context: Context?) : this(28, SoftReference(context))

    constructor(group: ViewGroup) : this(2, group.overlay)

    /**
     * A null field fails here with NullPointerException instead of at a later cast.
     */
    constructor(field: Field) : this(3, Objects.requireNonNull(field))

    /**
     * The int value is ignored; only the overload matters.
     */
    constructor(marker: Int) : this(10, ReentrantLock())

    /**
     * Returns a snapshot, so callers can iterate it while putValue keeps writing to the live map.
     */
    fun copyMap(): Map<Any?, Any?> = HashMap(delegate as ConcurrentHashMap<Any?, Any?>)

    /**
     * Returns null when every route fails, and only non-null binders are cached, so a failed name
     * is looked up again on the next call.
     */
    fun getBinder(name: String): IBinder? {
        val cache = delegate as BinderCache
        var binder = cache.binders[name] as IBinder?
        if (binder == null) {
            val context = com.oplus.epona.Epona.getInstance().context
            // Inside the hosting package, binders come straight from the local provider without a
            // cross-process request.
            if ("com.oplus.appplatform" == context.packageName) {
                binder = LocalProvider.getInstance().binders[name] as IBinder?
            } else {
                val uri = Uri.parse("content://com.oplus.appplatform.dispatcher/find_transfer/$name")
                var bundle: Bundle? = null
                try {
                    // use closes the cursor, and a null cursor is logged and yields a null bundle
                    // because the binder travels in the cursor extras.
                    val tmp = context.contentResolver.query(uri, null, null, null).use { cursor ->
                        if (cursor == null) {
                            DebugLog.error("Epona->ProviderUtils", "Get cursor null.")
                            null
                        } else {
                            val defaultColumns = ExtrasCursor.DEFAULT_COLUMNS
                            cursor.extras
                        }
                    }
                    bundle = tmp
                } catch (e: Exception) {
                    DebugLog.error("Epona->ProviderUtils", "Get cursor Exception : $e")
                    e.printStackTrace()
                }
                // Fall back to asking the dispatcher provider directly
                if (bundle == null) {
                    val request = Bundle()
                    // The reply bundle carries the binder under the value key that is read below.
                    request.putString("com.oplus.epona.Dispatcher.TRANSFER_KEY", name)
                    bundle = try {
                        context.contentResolver.call("com.oplus.appplatform.dispatcher", "com.oplus.epona.Dispatcher.FIND_TRANSFER", null, request)
                    } catch (e: Exception) {
                        DebugLog.error("Epona->ProviderUtils", "failed to call provider: com.oplus.appplatform.dispatcher")
                        null
                    }
                }
                if (bundle != null) {
                    binder = bundle.getBinder("com.oplus.epona.Dispatcher.TRANSFER_VALUE")
                }
            }
            if (binder != null) {
                cache.cacheBinder(name, binder)
            } else {
                DebugLog.error("Epona->DefaultTransferController", "Get remote binder null. ComponentName : %s", name)
            }
        }
        return binder
    }

    /**
     * Returns null both for a missing key and for a key stored with null.
     */
    fun getState(state: String): Any? {
        return (delegate as LinkedHashMap<Any?, Any?>)[state]
    }

    /**
     * Because the list is copy-on-write, a dispatch that is already iterating keeps seeing the old
     * array.
     */
    fun removeByKey(key: String) {
        (delegate as CopyOnWriteArrayList<Any?>).removeAll { ArgumentAction(key, 0).invoke(it) == true }
    }

    fun sendMessageCode(what: Int) {
        (delegate as Handler).sendEmptyMessage(what)
    }

    fun setState(value: Any?, state: String) {
        (delegate as LinkedHashMap<Any?, Any?>)[state] = value
    }

    fun putValue(key: Any?, value: Any?) {
        (delegate as ConcurrentHashMap<Any?, Any?>)[key] = value
    }

    /**
     * Iterates a snapshot, so listeners added or removed inside action are not visited in this
     * pass. With catchErrors false, a throwing listener stops the loop and no one-shot listener
     * gets removed.
     */
    fun dispatchToListeners(catchErrors: Boolean, action: (Any?) -> Unit) {
        val list = ArrayList<Any?>()
        val listeners = delegate as CopyOnWriteArrayList<Any?>
        val iterator: MutableIterator<Any?> = listeners.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (catchErrors) {
                try {
                    action(next)
                } catch (th: Throwable) {
                    // Both names are cut to 23 characters, the log tag limit on older Android
                    // versions.
                    val dispatcherName = this::class.simpleName ?: "ListenerDispatcher"
                    val listenerName = next!!::class.simpleName ?: "Listener"
                    Log.e(dispatcherName.take(23), listenerName.take(23) + " handle error", th)
                }
            } else {
                action(next)
            }
            // Listeners that only want one call are removed after this pass
            if (next is KeyedCallOnce && next.callOnce()) {
                list.add(next)
            }
        }
        if (list.isNotEmpty()) {
            // Removal is batched after the loop, so the list is rewritten once instead of once per
            // one-shot listener.
            listeners.removeAll(list.toSet())
        }
    }

    /**
     * An item that is already present is not added again.
     */
    fun addIfAbsent(item: Any?) {
        (delegate as CopyOnWriteArrayList<Any?>).addIfAbsent(item)
    }

    /**
     * The waiting coroutine resumes by throwing t at its suspension point.
     */
    override fun onFailure(call: retrofit2.Call<Any?>, t: Throwable) {
        (delegate as kotlinx.coroutines.CancellableContinuation<Any?>).resumeWith(Result.failure(t))
    }

    /**
     * Any response, including an HTTP error status, resumes the coroutine normally.
     */
    override fun onResponse(call: retrofit2.Call<Any?>, response: retrofit2.Response<Any?>) {
        (delegate as kotlinx.coroutines.CancellableContinuation<Any?>).resumeWith(Result.success(response))
    }

    override fun upload(updateMap: Map<String, String>) {
        val reference = delegate as SoftReference<*>?
        if ((reference?.get() as Context?) == null) {
            Logger2.warn("SafeUploadFactory: Context has been garbage collected, skip upload")
            return
        }

        val context = reference!!.get() as Context?
        val factory = this as TrackUploadFactory
        // The copy keeps the added time fields out of the caller's map.
        val map = HashMap(updateMap)
        val strValue = map["sdkType"]
        val logTag = map["event_id"]
        val currentTimeMillis = System.currentTimeMillis()
        // eventTime holds raw milliseconds and sdkClientTime holds the same instant formatted by
        // the factory's date format.
        map["eventTime"] = currentTimeMillis.toString()
        val format = factory.simpleDateFormat.value.format(currentTimeMillis)
        map["sdkClientTime"] = format
        // Events without an event_id are dropped after the map has been built.
        if (logTag != null) {
            com.oplus.nearx.track.NearXTracker.getTracker(20151L).track("2015103", logTag, org.json.JSONObject(map as Map<*, *>))
        }
    }

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Any?>) =
        (delegate as kotlinx.coroutines.flow.Flow<Any?>).collect(collector)

    override fun onMenuOpened() {
        WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantViewListenerImpl", "onShowAnimationComplete")
    }

    /**
     * The listener state is reset before the rules are released.
     */
    override fun onMenuClosed() {
        WebInsetsHelper.logInfo(PlatformApiProvider2.tagPrefix, "PendantViewListenerImpl", "onHideAnimationComplete")
        (delegate as PendantViewListenerImpl).resetState()
        RuleManager.instance.release()
    }

}

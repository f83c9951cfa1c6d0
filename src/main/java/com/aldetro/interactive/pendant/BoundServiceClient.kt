/*
 * Base for clients of a bound Android service: callOrBind runs an action on the connected
 * interface, queues it while a bind is in progress, or starts one bind. bind wires a
 * BinderServiceConnection to a CompletableFuture through two CompletionCallbacks. The future's
 * completion reaches BindResultHandler with a callback that runs the first action and then the
 * queue. bound, service, connection and pendingActions are shared under lock, and unbind resets
 * them all and cancels scope.
 */
package com.aldetro.interactive.pendant

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IInterface
import app.intent.UrlJumpHandler.Companion.logErrorWithThrowable
import app.intent.UrlJumpHandler.Companion.logMessage
import com.aldetro.interactive.account.repo.WebInsetsHelper.formatError
import com.aldetro.interactive.core.download.task.ActionDispatcher
import ipc.ServiceRegistry.ServiceData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.CompletableFuture

abstract class BoundServiceClient<T : IInterface>(
    val task: ActionDispatcher?,
    @JvmField val serviceData: ServiceData
) {
    /**
     * With service still null, true means a bind is under way, so further actions are queued
     * instead of binding again.
     */
    @Volatile
    @JvmField
    var bound = false

    @JvmField
    var connection: BinderServiceConnection<T>? = null
    @JvmField
    val lock = Object()
    @JvmField
    val pendingActions = ArrayList<(T) -> Unit>()
    @JvmField
    var service: T? = null
    @JvmField
    val tag = javaClass.kotlin.simpleName?.take(23).orEmpty()
    /**
     * unbind cancels this scope for good; coroutines started in it afterwards are cancelled at
     * once.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun unbind(context: Context) {
        synchronized(lock) {
            logMessage(tag, "clean service:${serviceData.className}")

            // A failed unbindService is only logged; the fields below are reset either way.
            runCatching {
                connection?.let {
                    context.unbindService(it)
                }
            }.exceptionOrNull()?.let {
                logErrorWithThrowable(tag, "unbindService failed", it)
            }
            connection = null
            service = null
            bound = false
            // Actions queued for a bind that failed or was released are dropped with it, so they
            // never run later after a newer action on the next bind.
            pendingActions.clear()
            scope.cancel()
        }
    }

    /**
     * 绑定Service, 获取IInterface, 包括失败时
     */
    fun bind(
        context: Context,
        future: CompletableFuture<T>
    ): BinderServiceConnection<T> {
        // Kind 0 completes future with the service object, and kind 1 fails it with a Throwable.
        val connection = BinderServiceConnection<T>(
            task, CompletionCallback(future, 0), CompletionCallback(future, 1)
        )


        runCatching {
            val intent = Intent(serviceData.action)
            intent.setComponent(ComponentName(serviceData.packageName, serviceData.className))
            // A false return means no connection callback will come, so the future is failed here;
            // exceptions thrown during setup are caught and fail it below.
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                future.completeExceptionally(IllegalStateException("failed to bind ${serviceData.className}"))
            }
        }.exceptionOrNull()?.let {
            future.completeExceptionally(
                IllegalStateException(
                    "failed to bind ".formatError(it)
                )
            )
        }
        return connection
    }

    /**
     * 已连接时直接执行 action，否则发起绑定
     */
    inline fun callOrBind(
        noinline action: (T) -> Unit,
        context: Context,
        dispatcher: ActionDispatcher
    ) {
        // The check and the queue or bind step happen under one lock, so concurrent callers start
        // at most one bind; an action for a connected service also runs under the lock.
        synchronized(lock) {
            val connected = service
            if (connected != null) {
                action(connected)
            } else if (bound) {
                logMessage(tag, "bindService already in progress, queue callback")
                pendingActions.add(action)
            } else {
                // Set before binding so calls arriving before the future completes are queued.
                bound = true
                logMessage(tag, "bindService")
                val future = CompletableFuture<T>()
                val connection = bind(context, future)
                // BindResultHandler takes a raw Function1, so the callback is passed as a typed
                // value (a lambda literal there would have to take Any?). It runs the first action,
                // then the ones queued while the bind was in progress, in call order.
                val onBound: (T) -> Unit = { s ->
                    action(s)
                    val queued = synchronized(lock) {
                        pendingActions.toList().also { pendingActions.clear() }
                    }
                    queued.forEach { it(s) }
                }
                val onComplete =
                    BindResultHandler(this, dispatcher, context, connection, onBound)
                // If bind already failed, the future is complete, and whenComplete runs the
                // handler right here on the calling thread while still holding lock.
                future.whenComplete(BiConsumerAdapter(0, onComplete))
            }
        }
    }

}

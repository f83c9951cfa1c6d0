package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A stream of config values: on subscribe, the source hands each value (the current one and every
 * later update) to the subscriber until the subscription is disposed. The source runs on the
 * executor given to subscribeOn, else on the subscribing thread; a throw of the source or of
 * onNext goes to onError.
 */
class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val executor: Executor?
) {

    fun subscribeOn(executor: Executor): Observable<T> = Observable(onSubscribe, executor)

    fun <R> map(transform: (T) -> R): Observable<R> = Observable(object : OnSubscribe<R> {
        override fun call(subscriber: (R) -> Unit) {
            onSubscribe.call { subscriber(transform(it)) }
        }
    }, executor)

    @JvmOverloads
    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null): Disposable {
        val disposed = AtomicBoolean(false)
        val disposable = object : Disposable {
            override fun dispose() {
                disposed.set(true)
            }
        }
        val task = Runnable {
            try {
                onSubscribe.call { value ->
                    if (!disposed.get()) {
                        try {
                            onNext(value)
                        } catch (e: Throwable) {
                            onError?.invoke(e) ?: throw e
                        }
                    }
                }
            } catch (e: Throwable) {
                if (!disposed.get()) {
                    onError?.invoke(e) ?: throw e
                }
            }
        }
        if (executor != null) executor.execute(task) else task.run()
        return disposable
    }

    companion object {
        @JvmStatic
        fun <T> create(onSubscribe: OnSubscribe<T>): Observable<T> = Observable(onSubscribe, null)

        @JvmStatic
        fun <T> just(value: T): Observable<T> = create(object : OnSubscribe<T> {
            override fun call(subscriber: (T) -> Unit) {
                subscriber(value)
            }
        })
    }
}

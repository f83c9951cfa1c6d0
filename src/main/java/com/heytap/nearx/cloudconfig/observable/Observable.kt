package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A stream of config values: on subscribe, the source hands each value (the current one and every
 * later update) to the subscriber until the subscription is disposed. The source runs on the
 * executor given to subscribeOn, else on the subscribing thread; a throw of the source or of
 * onNext goes to onError. Disposing also runs the steps the source gave its [Subscriber] to stop.
 */
class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val executor: Executor?
) {

    fun subscribeOn(executor: Executor): Observable<T> = Observable(onSubscribe, executor)

    fun <R> map(transform: (T) -> R): Observable<R> = Observable(object : OnSubscribe<R> {
        override fun call(subscriber: (R) -> Unit) {
            onSubscribe.call((subscriber as? Subscriber<R>)?.before(transform) ?: { subscriber(transform(it)) })
        }
    }, executor)

    @JvmOverloads
    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null): Disposable {
        val disposed = AtomicBoolean(false)
        val releases = CopyOnWriteArrayList<() -> Unit>()
        val disposable = object : Disposable {
            override fun dispose() {
                disposed.set(true)
                releases.forEach { it() }
            }
        }
        val task = Runnable {
            try {
                onSubscribe.call(Subscriber(releases, disposed) { value ->
                    if (!disposed.get()) {
                        try {
                            onNext(value)
                        } catch (e: Throwable) {
                            onError?.invoke(e) ?: throw e
                        }
                    }
                })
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

/**
 * The callback a source hands its values to. A source that goes on sending after its first value
 * gives [onDispose] the step that stops it; the step runs when the subscription is disposed.
 */
class Subscriber<T> internal constructor(
    private val releases: MutableList<() -> Unit>,
    private val disposed: AtomicBoolean,
    private val send: (T) -> Unit
) : (T) -> Unit {
    override fun invoke(value: T) = send(value)

    fun onDispose(release: () -> Unit) {
        releases += release
        if (disposed.get()) release()
    }

    internal fun <S> before(transform: (S) -> T): Subscriber<S> = Subscriber(releases, disposed) { send(transform(it)) }
}

/*
 * Lets a binder connection report its outcome through a plain (Any?) -> Unit function;
 * CompletableFuture ignores any completion after the first.
 */
package com.aldetro.interactive.pendant

import android.os.IInterface
import java.util.concurrent.CompletableFuture

/**
 * kind 为 0 时以服务接口完成 future，否则以异常完成
 */
class CompletionCallback<T : IInterface>(
    private val future: CompletableFuture<T>,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> future.complete(p1 as T)
            else -> future.completeExceptionally(p1 as Throwable)
        }
    }
}

/*
 * A two-argument function whose behaviour is chosen by kind. Kinds 0 and 1 ignore their arguments
 * and return Unit. Kind 2 appends a context element to a comma-separated string, and any other
 * kind adds an element to a coroutine context. The last two act as fold steps, taking an
 * accumulator and one element per call.
 */
package com.aldetro.interactive.main.vm

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 按 kind 分派：(Int, Boolean) 空回调，以及 CoroutineContext 的折叠函数。
 */
class ContextFoldFunction(val kind: Int) :
    Function2<Any, Any, Any> {

    override fun invoke(p1: Any, p2: Any): Any {
        return when (kind) {
            0, 1 -> Unit
            2 -> {
                val acc = p1 as String
                val element = p2 as CoroutineContext.Element
                // Starting from an empty accumulator, folding a Job and then a dispatcher gives
                // the Job's text first, then that text, a comma and the dispatcher's text.
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            else -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                val result: CoroutineContext
                // Any existing element with the same key is dropped first, so the new element
                // replaces it instead of sitting beside it.
                val left = acc.minusKey(element.key)
                if (left === EmptyCoroutineContext) {
                    result = element
                } else {
                    val interceptor = left[ContinuationInterceptor]
                    if (interceptor == null) {
                        result = left.plus(element)
                    } else {
                        // The interceptor is taken out and re-added last so it stays the outermost
                        // element: folding a name into Job plus dispatcher gives Job, name,
                        // dispatcher.
                        val leftWithoutInterceptor = left.minusKey(ContinuationInterceptor)
                        if (leftWithoutInterceptor === EmptyCoroutineContext) {
                            result = element.plus(interceptor)
                        } else {
                            result = leftWithoutInterceptor.plus(element).plus(interceptor)
                        }
                    }
                }
                result
            }
        }
    }
}

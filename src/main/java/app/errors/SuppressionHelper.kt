/*
 * Attaches an exception to a cause as suppressed by invoking Throwable.addSuppressed through
 * reflection, looked up once when SuppressedMethodHolder initializes; if no matching public method
 * exists, the call does nothing.
 */
package app.errors

import java.lang.reflect.Method

open class SuppressionHelper {

    open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    object SuppressedMethodHolder {
        @JvmField
        val addSuppressedMethod: Method? = Throwable::class.java.methods.find {
            it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
        }

        val getSuppressedMethod: Method? = Throwable::class.java.methods.find { it.name == "getSuppressed" }
    }
}

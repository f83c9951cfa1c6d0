/*
 * Looks up a class and a declared method by names from ObscuredStrings.e0, calls the method
 * reflectively and returns its Int result.
 */
package reflect

import java.lang.reflect.Method

internal object ReflectiveInvoker {

    @JvmStatic
    fun invokeIntMethod(): Int {
        try {
            val targetClass = Class.forName(ObscuredStrings.e0(""))
            val method: Method = targetClass.getDeclaredMethod(ObscuredStrings.e0(""))
            return method.invoke(targetClass) as Int
        } catch (e: Exception) {
            // Any Exception, from lookup, invocation or the cast, yields 0.
            return 0
        }
    }
}

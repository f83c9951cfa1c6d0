package reflect

import java.lang.reflect.Method
import kotlin.reflect.jvm.internal.impl.types.q0_2

internal object ReflectiveInvoker {

    @JvmStatic
    fun invokeIntMethod(): Int {
        try {
            val targetClass = Class.forName(q0_2.e0(""))
            val method: Method = targetClass.getDeclaredMethod(q0_2.e0(""))
            return method.invoke(targetClass) as Int
        } catch (e: Exception) {
            return 0
        }
    }
}

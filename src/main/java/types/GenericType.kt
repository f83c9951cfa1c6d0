package types

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures the type argument of a subclass (class X : GenericType<Foo>()), so it can be read
 * back at run time as [type].
 */
abstract class GenericType<T> {
    val type: Type = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0)
        ?: Any::class.java
}

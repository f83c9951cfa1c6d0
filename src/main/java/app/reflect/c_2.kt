package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

/**
 * Synthetic members a Java class gets when kotlin-reflect resolves it: the names of extra methods,
 * static functions and nested classes, and the members generated for a name. Needs the
 * context-receivers compiler feature (-Xcontext-receivers).
 */
interface c_2 {
    context(LazyJavaResolverContext)
    fun a(thisDescriptor: LazyJavaClassDescriptor): List<Name>

    context(LazyJavaResolverContext)
    fun b(thisDescriptor: ClassDescriptor): List<Name>

    context(LazyJavaResolverContext)
    fun e(thisDescriptor: ClassDescriptor, list: ArrayList<*>)

    context(LazyJavaResolverContext)
    fun f(thisDescriptor: ClassDescriptor, name: Name, list: ArrayList<*>)

    context(LazyJavaResolverContext)
    fun j(thisDescriptor: ClassDescriptor): List<Name>

    context(LazyJavaResolverContext)
    fun k(thisDescriptor: LazyJavaClassDescriptor, name: Name, list: ArrayList<*>)

    context(LazyJavaResolverContext)
    fun l(thisDescriptor: ClassDescriptor, name: Name, result: MutableList<*>)
}

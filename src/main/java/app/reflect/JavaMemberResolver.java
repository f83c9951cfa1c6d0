/*
 * Declares the contract for resolving the members of a Java class in a lazy Kotlin reflection
 * context. Each method takes a LazyJavaResolverContext and an owner class. Load methods build and
 * return a list, while the add methods and resolveConflicts work on a list the caller passes in.
 * The nested Defaults holder gives every user one shared instance and one empty composite
 * provider.
 */
package app.reflect;

import kotlin.reflect.jvm.internal.impl.resolve.jvm.CompositeSyntheticJavaPartsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaResolverContext;

import kotlin.reflect.jvm.internal.impl.name.Name;

public interface JavaMemberResolver {
    /**
     * Shared default reached as JavaMemberResolver.defaults; its config is built once as an
     * empty composite.
     */
    Defaults defaults = Defaults.instance;

    /**
     * Its statics are created once, when the class is initialized; the interface field defaults
     * points at the same instance object.
     */
    public static final class Defaults {
        public static final Defaults instance = new Defaults();
        /**
         * The composite is built from an empty list, so it holds no synthetic parts providers.
         */
        public static final CompositeSyntheticJavaPartsProvider config = new CompositeSyntheticJavaPartsProvider(Collections.emptyList());
    }

    /**
     * Returns nothing: members go into the caller's result list, so that list must be mutable.
     */
    public void addMethodsFromSupertypes(LazyJavaResolverContext context, kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner, Name annotations, ArrayList result);

    public void addPropertiesFromSupertypes(LazyJavaResolverContext context, LazyJavaClassDescriptor owner, Name annotations, ArrayList result);

    public void addStaticMembers(LazyJavaResolverContext context, kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner, ArrayList result);

    public ArrayList loadFunctions(LazyJavaResolverContext context, LazyJavaClassDescriptor owner);

    public ArrayList loadNestedClasses(LazyJavaResolverContext generator, kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner);

    public ArrayList loadProperties(LazyJavaResolverContext context, kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner);

    /**
     * Receives the conflicting entries as a List rather than returning a resolution.
     */
    public void resolveConflicts(LazyJavaResolverContext context, kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner, Name annotations, List conflicts);
}

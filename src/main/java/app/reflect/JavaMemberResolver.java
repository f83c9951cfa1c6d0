package app.reflect;

import collect.ConflictCollector;

import com.oplus.nearx.track.internal.remoteconfig.s_2;

import java.util.ArrayList;

import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.e_2;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.g_2;

import model.AnnotationSet;

public interface JavaMemberResolver {
    /**
     * Shared default reached as JavaMemberResolver.defaults; its config is built once with
     * argument 0.
     */
    Defaults defaults = Defaults.instance;

    public static final class Defaults {
        public static final Defaults instance = new Defaults();
        public static final s_2 config = new s_2(0);
    }

    /**
     * The add methods append into the caller's result list instead of returning one.
     */
    public void addMethodsFromSupertypes(g_2 context, kotlin.reflect.jvm.internal.impl.descriptors.e_2 owner, AnnotationSet annotations, ArrayList result);

    public void addPropertiesFromSupertypes(g_2 context, e_2 owner, AnnotationSet annotations, ArrayList result);

    public void addStaticMembers(g_2 context, kotlin.reflect.jvm.internal.impl.descriptors.e_2 owner, ArrayList result);

    /**
     * The load methods hand back their list instead of filling one passed in.
     */
    public ArrayList loadFunctions(g_2 context, e_2 owner);

    public ArrayList loadNestedClasses(g_2 generator, kotlin.reflect.jvm.internal.impl.descriptors.e_2 owner);

    public ArrayList loadProperties(g_2 context, kotlin.reflect.jvm.internal.impl.descriptors.e_2 owner);

    /**
     * Conflicts go into the given collector; nothing is returned.
     */
    public void resolveConflicts(g_2 context, kotlin.reflect.jvm.internal.impl.descriptors.e_2 owner, AnnotationSet annotations, ConflictCollector conflicts);
}

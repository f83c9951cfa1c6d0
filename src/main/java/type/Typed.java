package type;

import kotlin.reflect.jvm.internal.impl.types.c0_2;

/**
 * Common root for elements that expose a type.
 */
public interface Typed {
    c0_2 getType();
}

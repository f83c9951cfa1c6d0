package type;

import kotlin.reflect.jvm.internal.impl.types.c0_2;

/**
 * Adds a default type alongside the one from Typed.
 */
public interface DefaultTyped extends Typed {
    c0_2 getDefaultType();
}

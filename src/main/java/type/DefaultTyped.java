/*
 * A typed value that also exposes a default KotlinType.
 */
package type;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface DefaultTyped extends Typed {
    KotlinType getDefaultType();
}

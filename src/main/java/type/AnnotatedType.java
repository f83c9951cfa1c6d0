/*
 * A typed value that also exposes its Kotlin annotations.
 */
package type;

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;

public interface AnnotatedType extends Typed {
    Annotations getAnnotations();
}

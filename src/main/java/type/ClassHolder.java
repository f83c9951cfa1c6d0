/*
 * A typed value that also exposes its ClassDescriptor.
 */
package type;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;

public interface ClassHolder extends Typed {
    ClassDescriptor getClassDescriptor();
}

package type;

import kotlin.reflect.jvm.internal.impl.descriptors.e_2;

/**
 * A typed element that also exposes its class descriptor.
 */
public interface ClassHolder extends Typed {
    e_2 getClassDescriptor();
}

/*
 * Base for receiver values that expose a KotlinType.
 */
package type;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.ReceiverValue;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public interface Typed extends ReceiverValue {
    KotlinType getType();
}

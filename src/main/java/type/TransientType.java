/*
 * A receiver value built from a KotlinType and a parent Typed. Its string form is that type
 * prefixed with "{Transient} : ".
 */
package type;

import kotlin.reflect.jvm.internal.impl.resolve.scopes.receivers.AbstractReceiverValue;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public final class TransientType extends  AbstractReceiverValue {
    public TransientType(KotlinType type, Typed parent) {
        super(type, parent);
    }

    public String toString() {
        return "{Transient} : " + this.getType();
    }
}

package type;

import kotlin.reflect.jvm.internal.impl.types.c0_2;

public final class TransientType extends  BaseType {
    public TransientType(c0_2 type, Typed parent) {
        super(type, parent);
    }

    /**
     * Prefixes the type text so transient types stand out when printed.
     */
    public String toString() {
        return "{Transient} : " + this.getType();
    }
}

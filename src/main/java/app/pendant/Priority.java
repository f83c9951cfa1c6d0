/*
 * Defines two priority levels as Priority subclasses, each with a shared INSTANCE. Equality is by
 * type, so any High equals any other High even when constructed separately, since their default
 * constructors stay public. The same holds for Low.
 */
package app.pendant;

// 优先级定义
public abstract class Priority {

    public final static class High extends Priority {

        public static final High INSTANCE = new High();

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof High;
        }

        @Override
        public final int hashCode() {
            // A fixed constant per class keeps hashCode consistent with the type-only equals, so
            // every instance of a class hashes alike.
            return 388674068;
        }

        @Override
        public final String toString() {
            return "High";
        }

    }

    public final static class Low extends Priority {

        public static final Low INSTANCE = new Low();

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            return other instanceof Low;
        }

        @Override
        public final int hashCode() {
            return -1927120734;
        }

        @Override
        public final String toString() {
            return "Low";
        }
    }
}

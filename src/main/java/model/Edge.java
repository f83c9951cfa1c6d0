/*
 * Models four edge values, each a nested subclass with a shared INSTANCE. Equality is by subclass
 * type, so two separately built Top objects are equal. Each subclass returns one fixed hashCode,
 * which keeps hashing consistent with that equality. toString gives the upper-case name, such as
 * "LEFT".
 */
package model;

/**
 * Holds no state or methods; in this code its only subclasses are the four nested classes below.
 */
public abstract class Edge {

    public static final class Top extends Edge {

        public static final Top INSTANCE = new Top();

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            return (object instanceof Top);
        }

        public int hashCode() {
            // A constant hash puts every Top in one bucket, which matches the type-based equals
            // above.
            return -707521415;
        }

        public String toString() {
            return "TOP";
        }
    }

    public static final class Bottom extends Edge {

        public static final Bottom INSTANCE = new Bottom();

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            return (object instanceof Bottom);
        }

        public int hashCode() {
            return 1413892199;
        }

        public String toString() {
            return "BOTTOM";
        }
    }

    public static final class Left extends Edge {

        public static final Left INSTANCE = new Left();

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            return (object instanceof Left);
        }

        public int hashCode() {
            return -458575549;
        }

        public String toString() {
            return "LEFT";
        }
    }

    public static final class Right extends Edge {

        public static final Right INSTANCE = new Right();

        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            return (object instanceof Right);
        }

        public int hashCode() {
            return -1325279168;
        }

        public String toString() {
            return "RIGHT";
        }
    }
}

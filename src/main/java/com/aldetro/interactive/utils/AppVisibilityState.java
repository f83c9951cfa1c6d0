/*
 * Models app visibility as one of three state kinds: initial, background, or foreground, where
 * foreground carries a flag. Initial and Background each expose a shared INSTANCE, but their
 * equals methods compare by class alone, so any other instance of the same class still counts as
 * equal. Foreground is a value type whose equality and hash depend only on its flag. Because the
 * constructors of Background and Initial are not private, new instances can be created, and the
 * type-based equality keeps them interchangeable with INSTANCE.
 */
package com.aldetro.interactive.utils;

public abstract class AppVisibilityState {

    public static final class BackgroundState extends AppVisibilityState {
        public static final BackgroundState INSTANCE = new BackgroundState();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof BackgroundState)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // A fixed hash for every instance keeps hashing consistent with the class-only
            // equality above.
            return 608516565;
        }

        @Override
        public final String toString() {
            return "Background";
        }
    }

    public static final class ForegroundState extends AppVisibilityState {
        /**
         * This is the only value that equality, hashing and the text form of a foreground state
         * depend on.
         */
        public final boolean isFromBackground;

        public ForegroundState(boolean isFromBackground) {
            this.isFromBackground = isFromBackground;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this != obj) {
                // Two foreground states are equal only when their flags match, so Foreground(true)
                // and Foreground(false) are different states.
                return (obj instanceof ForegroundState) && this.isFromBackground == ((ForegroundState) obj).isFromBackground;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // The hash follows the flag, so equal states always hash alike.
            return Boolean.hashCode(this.isFromBackground);
        }

        @Override
        public final String toString() {
            return "Foreground(isFromBackground=" + this.isFromBackground + ")";
        }
    }

    public static final class InitialState extends AppVisibilityState {
        public static final InitialState INSTANCE = new InitialState();

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof InitialState)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            // A constant hash matches the class-only equality, so every Initial instance lands in
            // the same hash bucket.
            return 811338749;
        }

        @Override
        public final String toString() {
            return "Initial";
        }
    }
}

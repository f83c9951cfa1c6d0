package render.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户设置key-Path
 */
public final class KeyPath {

    public final List<String> keys;
    public Object resolved;

    /**
     * The key list is copied into a new ArrayList, so the copy can change independently. The
     * resolved reference is shared.
     */
    public KeyPath(KeyPath keyPath) {
        this.keys = new ArrayList<>(keyPath.keys);
        this.resolved = keyPath.resolved;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the varargs array, so add and remove throw
     * UnsupportedOperationException.
     */
    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }

    @Override
    public String toString() {
        // Only reports whether resolved is set, not its value.
        return "KeyPath{" +
                "keys=" + keys +
                ",resolved=" + (resolved != null) +
                '}';
    }

    /**
     * A "__container" name matches at any depth. Otherwise, an index past the last key fails, and
     * "*" or "**" accept any name.
     */
    public final boolean isPartialMatch(int i, String j) {
        if ("__container".equals(j)) {
            return true;
        }
        if (i >= keys.size()) {
            return false;
        }
        return keys.get(i).equals(j) ||
                keys.get(i).equals("**") ||
                keys.get(i).equals("*");
    }

    /**
     * Needs i < keys.size() unless j is "__container". A "**" can continue through further levels.
     */
    public final boolean keysContinue(int i, String j) {
        if ("__container".equals(j)) {
            return true;
        }
        return i < keys.size() - 1 ||
                keys.get(i).equals("**");
    }

    /**
     * Returns how far the index advances. For ["**", "b"] with i = 0 and j = "b" it is 2,
     * consuming both keys.
     */
    public final int skipDepth(int i, String j) {
        if ("__container".equals(j)) {
            return 0;
        }
        if (!keys.get(i).equals("**")) {
            return 1;
        }

        // If a globstar is at the tail then it always consumes all.
        if (i == keys.size() - 1) {
            return 0;
        }
        if (keys.get(i + 1).equals(j)) {
            return 2;
        }
        return 0;
    }

    public final boolean matches(int i, String j) {
        if (i >= keys.size()) {
            return false;
        }
        boolean isLastKey = i == keys.size() - 1;
        String key = keys.get(i);

        if (key.equals("**")) {
            if (!isLastKey && keys.get(i + 1).equals(j)) {
                // If this is globstar and the next key matches the current key, it matches when
                // the next key is the last key, or when the key after it is a trailing globstar.
                return i == keys.size() - 2
                        || (i == keys.size() - 3 && keys.get(keys.size() - 1).equals("**"));
            }
            if (isLastKey) {
                return true;
            } else if (i + 1 < keys.size() - 1) {
                // The key after the globstar isn't the last key, so it can't match here.
                return false;
            } else {
                return keys.get(i + 1).equals(j);
            }
        }

        // A plain key matches only in the final position, or just before a trailing "**". With
        // ["a", "*"], matches(1, "x") is true but matches(0, "a") is false.
        return (isLastKey || (i == keys.size() - 2 && keys.get(keys.size() - 1).equals("**")))
                && (key.equals(j) || key.equals("*"));
    }
}

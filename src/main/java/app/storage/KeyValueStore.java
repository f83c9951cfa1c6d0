/*
 * Interface for reading and writing booleans, ints, longs and strings by string key; every getter
 * except getLong takes a fallback value.
 */
package app.storage;

public interface KeyValueStore {
    boolean getBoolean(String str, boolean z);

    int getInt(String str, int i);

    long getLong(String str);

    String getString(String str, String str2);

    void putBoolean(String str, boolean z);

    /**
     * Takes the value before the key, unlike the other setters.
     */
    void putLong(long j, String str);

    void putString(String str, String str2);
}

/*
 * Declares a final subclass of g_2 that adds no members of its own.
 */
package app.json;

import com.google.gson.internal.g_2;

public final class TypeAdapterHolder extends g_2 {
}

/*
 * Empty final subclass of g_2 that adds no members or behavior.
 */
package app.compat;

import com.google.gson.internal.g_2;

public final class TypeAdapterHolder extends g_2 {
}

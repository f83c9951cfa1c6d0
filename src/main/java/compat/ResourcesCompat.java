/*
 * Offers Context helpers and a cached ColorStateList lookup. getColorStateList first searches the
 * weak map f.b, keyed by resources and theme, under the lock f.c, and drops entries whose
 * configuration or theme no longer match. On a miss it reads the resource value and inflates it
 * from XML unless its type is 28 to 31. It caches any inflated result under the same key;
 * otherwise it hands off to f.b_2.b.
 */
package compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import f0.f;

import java.io.File;
import java.util.WeakHashMap;

@SuppressLint({"PrivateConstructorForUtilityClass"})
public class ResourcesCompat {

    // Each method forwards straight to the Context method of the same name, with no version check
    // here.
    public static final class ContextCompatApi21 {

        public static File getCodeCacheDir(Context context) {
            return context.getCodeCacheDir();
        }

        public static Drawable getDrawable(Context context, int i) {
            return context.getDrawable(i);
        }

        public static File getNoBackupFilesDir(Context context) {
            return context.getNoBackupFilesDir();
        }
    }

    // Each method forwards directly to the matching Context call, without checking the platform
    // version.
    public static final class ContextCompatApi23 {

        public static int getColor(Context context, int i) {
            return context.getColor(i);
        }

        public static <T> T getSystemService(Context context, Class<T> cls) {
            return context.getSystemService(cls);
        }

        public static String getSystemServiceName(Context context, Class<?> cls) {
            return context.getSystemServiceName(cls);
        }
    }

    public static ColorStateList getColorStateList(Context context, int i) {
        ColorStateList colorStateList;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // The same key object is reused below when storing a newly inflated result.
        f.d_2 cacheKey = new f.d_2(resources, theme);
        // Every read and write of f.b in this method holds f.c, so concurrent lookups do not
        // corrupt the map.
        synchronized (f.c) {
            SparseArray<f.c_2> sparseArray = f.b.get(cacheKey);
            colorStateList = null;
            if (sparseArray != null) {
                if (sparseArray.size() > 0) {
                    f.c_2 cacheEntry = sparseArray.get(i);
                    if (cacheEntry != null) {
                        // A cached entry is only valid for the same configuration and theme
                        if (cacheEntry.b.equals(resources.getConfiguration()) && ((theme == null && cacheEntry.c == 0) || (theme != null && cacheEntry.c == theme.hashCode()))) {
                            // A null theme matches only an entry stored with theme value 0, while
                            // a non-null theme must match the stored hash code.
                            colorStateList = cacheEntry.a;
                        } else {
                            // A stale entry, for example one cached before a configuration change,
                            // is removed so this call falls through and inflates afresh.
                            sparseArray.remove(i);
                        }
                    }
                }
            }
        }
        if (colorStateList != null) {
            return colorStateList;
        }
        // One TypedValue is reused per thread, so repeated lookups allocate nothing after the
        // first.
        ThreadLocal<TypedValue> threadLocal = f.a;
        TypedValue typedValue = threadLocal.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            threadLocal.set(typedValue);
        }
        // Passing true resolves references, so the type checked below belongs to the final value.
        resources.getValue(i, typedValue, true);
        int type = typedValue.type;
        // Types 28 to 31 skip XML inflation and leave colorStateList null, which sends them to the
        // fallback at the end.
        if (!(type >= 28 && type <= 31)) {
            XmlResourceParser xml = resources.getXml(i);
            try {
                colorStateList = f0.c_2.a(resources, xml, theme);
            } catch (Exception e) {
                // A parse failure is only logged and leaves colorStateList null, so the fallback
                // below still produces a result.
                Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
            }
        }
        if (colorStateList != null) {
            synchronized (f.c) {
                WeakHashMap<f.d_2, SparseArray<f.c_2>> weakHashMap = f.b;
                SparseArray<f.c_2> sparseArray2 = weakHashMap.get(cacheKey);
                if (sparseArray2 == null) {
                    sparseArray2 = new SparseArray<>();
                    weakHashMap.put(cacheKey, sparseArray2);
                }
                // The entry records the current configuration and theme so that later lookups can
                // verify it with the check above.
                sparseArray2.append(i, new f.c_2(colorStateList, cacheKey.a.getConfiguration(), theme));
            }
            return colorStateList;
        }
        // Reached for value types 28 to 31 and for XML that failed to inflate, and the result is
        // not cached.
        return f.b_2.b(resources, i, theme);
    }
}

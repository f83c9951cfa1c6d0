/*
 * Static holder for a current package name, null until it is assigned, and a list of three known
 * package names filled when the class loads.
 */
package app.ui.decor;

import java.util.ArrayList;

public final class ThemeStorePackages {
    public static String currentPackage;
    /**
     * Only the reference is final; the list itself is a public ArrayList that any code can change.
     */
    public static final ArrayList<String> knownPackages;

    static {
        ArrayList<String> arrayList = new ArrayList<>();
        knownPackages = arrayList;
        arrayList.add("com.heytap.themestore");
        arrayList.add("com.nearme.themespace");
        arrayList.add("com.nearme.themestore");
    }
}

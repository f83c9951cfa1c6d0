/*
 * Holds one integer view ID in a non-final static field.
 */
package app.res2;

public final class ViewIds {
    public static int view_tree_lifecycle_owner = 2131231300;
}

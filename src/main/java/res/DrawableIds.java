/*
 * Holds one drawable resource id in a mutable static int field.
 */
package res;

public final class DrawableIds {
    public static int abc_vector_test = 2131165303;
}

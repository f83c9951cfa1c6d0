/*
 * Holds the id of the integer resource max_feedback_len, not the integer itself; the number must
 * be read through Resources.
 */
package app.res;

public final class IntegerRes {
    public static int max_feedback_len = 2131296300;
}

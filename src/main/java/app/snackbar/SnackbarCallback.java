/*
 * Callback contract with a translation hook taking a delta and an amount, and a dismissal hook
 * taking one value.
 */
package app.snackbar;

public interface SnackbarCallback {
    void animateTranslation(int delta, int amount);

    void onDismissed(int value);
}

package tasks;

import androidx.appcompat.app.AppCompatActivity;

import ui.widget.Bug5497Workaround;

/**
 * A task posted to a view and picked by its kind. Kind 5 installs the keyboard-resize workaround
 * on the target activity once its decor view is laid out.
 */
public final class FunctionRunnable implements Runnable {
    public static final int KIND_KEYBOARD_WORKAROUND = 5;

    private final int kind;
    private final Object target;

    public FunctionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == KIND_KEYBOARD_WORKAROUND) {
            new Bug5497Workaround((AppCompatActivity) target);
            return;
        }
        throw new IllegalArgumentException("unknown task kind " + kind);
    }
}

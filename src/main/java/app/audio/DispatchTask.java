/*
 * Runs one queued event chosen by kind, passing the int argument and the payload object to the
 * matching handler. Kind 0 treats the argument as an audio focus change: it updates the
 * AudioFocusManager reached from the callback and tells the playback controller, keeping its
 * current play-when-ready flag. Kinds 1 and 2 forward the argument to an object reached from the
 * payload. Any other kind moves a SideSheetBehavior's view to the state given by the argument.
 */
package app.audio;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in runEvent; any value other than 0, 1 or 2 takes the side-sheet path.
     */
    public final int kind;
    public final Object payload;
    public final int arg;

    /**
     * The parameter order (arg, kind, payload) differs from the field order, so callers must not
     * swap the first two ints.
     */
    public DispatchTask(int arg, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
    }

    @Override
    public final void run() {
        var code = arg;
        var source = payload;
        runEvent(code, source);
    }

    private void runEvent(int code, Object source) {
        switch (kind) {
            case 0 -> {
                AudioFocusManager manager = ((AudioFocusManager.FocusCallback) source).this$0;
                // Audio focus codes: -3 transient loss (can duck), -2 transient loss, -1 loss, 1 gain
                if (code == -3 || code == -2) {
                    // Transient loss (-2) tells the controller command 0 and stores state 2, while
                    // a duckable loss (-3) only stores state 3 without notifying the controller.
                    if (code == -2) {
                        PlaybackController.PlayerListener listener = manager.playerListener;
                        if (listener != null) {
                            PlaybackController controller = listener.this$0;
                            controller.applyFocusCommand(0, controller.getPlayWhenReady());
                        }
                        manager.setFocusState(2);
                    } else {
                        manager.setFocusState(3);
                    }
                } else if (code == -1) {
                    PlaybackController.PlayerListener listener = manager.playerListener;
                    if (listener != null) {
                        PlaybackController controller = listener.this$0;
                        // The controller is told before abandonFocus runs.
                        controller.applyFocusCommand(-1, controller.getPlayWhenReady());
                    }
                    manager.abandonFocus();
                } else if (code == 1) {
                    // On gain the state is set to 1 before the controller gets command 1.
                    manager.setFocusState(1);
                    PlaybackController.PlayerListener listener = manager.playerListener;
                    if (listener != null) {
                        PlaybackController controller = listener.this$0;
                        controller.applyFocusCommand(1, controller.getPlayWhenReady());
                    }
                } else {
                    // Any other code only makes this call with the unknown-type message and
                    // changes no focus state.
                    android.support.v4.media.session.e_2.p(code, "Unknown focus change type: ",
                            "AudioFocusManager");
                }
            }
            case 1 -> ((f0.f.e_2) source).b(code);
            case 2 -> {
                f3.i_2.a_2 target = (f3.i_2.a_2) source;
                int ignored = o4.t_2.a;
                target.b.b(code);
            }
            default -> {
                SideSheetBehavior behavior = (SideSheetBehavior) source;
                // When the lookup yields null, the state change is skipped.
                View view = (View) behavior.o.get();
                if (view != null) {
                    behavior.u(view, code, false);
                }
            }
        }
    }
}

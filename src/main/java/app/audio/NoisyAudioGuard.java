/*
 * Pauses playback when the system broadcasts that audio is becoming noisy. The receiver does not
 * act directly: it posts itself to the given Handler. Then it clears play-when-ready on the
 * controller enclosing the listener, but only while registered is true. The flag is read when the
 * posted task runs, not when the broadcast arrives.
 */
package app.audio;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public final class NoisyAudioGuard {
    public final Context context;
    public final NoisyReceiver receiver;
    public boolean registered;

    public NoisyAudioGuard(Application application, Handler handler, PlaybackController.PlayerListener listener) {
        // The application context is kept rather than the Application object passed in.
        this.context = application.getApplicationContext();
        this.receiver = new NoisyReceiver(handler, listener);
    }

    public final class NoisyReceiver extends BroadcastReceiver implements Runnable {
        public final Handler handler;
        public final PlaybackController.PlayerListener listener;

        public NoisyReceiver(Handler handler, PlaybackController.PlayerListener listener) {
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                // Posting moves the pause onto the handler's thread instead of running it in
                // onReceive.
                this.handler.post(this);
            }
        }

        @Override
        public final void run() {
            if (NoisyAudioGuard.this.registered) {
                listener.this$0.setPlayWhenReady(false);
            }
        }
    }
}

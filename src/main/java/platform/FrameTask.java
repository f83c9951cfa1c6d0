/*
 * Adapts a Runnable into a Choreographer frame callback that ignores the frame time.
 */
package platform;

import android.view.Choreographer;

public final class FrameTask implements Choreographer.FrameCallback {
    public final Runnable task;

    public FrameTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void doFrame(long frameTime) {
        task.run();
    }
}

package platform;

import java.util.concurrent.Executor;

import androidx.arch.core.executor.ArchTaskExecutor;

/**
 * Executor whose dispatch is fixed by the type given at construction.
 */
public final class ThreadModeExecutor implements Executor {
    public final int type;

    public ThreadModeExecutor(int type) {
        this.type = type;
    }

    @Override
    public void execute(Runnable command) {
        // Type 0 runs inline; any other type goes to the shared background executor
        switch (type) {
            case  0:
                // Runs on the caller's thread, so exceptions reach the caller.
                command.run();
                break;
            default:
                // Looked up on every call, so the current container instance is used.
                ArchTaskExecutor.getInstance().executeOnDiskIO(command);
                break;
        }
    }
}

/*
 * Runnable that kills the current process using its own process id.
 */
package app.dialog;

public final class KillProcessTask implements Runnable {
    @Override
    public void run() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

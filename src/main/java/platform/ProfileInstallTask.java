/*
 * Captures an installer, an int code and a serializable payload, so that a later run() forwards
 * the code and payload to installer.b.a on the running thread.
 */
package platform;

import androidx.profileinstaller.b_2;

import java.io.Serializable;

public final class ProfileInstallTask implements Runnable {
    public final b_2 installer;
    public final int opCode;
    public final Serializable payload;

    public ProfileInstallTask(b_2 installer, int opCode, Serializable payload) {
        this.installer = installer;
        this.opCode = opCode;
        this.payload = payload;
    }

    @Override
    public void run() {
        installer.b.a(opCode, payload);
    }
}

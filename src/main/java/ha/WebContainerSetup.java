package ha;

import com.oplus.opensdk.web.container.comunication.jsbridge.paysdk_galvoza.GeneratedWebContainerJsbRegister;

/**
 * One-time setup of the web container: registers the task wall's JS API executors.
 */
public final class WebContainerSetup {
    private static boolean done;

    private WebContainerSetup() {
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        GeneratedWebContainerJsbRegister.init();
        done = true;
    }
}

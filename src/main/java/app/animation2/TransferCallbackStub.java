/*
 * Binder-side callback that forwards each Response it receives, unchanged, to the wrapped
 * Call.Callback; IpcInterceptor uses it for async remote calls.
 */
package app.animation2;

import com.oplus.epona.Call;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Response;

public final class TransferCallbackStub extends ITransferCallback.Stub {
    public final Call.Callback callback;

    public TransferCallbackStub(Call.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Response response) {
        this.callback.onReceive(response);
    }
}

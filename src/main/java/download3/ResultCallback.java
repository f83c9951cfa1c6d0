/*
 * Result callback that routes untyped results, together with its stored target function, to
 * PayOapsDownloadManager by action code.
 */
package download3;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import result.CallResult;
import callback.InfoCallback;

import com.oplus.pay.opensdk.galvoza.manager.PayOapsDownloadManager;

public final class ResultCallback implements InfoCallback {

    public final int action;
    public final Function1 target;

    public ResultCallback(Function1 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onResult(Object data) {
        // Action 0 casts the data to Map for the batch-query handler; any other action casts it to
        // CallResult for the pause handler, so a mismatched type throws ClassCastException.
        switch (action) {
            case 0:
                PayOapsDownloadManager.queryBatchCallback(
                        target, (Map) data);
                break;
            default:
                PayOapsDownloadManager.pauseDownloadCallback(
                        target, (CallResult) data);
        }
    }
}

/*
 * Routes request-handler replies back into the download store, with kind choosing how the reply
 * and the owner and arg fields are read. Kind 0 saves a batch query result, kind 1 saves a single
 * query for an observed package, and kind 2 clears a record the market reports as installed or
 * updated. Other kinds forward a call result to a callback.
 */
package app.download2;

import com.heytap.market.external.download.api.MarketDownloadInfo;
import com.heytap.market.external.download.api.DownloadStatus;

import java.util.ArrayList;
import java.util.Map;

import result.CallResult;
import callback.InfoCallback;

public final class DownloadListenerAdapter implements InfoCallback {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public DownloadListenerAdapter(Object data, int mode, Object outer) {
        this.kind = mode;
        this.owner = data;
        this.arg = outer;
    }


    @Override
    public final void onResult(Object map) {
        switch (kind) {
            case 0 -> {
                Map<String, MarketDownloadInfo> infoMap = (Map<String, MarketDownloadInfo>) map;
                DownloadController self = (DownloadController) owner;
                ArrayList<String> key = (ArrayList<String>) arg;
                for (String k : key) {
                    // A null reply saves null for every requested package, and a package absent
                    // from the map also gets null from get.
                    if (infoMap == null) {
                        self.store.save(k, null);
                    } else {
                        self.store.save(k, infoMap.get(k));
                    }
                }
            }
            case 1 -> {
                MarketDownloadInfo info = (MarketDownloadInfo) map;
                String pkg = (String) arg;
                DownloadController.RecordObserver self = (DownloadController.RecordObserver) owner;

                self.controller().store.save(pkg, info);
            }
            case 2 -> {
                MarketDownloadInfo info = (MarketDownloadInfo) map;
                DownloadStore.Worker self = (DownloadStore.Worker) owner;
                String pkgName = (String) arg;
                // A null reply changes nothing; only INSTALLED or UPDATE clear the record by
                // saving null.
                if (info != null) {
                    DownloadStatus status = info.getDownloadStatus();
                    if (DownloadStatus.INSTALLED.equals(status)
                            || DownloadStatus.UPDATE.equals(status)) {
                        self.store.save(pkgName, null);
                    }
                }
            }
            default -> {
                // Forwards the call result unchanged to the callback held in arg.
                CallResult result = (CallResult) map;
                String pkgName = (String) owner;
                InfoCallback statusListener = (InfoCallback) arg;
                statusListener.onResult(result);
            }
        }
    }
}

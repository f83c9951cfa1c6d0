package app.download2;

import com.heytap.market.external.download.api.DownloadStatus;
import com.heytap.market.external.download.api.MarketDownloadInfo;

import java.util.ArrayList;
import java.util.Map;

import callback.InfoCallback;
import client.ResultContext;

/**
 * A small job of the record store, chosen by kind: 14 passes an answer on to the wrapped callback;
 * 15 (from ResumeListener, after the store's service went away) marks the downloads that were
 * running as paused, since no further progress will be reported for them.
 */
public final class StoreTask implements InfoCallback, DownloadStore.Callback {
    public final int kind;
    public final Object target;

    public StoreTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object value) {
        ((InfoCallback) target).onResult(value);
    }

    @Override
    public void run(ResultContext tx) {
        DownloadStore store = ((ResumeListener) target).store;
        ArrayList<Map.Entry<Object, Object>> running = new ArrayList<Map.Entry<Object, Object>>(tx.memoryCache.entries.entrySet());
        for (Map.Entry<Object, Object> entry : running) {
            MarketDownloadInfo info = (MarketDownloadInfo) entry.getValue();
            DownloadStatus status = info.getDownloadStatus();
            if (status == DownloadStatus.STARTED || status == DownloadStatus.PREPARE) {
                info.setDownloadStatus(DownloadStatus.PAUSED);
                store.save((String) entry.getKey(), info);
            }
        }
    }
}

/*
 * Lets an int-driven loop read batch query results out of a Parcel into a shared map: each int it
 * receives goes, with the same parcel and map, to the readEntry method of one of two callback
 * stubs.
 */
package com.heytap.market.external.download.api;

import android.os.Parcel;

import java.util.HashMap;
import java.util.function.IntConsumer;

public final class BatchQueryConsumer implements IntConsumer {
    // 0 reads download query entries, anything else inst-install query entries
    public final int type;
    public final Parcel parcel;
    public final HashMap map;

    public BatchQueryConsumer(Parcel parcel,  HashMap map,  int type) {
        this.type = type;
        this.parcel = parcel;
        this.map = map;
    }

    @Override
    public final void accept(final int value) {
        // The type fixed at construction picks the stub for every call, and only 0 selects the
        // download-query reader.
        switch (this.type) {
            case 0: {
                AidlDownloadQueryBatchCallback.Stub.readEntry(this.parcel, this.map, value);
                return;
            }
            default: {
                AidlInstInstallBatchQueryCallback.Stub.readEntry(this.parcel, this.map, value);
                return;
            }
        }
    }
}

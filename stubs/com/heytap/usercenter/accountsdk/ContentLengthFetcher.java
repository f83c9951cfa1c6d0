// Stand-in for the system account SDK's base of its versioned account readers (usercenter account SDK, obfuscated
// name kept): each reader names its columns, its row condition and how a row becomes an IpcAccountEntity; query()
// reads the device's account provider with them.
package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;

public abstract class ContentLengthFetcher {
    public static final String[] ACCOUNT_PROJECTION = {"accountName", "authToken"};

    public abstract String[] queryProjection();

    public abstract String queryAccountCondition();

    public abstract String name();

    public abstract IpcAccountEntity constructByCursor(Cursor cursor);

    /** The account row of the provider at accountUri, or null when there is none or no provider answers. */
    public IpcAccountEntity query(Context context, Uri accountUri) {
        try (Cursor cursor = context.getContentResolver().query(accountUri, queryProjection(), queryAccountCondition(), null, null)) {
            return constructByCursor(cursor);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

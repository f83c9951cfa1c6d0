/*
 * Describes one account query against a cursor-backed source and turns its first result row into
 * an IpcAccountEntity. The projection is the base columns plus four extra ones. The selection
 * requires the first two base columns to be non-null. Callers build the query from queryProjection
 * and queryAccountCondition, then hand the returned cursor to constructByCursor. Both the
 * projection and the row reader rely on queryFields, which the constructor fills once.
 */
package com.heytap.usercenter.accountsdk.agent;

import android.database.Cursor;

import com.heytap.usercenter.accountsdk.ContentLengthFetcher;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.aldetro.interactive.account.repo.WebInsetsHelper;

@Keep
public class AccountAgentV420 extends ContentLengthFetcher {
    private static final String TAG = "AccountAgentV420";
    // Base projection followed by the four extra columns read in constructByCursor
    private final String[] queryFields = new String[ACCOUNT_PROJECTION.length + 4];

    /**
     * Base names go first and the four extras after them, so the base columns keep their original
     * positions; the array was sized to hold exactly these.
     */
    public AccountAgentV420() {
        String[] sFields4 = {"showUserName", "isNeed2Bind", "isNameModified", "ssoid"};
        int i = 0;
        for (String field : ACCOUNT_PROJECTION) {
            queryFields[i++] = field;
        }
        for (String field : sFields4) {
            queryFields[i++] = field;
        }
    }

    @Override
    public String[] queryProjection() {
        return queryFields;
    }

    @Override
    public String queryAccountCondition() {
        // Gives a selection such as "(a is not null) AND (b is not null)" when the first two base
        // columns are a and b.
        return WebInsetsHelper.joinParts(
                WebInsetsHelper.concatPlain("(", ACCOUNT_PROJECTION[0], " is not null)"),
                " AND ",
                WebInsetsHelper.concatPlain("(", ACCOUNT_PROJECTION[1], " is not null)")
        );
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public IpcAccountEntity constructByCursor(Cursor cursor) {
        // A null or empty cursor gives null rather than an empty entity.
        if (null == cursor || cursor.getCount() < 1) {
            return null;
        }
        cursor.moveToFirst();
        IpcAccountEntity accountEntity = new IpcAccountEntity();
        accountEntity.accountName = cursor.getString(cursor.getColumnIndex(queryFields[0]));
        accountEntity.authToken = cursor.getString(cursor.getColumnIndex(queryFields[1]));
        // If reading a later column fails, the error is logged and swallowed, and the entity is
        // still returned with the name and token already set.
        try {
            accountEntity.showUserName = cursor.getString(cursor.getColumnIndex(queryFields[2]));
            // Only a stored 1 maps to true; any other value gives false.
            accountEntity.isNeed2Bind = cursor.getInt(cursor.getColumnIndex(queryFields[3])) == 1;
            accountEntity.isNameModified = cursor.getInt(cursor.getColumnIndex(queryFields[4])) == 1;
            accountEntity.ssoid = cursor.getString(cursor.getColumnIndex(queryFields[5]));
        } catch (Exception e) {
            UCLogUtil.e("userCenterIpc", name() + " constructByCursor err = " + e.getMessage());
        }
        return accountEntity;
    }
}

/*
 * Exchanges parameter maps with a content provider and turns the results into maps.
 * insertToProvider enriches the request through withCommonParams, builds the provider URI from it,
 * registers a ProviderObserver on that URI and inserts empty values. On any failure it hands an
 * error row built with toCursor straight to the EntityParser. cursorToList and readRow turn a
 * cursor back into one map per row, and fallbackResult supplies an error map unless a first row is
 * available. appSecret and accountId are shared static settings that are added to every request
 * when both are set.
 */
package app.intent;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import a6.EntityParser;
import b3.AccountParams;
import b3.BaseParams;
import t2.ProviderObserver;
import u2.CursorResultHandler;
import u2.DefaultCursorResultHandler;

public final class ProviderHelper {
    /**
     * Both this and accountId must be non-empty for withCommonParams to add credentials.
     */
    public static String appSecret;
    public static String accountId;

    /**
     * Queries the whole URI with no projection or filter through an unstable client. It returns
     * null if acquiring the client or running the query throws, and closes the client before
     * returning the cursor.
     */
    public static Cursor queryProvider(Context context, Uri uri) {
        Cursor cursor = null;
        ContentProviderClient contentProviderClient = null;
        try {
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            cursor = contentProviderClient.query(uri, null, null, null, null);
        } catch (Throwable th) {
            if (contentProviderClient == null) {
                return cursor;
            }
        }
        contentProviderClient.close();
        return cursor;
    }

    /**
     * Builds a one-row cursor whose columns are the map keys that have Integer, Float, String or
     * Byte[] values. Null and other values are dropped, so an empty map yields a cursor with no
     * columns and one empty row.
     */
    public static MatrixCursor toCursor(HashMap hashMap) {
        Iterator it = hashMap.entrySet().iterator();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value != null && ((value instanceof Integer) || (value instanceof Float) || (value instanceof String) || (value instanceof Byte[]))) {
                arrayList.add((String) entry.getKey());
                arrayList2.add(entry.getValue());
            }
        }
        MatrixCursor matrixCursor = new MatrixCursor((String[]) arrayList.toArray(new String[arrayList.size()]));
        matrixCursor.addRow(arrayList2.toArray(new Object[arrayList2.size()]));
        return matrixCursor;
    }

    /**
     * Starts from code -8 with a "remote no support" message. A non-empty first row is merged over
     * it, so that row's code and content, when present, replace the defaults.
     */
    public static HashMap fallbackResult(ArrayList list) {
        HashMap hashMap = new HashMap();
        Reference weakReference = new WeakReference(hashMap);
        Integer valueOf = Integer.valueOf(-8);
        Map map = (Map) weakReference.get();
        if (map != null) {
            map.put("code", valueOf);
        }
        map = (Map) weakReference.get();
        if (map != null) {
            map.put("content", "error: remote no support");
        }
        if (list.size() > 0) {
            Map first = (Map) list.get(0);
            if (first != null && !first.isEmpty()) {
                hashMap.putAll(first);
            }
        }
        return hashMap;
    }

    public static void insertToProvider(Context context, HashMap baseParams, CursorResultHandler cursorResultHandler) {
        ContentValues args = new ContentValues();
        // The default handler is used when none is given.
        CursorResultHandler resultHandler = cursorResultHandler == null ? new DefaultCursorResultHandler() : cursorResultHandler;
        EntityParser entityParser = new EntityParser(20, false);
        entityParser.context = context;
        entityParser.resultHandler = resultHandler;
        ProviderObserver providerObserver = null;
        ContentProviderClient contentProviderClient = null;
        try {
            // The enriched copy, not baseParams, drives the URI and the observer.
            HashMap map = withCommonParams(baseParams);
            Uri parse = Uri.parse(ContentLengthFetcher.buildUrl(context, map));
            providerObserver = new ProviderObserver(context, map, entityParser, parse);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.registerContentObserver(parse, false, providerObserver);
            contentProviderClient = contentResolver.acquireUnstableContentProviderClient(parse);
            contentProviderClient.insert(parse, args);
        } catch (Throwable exception) {
            HashMap map = new HashMap();
            Integer valueOf;
            // An IllegalArgumentException whose message mentions "Unknown URL", compared
            // case-insensitively, maps to -9. Every other failure maps to -4.
            if ((exception instanceof IllegalArgumentException) && exception.getMessage().toLowerCase().contains("Unknown URL".toLowerCase())) {
                valueOf = Integer.valueOf(-9);
                map.put("code", valueOf);
                map.put("content", "error: unknown url");
            } else {
                valueOf = Integer.valueOf(-4);
                map.put("code", valueOf);
                map.put("content", "error: fail access provider");
            }
            // The error goes through the same parser as a normal result, using the original
            // params.
            entityParser.parse(baseParams, toCursor(map));
            // the observer is only registered once it has been created
            if (providerObserver != null) {
                context.getContentResolver().unregisterContentObserver(providerObserver);
            }
        } finally {
            // The client is closed on every path, including success.
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }

    /**
     * Returns an empty list for a null or empty cursor. An exception partway through keeps the
     * rows read so far.
     */
    public static ArrayList cursorToList(Cursor cursor) {
        ArrayList arrayList = new ArrayList();
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            arrayList.add(readRow(cursor));
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Throwable th) {
            }
        }
        return arrayList;
    }

    /**
     * Maps each column by its Cursor type constant: 1 is an integer stored as Long, 2 a float
     * stored as Double, 3 a string and 4 a blob. Null columns (type 0) are left out of the map.
     */
    public static HashMap readRow(Cursor cursor) {
        HashMap hashMap = new HashMap();
        String[] columnNames = cursor.getColumnNames();
        int i = 0;
        while (i < columnNames.length) {
            String str = columnNames[i];
            int columnIndex = cursor.getColumnIndex(str);
            switch (cursor.getType(columnIndex)) {
                case 1:
                    hashMap.put(str, Long.valueOf(cursor.getLong(columnIndex)));
                    break;
                case 2:
                    hashMap.put(str, Double.valueOf(cursor.getDouble(columnIndex)));
                    break;
                case 3:
                    hashMap.put(str, cursor.getString(columnIndex));
                    break;
                case 4:
                    hashMap.put(str, cursor.getBlob(columnIndex));
                    break;
                default:
                    break;
            }
            i++;
        }
        return hashMap;
    }

    /**
     * Works on a new map, so the caller's map is not modified, and a null input starts from an
     * empty map. The version name and code are added on every call, while the credentials are
     * added only when both statics are set.
     */
    public static HashMap withCommonParams(HashMap hashMap) {
        HashMap hashMap2 = new HashMap();
        if (hashMap != null) {
            hashMap2.putAll(hashMap);
        }
        BaseParams accountParams = new AccountParams(hashMap2);
        if (!(TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(accountId))) {
            accountParams.put("secret", appSecret);
            accountParams.put("enterId", accountId);
            CharSequence basePackage = null;
            if (!TextUtils.isEmpty(basePackage)) {
                accountParams.put("base_pkg", basePackage);
                if ("android".equals(basePackage)) {
                    accountParams.put("", "1");
                }
            }
        }
        accountParams.put("oaps_version_name", "3.4.0");
        accountParams.put("oaps_version_code", 340);
        return hashMap2;
    }
}

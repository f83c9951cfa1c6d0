/*
 * Saves and reads one integer through a content provider whose URI comes from a shared
 * QueryFilter. saveValue wraps the number in a JSON object for ContentOperation, and loadValue
 * queries the same URI and reads the first row. Both methods log failures instead of throwing
 * them.
 */
package app.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.content.ContentHelper;
import app.data.QueryFilter;

import com.oplus.nearx.track.internal.utils.TrackUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PersistentDataAdapter {
   public static PersistentDataAdapter instance;
   public final ContentOperation operation;
   public final QueryFilter uriProvider;

   public PersistentDataAdapter(Context context, String authority) {
      // QueryFilter is shared through a single static instance
      if (QueryFilter.instance == null) {
         QueryFilter.instance = new QueryFilter(authority);
      }
      this.uriProvider = QueryFilter.instance;
      this.operation = new ContentOperation(context);
   }

   public final void saveValue(int value) {
      try {
         // The value is stored under the key "value", for example {"value":3}; a JSON failure is
         // only logged and nothing is saved.
         this.operation.save((Uri)this.uriProvider.uri, (new JSONObject()).put("value", value));
      } catch (JSONException e) {
         TrackUtils.logger.error("DbAdapter", e.toString(), null);
      }
   }

   public final int loadValue() {
      ContentHelper helper = this.operation;
      Uri uri = (Uri)this.uriProvider.uri;
      String[] values = null;
      Cursor cursor = null;
      if (uri != null) {
         String path = uri.getPath();
         if (!TextUtils.isEmpty(path)) {
            try {
               // The key is the URI path without its leading slash, so "/activity_started_count"
               // becomes "activity_started_count".
               String key = path.substring(1);
               cursor = ((ContentResolver)helper.resolver).query(uri, null, null, null, null);
               if (cursor != null && cursor.getCount() > 0) {
                  cursor.moveToNext();
                  // Only this key reads column 0 of the first row; any other path leaves values
                  // null and the method returns 0.
                  if ("activity_started_count".equals(key)) {
                     values = new String[]{String.valueOf(cursor.getInt(0))};
                  }
               }
            } catch (Exception e) {
               TrackUtils.logger.error("PersistentDataOperation", e.toString(), null);
            } finally {
               // The cursor is closed on every path, including after a query exception.
               if (cursor != null) {
                  cursor.close();
               }
            }
         }
      }
      // Falls back to 0 for a null URI, an empty path, an empty cursor, an unmatched key or a
      // caught exception.
      return values != null && values.length > 0 ? Integer.parseInt(values[0]) : 0;
   }
}

/*
 * In-memory cursor whose extras Bundle is set directly by the caller.
 */
package database.extras;

import android.database.MatrixCursor;
import android.os.Bundle;

public final class ExtrasCursor extends MatrixCursor {
   public static final String[] DEFAULT_COLUMNS = new String[]{"col"};
   /**
    * Null until assigned; getExtras then returns null.
    */
   public Bundle extras;

   public ExtrasCursor(String[] columnNames) {
      super(columnNames);
   }

   @Override
   public Bundle getExtras() {
      return this.extras;
   }
}

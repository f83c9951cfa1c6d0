/*
 * A MatrixCursor whose getExtras returns whatever Bundle was last put in the public extras field,
 * or null if none was set.
 */
package app.cursor;

import android.database.MatrixCursor;
import android.os.Bundle;

public final class ExtrasCursor extends MatrixCursor {

    public static final String[] COLUMNS = {"col"};

    public Bundle extras;

    public ExtrasCursor(String[] columnNames) {
        super(columnNames);
    }

    @Override
    public final Bundle getExtras() {
        return extras;
    }
}

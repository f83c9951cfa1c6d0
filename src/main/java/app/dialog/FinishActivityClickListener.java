/*
 * Dialog button listener that finishes the given SchemeActivity on any click, whichever button or
 * dialog sent it.
 */
package app.dialog;

import android.content.DialogInterface;

import com.oplus.nearx.track.internal.scan.SchemeActivity;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final SchemeActivity activity;

    public FinishActivityClickListener(SchemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

// Stand-in for the stats SDK's scan activity (com.oplus.nearx.track.internal.scan.SchemeActivity), which the SDK opens
// from a scanned test-device link; the app's dialog helpers only finish it and read its context.
package com.oplus.nearx.track.internal.scan;

import android.app.Activity;

public class SchemeActivity extends Activity {
}

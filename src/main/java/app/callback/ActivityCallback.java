/*
 * Callback interface that receives an activity together with a string event name.
 */
package app.callback;

import android.app.Activity;

public interface ActivityCallback {
	void onActivityEvent(Activity activity, String event);
}

/*
 * Passes account broadcasts to subclass hooks: the user-info-changed action goes to
 * onUserInfoChanged, and either logout action goes to onAccountLogout. A shared timestamp drops
 * any broadcast within three seconds of the last handled one, whatever its action.
 */
package com.nearme.themespace.decor.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import platform.PlatformApiProvider2;

public abstract class AbsAccountReceiver extends BroadcastReceiver {
	private static final String USER_INFO_CHANGED = "com.usercenter.action.broadcast.USERINFO_CHANGED";
	private static final String ACCOUNT_LOGOUT_ACTION_NEW = "com.heytap.usercenter.account_logout";
	private static final String ACCOUNT_LOGOUT_ACTION_OLD = "com.oppo.usercenter.account_logout";

	/**
	 * Wall-clock milliseconds of the last handled broadcast; starting at 0 lets the first one
	 * through.
	 */
	public long lastReceiveTime = 0;

	/**
	 * Called when the user info changed broadcast is received.
	 */
	public abstract void onUserInfoChanged();

	/**
	 * Called when an account logout broadcast is received.
	 */
	public abstract void onAccountLogout();

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
		PlatformApiProvider2.logInfo("AbsAccountReceiver", "onReceive: " + intent.getAction());

		// Ignore broadcasts arriving within 3 seconds of the last handled one
		if (Math.abs(System.currentTimeMillis() - lastReceiveTime) < 3000) {
			PlatformApiProvider2.logInfo("AbsAccountReceiver", "freq rec");
			return;
		}

		try {
			// The time is stamped before the action is matched, so an unmatched action still
			// starts a new 3-second window.
			lastReceiveTime = System.currentTimeMillis();
			if (USER_INFO_CHANGED.equals(intent.getAction())) {
				intent.getExtras();
                this.onUserInfoChanged();
			} else if (ACCOUNT_LOGOUT_ACTION_NEW.equals(intent.getAction())
					|| ACCOUNT_LOGOUT_ACTION_OLD.equals(intent.getAction())) {
                intent.getExtras();
                this.onAccountLogout();
			}
		} catch (Exception e) {
			// Exceptions thrown by the hooks are logged here and not rethrown.
			PlatformApiProvider2.logErrorWithCause("AbsAccountReceiver", "", e);
		}
	}
}

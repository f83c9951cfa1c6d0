/*
 * Stores the application Context in a static field and initialises the runtime environment with
 * it. A null context is logged, and the previous state is left unchanged.
 */
package com.platform.usercenter;

import android.content.Context;

import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;

public class BaseApp {
    public static Context mContext;

    public static void init(Context mContext) {
        if (mContext == null) {
            UCLogUtil.e("init context is null");
            return;
        }
        BaseApp.mContext = mContext;
        UCRuntimeEnvironment.init(mContext);
    }
}

package router

import com.alibaba.android.arouter.facade.template.ILogger

/**
 * The ARouter logger as the app's start uses it: every ILogger call goes to the ARouter logger,
 * and E(message) writes an init step under ARouter's own tag.
 */
class RouterLogger(private val delegate: ILogger) : ILogger by delegate {

    fun E(message: String) {
        delegate.info("ARouter::", message)
    }
}

package router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The ARouter launcher's process state (ARouter.hasInit, ARouter.logger), which the app sets step
 * by step while it initializes ARouter itself. The fields are private to ARouter, so they are
 * read and written through reflection.
 */
object Router {

    private val hasInitField by lazy {
        ARouter::class.java.getDeclaredField("hasInit").apply { isAccessible = true }
    }

    var hasInit: Boolean
        get() = hasInitField.getBoolean(null)
        set(value) = hasInitField.setBoolean(null, value)

    var logger: ILogger?
        get() = ARouter.logger
        set(value) {
            ARouter.logger = value
        }

    fun getInstance(): ARouter = ARouter.getInstance()

    fun build(path: String): Postcard = ARouter.getInstance().build(path)
}

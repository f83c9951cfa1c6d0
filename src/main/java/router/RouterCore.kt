package router

import android.content.Context
import android.os.Handler
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.facade.template.ILogger
import java.lang.reflect.Field
import java.util.concurrent.ThreadPoolExecutor

/**
 * The state of ARouter's core (_ARouter): its context, executor, handler, interceptor service and
 * init flag. These fields are package-private in ARouter, so they are read and written through
 * reflection; the values set here are the ones ARouter's navigation then uses.
 */
object RouterCore {

    private val coreClass: Class<*> by lazy {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter")
    }

    private fun field(name: String): Field =
        coreClass.getDeclaredField(name).apply { isAccessible = true }

    val logger: RouterLogger
        get() = RouterLogger(field("logger").get(null) as ILogger)

    var context: Context?
        get() = field("mContext").get(null) as Context?
        set(value) = field("mContext").set(null, value)

    val executor: ThreadPoolExecutor
        get() = field("executor").get(null) as ThreadPoolExecutor

    var hasInit: Boolean
        get() = field("hasInit").getBoolean(null)
        set(value) = field("hasInit").setBoolean(null, value)

    var handler: Handler?
        get() = field("mHandler").get(null) as Handler?
        set(value) = field("mHandler").set(null, value)

    var interceptorService: InterceptorService?
        get() = field("interceptorService").get(null) as InterceptorService?
        set(value) = field("interceptorService").set(null, value)
}

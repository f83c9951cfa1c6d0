package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.util.isMainThread
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/**
 * The query executor of asynchronous config methods: a query asked on the main thread runs on the
 * IO scheduler, so the database or file read never blocks drawing on the caller's looper for
 * longer than the read itself.
 */
internal class ObservableQueryExecutor<T>(cloudConfig: CloudConfigCtrl, configCode: String) :
    QueryExecutor<T>(cloudConfig, configCode) {

    override fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper): R {
        if (!isMainThread()) {
            return realQuery(queryParams, adapter)
        }
        val task = FutureTask(Callable<R> { realQuery(queryParams, adapter) })
        Scheduler.executeIO(task)
        return task.get()
    }
}

package com.heytap.nearx.cloudconfig.proxy

import com.heytap.nearx.cloudconfig.bean.EntityQueryParams

/**
 * Puts the value of one argument of a config method into the query the method runs.
 */
abstract class ParameterHandler<T> {
    abstract fun apply(params: EntityQueryParams, value: T)
}

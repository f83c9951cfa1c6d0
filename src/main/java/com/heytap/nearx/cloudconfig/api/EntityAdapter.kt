package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.Type

/**
 * Turns the query of a config method into what the method returns (a value, a list, an
 * observable...).
 */
interface EntityAdapter<In, Out> {

    fun adapt(configCode: String, queryParams: In): Out

    abstract class Factory {
        /**
         * The adapter for methods returning [returnType], or null when this factory does not make
         * them.
         */
        abstract fun get(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigCtrl): EntityAdapter<*, *>?
    }
}

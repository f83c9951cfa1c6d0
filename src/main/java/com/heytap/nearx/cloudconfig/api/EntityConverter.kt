package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import java.lang.reflect.Type

/**
 * Turns a stored config value of type In into the entity type Out that a config interface returns;
 * null when the value can't be converted.
 */
interface EntityConverter<In, Out> {

    fun convert(value: In): Out?

    /**
     * Makes the converter from database rows to the entity type asked for.
     */
    abstract class Factory {
        abstract fun <T> entityConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: CloudConfigCtrl
        ): EntityConverter<CoreEntity, T>
    }

    /**
     * Makes a converter from inType to outType, or null when this factory does not handle them.
     */
    abstract class ConverterFactory {
        open fun <In, Out> createConverter(
            retrofit: CloudConfigCtrl,
            inType: Type,
            outType: Type
        ): EntityConverter<In, Out>? = null
    }
}

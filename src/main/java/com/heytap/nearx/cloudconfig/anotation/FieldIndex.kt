package com.heytap.nearx.cloudconfig.anotation

/**
 * Position (from 1) of a config entity's field in the config rows the cloud config delivers.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class FieldIndex(val index: Int)

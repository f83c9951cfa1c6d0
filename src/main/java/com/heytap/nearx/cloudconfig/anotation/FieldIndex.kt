package com.heytap.nearx.cloudconfig.anotation

/**
 * Position (from 1) of a config entity's field in the config rows the cloud config delivers; it
 * stands on the field, where the converter reads it (also for constructor properties).
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldIndex(val index: Int)

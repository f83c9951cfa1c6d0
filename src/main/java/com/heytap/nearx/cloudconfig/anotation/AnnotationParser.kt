package com.heytap.nearx.cloudconfig.anotation

import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Understands one kind of annotation on the arguments of config methods; parse gives the handler
 * for an argument with such an annotation, or null when the annotation is not of its kind.
 */
interface AnnotationParser {
    fun <H> parse(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>?
}

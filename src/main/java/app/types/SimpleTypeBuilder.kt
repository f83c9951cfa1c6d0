package app.types

import errors.ReflectionError
import kotlin.reflect.jvm.internal.impl.types.d0_2
import kotlin.reflect.jvm.internal.impl.types.v0_2
import kotlin.reflect.jvm.internal.k_2
import kotlin.reflect.jvm.internal.o0_2

object SimpleTypeBuilder {
    @JvmStatic
    fun createSimpleType(classifier: k_2, nullable: Boolean): o0_2 {
        // No type arguments are ever supplied, so only classes without type parameters pass the
        // check below.
        val parameters = emptyList<Any>()

        // Classifiers without a class descriptor cannot become a type.
        val classDescriptor = classifier.d() ?: throw ReflectionError(
            "Cannot create type for an unsupported classifier: $classifier (${k_2::class.java})", 1
        )

        val typeConstructor = classDescriptor.m()

        val parameterDescriptors = typeConstructor.k()
        // Any generic class fails here with IllegalArgumentException.
        require(parameterDescriptors.size == parameters.size) {
            "Class declares ${parameterDescriptors.size} type parameters, but ${parameters.size} were provided."
        }

        return o0_2(
            d0_2.e(
                v0_2.c,
                typeConstructor,
                ArrayList(parameters.size),
                nullable,
                null
            ),
            null
        )
    }
}

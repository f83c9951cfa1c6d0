// KClassifierImpl and KTypeImpl are internal to kotlin-reflect; this is the body of its
// KClassifier.createType for a type without arguments.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.types

import kotlin.reflect.jvm.internal.KotlinReflectionInternalError as ReflectionError
import kotlin.reflect.jvm.internal.impl.types.KotlinTypeFactory
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.KClassifierImpl
import kotlin.reflect.jvm.internal.KTypeImpl

/**
 * Builds a reflection type for a classifier taking no type arguments, with the requested
 * nullability.
 */
object SimpleTypeBuilder {
    @JvmStatic
    fun createSimpleType(classifier: KClassifierImpl, nullable: Boolean): KTypeImpl {
        // No arguments are supplied, so only classifiers declaring zero type parameters pass the
        // check below.
        val parameters = emptyList<TypeProjection>()

        // A classifier without a descriptor ends in a reflection error naming it and its class.
        val classDescriptor = classifier.descriptor ?: throw ReflectionError(
            "Cannot create type for an unsupported classifier: $classifier (${classifier.javaClass})"
        )

        val typeConstructor = classDescriptor.typeConstructor

        val parameterDescriptors = typeConstructor.parameters
        // For example List, with one type parameter, fails here with: Class declares 1 type
        // parameters, but 0 were provided.
        require(parameterDescriptors.size == parameters.size) {
            "Class declares ${parameterDescriptors.size} type parameters, but ${parameters.size} were provided."
        }

        // The argument list passed on is empty, matching the zero parameters checked above.
        return KTypeImpl(
            KotlinTypeFactory.simpleType(
                // A class's default type carries no attributes: this is TypeAttributes.Empty.
                classDescriptor.defaultType.attributes,
                typeConstructor,
                ArrayList(parameters.size),
                nullable,
                null
            ),
            null
        )
    }
}

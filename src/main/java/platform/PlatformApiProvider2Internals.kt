/*
 * Static helpers over type and declaration objects, annotations, byte buffers, streams, sockets
 * and coroutine continuations, plus one overridable instance method, computeProjection. Several
 * helpers form chains. unboxResult gets a type from getUnderlyingType, turns it into a class
 * through getJavaClassOfType and getJavaClass, then calls the method that getUnboxMethod finds,
 * and wrapCaller also consults getUnderlyingType. getJvmErasure and getJvmErasureOfType call each
 * other, as do areTypesEqual and areCapturedTypesEqual, and findCaptureBaseType recurses through a
 * visited set the caller supplies. No helper keeps state between calls, though buildSubstitution
 * writes into the list and flag array it is given.
 */
package platform

import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.gson.Gson
import com.oplus.web.container.comunication.jsapi.JsApiRegister
import com.oplus.web.container.jsbridge.account.GetTokenExecutor
import com.oplus.web.container.jsbridge.account.IsLoginExecutor
import com.oplus.web.container.jsbridge.account.RefreshTokenExecutor
import com.oplus.web.container.jsbridge.account.ShowLoginExecutor
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.themestore.log.LogHandler
import if_.m_2
import if_.n_2
import java.io.ByteArrayOutputStream
import java.io.EOFException
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.net.Socket
import java.util.Collections
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.DeflaterOutputStream
import java.util.zip.Inflater
import app.io.x_2
import kotlin.jvm.internal.z_2
import kotlin.reflect.jvm.internal.impl.descriptors.k0_2
import kotlin.reflect.jvm.internal.impl.descriptors.t_2
import kotlin.reflect.jvm.internal.impl.descriptors.w0_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.h0_2
import kotlin.reflect.jvm.internal.impl.types.c0_2
import kotlin.reflect.jvm.internal.impl.types.d1_2
import kotlin.reflect.jvm.internal.impl.types.f1_2
import kotlin.reflect.jvm.internal.impl.types.g1_2
import kotlin.reflect.jvm.internal.impl.types.i0_2
import kotlin.reflect.jvm.internal.impl.types.j1_2
import kotlin.reflect.jvm.internal.impl.types.k1_2
import kotlin.reflect.jvm.internal.impl.types.l1_2
import kotlin.reflect.jvm.internal.impl.types.o1_2
import kotlin.reflect.jvm.internal.impl.types.q0_2
import kotlin.reflect.jvm.internal.impl.types.w_2
import kotlin.reflect.jvm.internal.impl.types.x0_2
import kotlin.reflect.jvm.internal.impl.types.y0_2
import kotlin.reflect.jvm.internal.o0_2
import m4.q_2
import m4.r_2
import re.l_2
import re.s_2
import app.trace2.TraceHolder

/**
 * Library-internal helpers (kotlin-reflect type/descriptor code, okio sources and sinks, coroutine
 * intrinsics) that a code shrinker had merged into PlatformApiProvider2. The libraries themselves
 * provide them; this file keeps their decompiled text and stays out of the build.
 */
open class PlatformApiProvider2Internals {

    /**
     * Picks a projection by the ordinal of attributes.b. Ordinal 2 gives erasedUpperBound as
     * invariant, and 0 or 1 go on to the parameter checks. Example: with ordinal 1,
     * parameter.A0().b() true and erasedUpperBound.i0().k() holding two entries, the result is
     * f1_2(erasedUpperBound, OUT_VARIANCE); if that list is empty, the result is l1_2.l(parameter,
     * attributes).
     */
    open fun computeProjection(
        parameter: w0_2?,
        typeAttr: kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2,
        typeParameterUpperBoundEraser: kotlin.reflect.jvm.internal.impl.types.a1_2,
        erasedUpperBound: c0_2?
    ): d1_2 {
        var attributes = typeAttr
        if (attributes !is kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2) {
            return f1_2(erasedUpperBound, o1_2.OUT_VARIANCE)
        }
        if (!attributes.c) {
            // The value returned by a_2.a replaces attributes, so when attributes.c is false the
            // ordinal below and the final l1_2.l call read that result, not the object the caller
            // passed.
            attributes = kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2.a(
                attributes,
                kotlin.reflect.jvm.internal.impl.load.java.lazy.types.b_2.INFLEXIBLE, false, null, null, 61
            )
        }
        val ordinal = attributes.b.ordinal
        val invariant = o1_2.INVARIANT
        if (ordinal != 0 && ordinal != 1) {
            if (ordinal != 2) {
                // Only ordinals 0, 1 and 2 are handled; any other ordinal ends the call with
                // i2.a_2 rather than a fallback projection.
                throw i2.a_2()
            }
            return f1_2(erasedUpperBound, invariant)
        }
        // Only the ordinal 0 and 1 paths dereference parameter, so a null parameter is accepted
        // with ordinal 2 but throws NullPointerException here.
        if (!parameter!!.A0().b()) {
            return f1_2(dg.b_2.e(parameter).n(), invariant)
        }
        // erasedUpperBound must be non-null once parameter.A0().b() is true; the !! turns a null
        // into NullPointerException.
        val parameters = erasedUpperBound!!.i0().k()
        if (!parameters.isEmpty()) {
            return f1_2(erasedUpperBound, o1_2.OUT_VARIANCE)
        }
        return l1_2.l(parameter, attributes)
    }

    companion object {

        /**
         * Linear scan that stops at the first annotation whose class, passed through
         * d_2.a(...).b(), equals fqName. Later matches are ignored, and no match gives null rather
         * than an exception.
         */
        @JvmStatic
        fun findAnnotation(
            annotations: Array<Annotation>,
            fqName: bg.c_2
        ): kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.e_2? {
            var found: Annotation? = null
            for (annotation in annotations) {
                if (kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.d_2.a(annotation.annotationClass.java).b() == fqName) {
                    found = annotation
                    break
                }
            }
            if (found != null) {
                return kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.e_2(found)
            }
            return null
        }

        /**
         * Wraps every annotation in its own e_2, keeping the array order; the list is presized to
         * the array length, and an empty array gives an empty list.
         */
        @JvmStatic
        fun toReflectAnnotations(annotations: Array<Annotation>): ArrayList<kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.e_2> {
            val list = ArrayList<kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.e_2>(annotations.size)
            for (annotation in annotations) {
                list.add(kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.e_2(annotation))
            }
            return list
        }

        /**
         * Returns the size of caller.w() as it stands; nothing is filtered or counted separately.
         */
        @JvmStatic
        fun countParameters(caller: kotlin.reflect.jvm.internal.calls.f<*>): Int {
            return caller.w().size
        }

        /**
         * Looks up the declared no-argument method named unbox-impl, which the Kotlin compiler
         * generates on inline (value) classes. getDeclaredMethod does not search superclasses, and
         * a missing method becomes bf.a_2, whose message names the class and the descriptor.
         */
        @JvmStatic
        fun getUnboxMethod(clazz: Class<*>, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2): Method {
            try {
                return clazz.getDeclaredMethod("unbox-impl")
            } catch (e: NoSuchMethodException) {
                throw bf.a_2("No unbox method found in inline class: $clazz (calling $descriptor)", 1)
            }
        }

        /**
         * Returns result unchanged unless the descriptor yields an underlying type whose Java
         * class is known; only then is the value passed through that class's unbox-impl. The whole
         * step is skipped when descriptor is a k0_2 that passes i_2.d.
         */
        @JvmStatic
        fun unboxResult(result: Any?, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2): Any? {
            var value = result
            if (descriptor !is k0_2 || !kotlin.reflect.jvm.internal.impl.resolve.i_2.d(descriptor)) {
                val type = getUnderlyingType(descriptor)
                if (type != null) {
                    val javaClass = getJavaClassOfType(type)
                    if (javaClass != null) {
                        // invoke uses value as the receiver with no arguments, and its return
                        // replaces value; an exception thrown inside unbox-impl reaches the caller
                        // wrapped in InvocationTargetException.
                        value = getUnboxMethod(javaClass, descriptor).invoke(value)
                    }
                }
            }
            return value
        }

        /**
         * Returns caller itself only when every test passes: i_2.a(descriptor) is false, no value
         * parameter's type passes i_2.c, the return type is null or fails i_2.c, and either caller
         * is an e_2 or getUnderlyingType gives null or a type failing i_2.c. In every other case
         * caller is wrapped in h_2 with descriptor and isDefault.
         */
        @JvmStatic
        fun wrapCaller(
            caller: kotlin.reflect.jvm.internal.calls.f<*>,
            descriptor: t_2,
            isDefault: Boolean
        ): kotlin.reflect.jvm.internal.calls.f<*> {
            if (!kotlin.reflect.jvm.internal.impl.resolve.i_2.a(descriptor)) {
                val valueParameters = descriptor.k()
                val hasValueClassParameter = valueParameters.isNotEmpty() && valueParameters.any {
                    kotlin.reflect.jvm.internal.impl.resolve.i_2.c(it.b())
                }
                if (!hasValueClassParameter) {
                    val returnType = descriptor.v()
                    if ((returnType == null || !kotlin.reflect.jvm.internal.impl.resolve.i_2.c(returnType)) &&
                        (caller is kotlin.reflect.jvm.internal.calls.e_2 ||
                                getUnderlyingType(descriptor)?.let { kotlin.reflect.jvm.internal.impl.resolve.i_2.c(it) } != true)
                    ) {
                        return caller
                    }
                }
            }
            return kotlin.reflect.jvm.internal.calls.h_2(caller, descriptor, isDefault)
        }

        /**
         * Picks a receiver type in fixed order. The extension receiver wins; otherwise, with a
         * dispatch receiver, an i_2 descriptor gives that receiver's type, and any other
         * descriptor gives p() of g_4() when that result is an e_2. With no receiver, or a g_4()
         * of another kind, the result is null.
         */
        @JvmStatic
        fun getUnderlyingType(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2): c0_2? {
            val extensionReceiver = descriptor.Z()
            val dispatchReceiver = descriptor.M()

            if (extensionReceiver != null) return extensionReceiver.b()
            if (dispatchReceiver != null) {
                if (descriptor is kotlin.reflect.jvm.internal.impl.descriptors.i_2) {
                    return dispatchReceiver.b()
                }
                val classDescriptor = descriptor.g_4() as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
                if (classDescriptor != null) {
                    return classDescriptor.p()
                }
            }
            return null
        }

        /**
         * A classifier that is already an if_.c_2 is returned as is, and one that is not an n_2
         * throws bf.a_2. For an n_2 the erasure is taken from one of its upper bounds through
         * getJvmErasureOfType, so a chain of bounds is followed until a c_2 classifier turns up.
         */
        @JvmStatic
        fun getJvmErasure(classifier: if_.d_2?): if_.c_2 {
            if (classifier is if_.c_2) {
                return classifier
            }
            if (classifier !is n_2) {
                throw bf.a_2("Cannot calculate JVM erasure for type: $classifier", 1)
            }
            val upperBounds = classifier.upperBounds
            // prefer the first upper bound whose class kind is neither 2 nor 5
            var representative: m_2? = null
            for (bound in upperBounds) {
                // Every bound is cast to o0_2 here, so a bound of another type throws
                // ClassCastException instead of being skipped.
                val descriptor = (bound as o0_2).a.i0().j()
                val classDescriptor = descriptor as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
                if (classDescriptor != null && classDescriptor.o() != 2 && classDescriptor.o() != 5) {
                    representative = bound
                    break
                }
            }
            // If no bound qualifies, s_2.E chooses from the whole list; when that gives null, the
            // erasure falls back to the class of Any.
            val bound: m_2? = representative ?: s_2.E(upperBounds)
            if (bound != null) {
                return getJvmErasureOfType(bound)
            }
            return z_2.a.b(Any::class.java)
        }

        /**
         * A type with no classifier cannot be erased and raises bf.a_2; otherwise the work goes
         * back to getJvmErasure.
         */
        @JvmStatic
        fun getJvmErasureOfType(type: m_2): if_.c_2 {
            val classifier = type.f()
            if (classifier != null) {
                return getJvmErasure(classifier)
            }
            throw bf.a_2("Cannot calculate JVM erasure for type: $type", 1)
        }

        /**
         * Reads the unwrapped form q0(): a w_2 gives its field b, an i0_2 is returned itself, and
         * any other form throws i2.a_2.
         */
        @JvmStatic
        fun getLowerBound(type: c0_2): i0_2 {
            return when (val unwrapped = type.q0()) {
                is w_2 -> unwrapped.b
                is i0_2 -> unwrapped
                else -> throw i2.a_2()
            }
        }

        /**
         * Same shape as getLowerBound but takes field c of a w_2; for an i0_2 both methods return
         * the same object.
         */
        @JvmStatic
        fun getUpperBound(type: c0_2): i0_2 {
            return when (val unwrapped = type.q0()) {
                is w_2 -> unwrapped.c
                is i0_2 -> unwrapped
                else -> throw i2.a_2()
            }
        }

        /**
         * The check runs on prefix, a new buffer that buffer.L fills with a length of buffer.b
         * capped at 64, so b = 10 copies 10 and b = 500 copies 64. At most 16 values from
         * prefix.U() are examined. A control value such as 0 makes the result false, while tab or
         * newline pass because they also count as whitespace, and an EOFException from any of
         * these calls gives false.
         */
        @JvmStatic
        fun isPrintableUtf8(buffer: jh.e_2): Boolean {
            return try {
                val prefix = jh.e_2()
                val byteCount = buffer.b
                buffer.L(prefix, 0L, if (byteCount <= 64L) byteCount else 64L)
                for (i in 0 until 16) {
                    // If prefix.D() is true on the first pass, no value is examined and the result
                    // is true.
                    if (prefix.D()) {
                        break
                    }
                    val codePoint = prefix.U()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                true
            } catch (_: EOFException) {
                false
            }
        }

        /**
         * Each call makes a new jh.r_2 around source; nothing is cached or shared between calls.
         */
        @JvmStatic
        fun buffer(source: jh.w_2): jh.r_2 {
            return jh.r_2(source)
        }

        /**
         * Makes one new parameter per entry of typeParameters under newContainingDeclaration, maps
         * each old parameter's m() to a projection of the new one, then substitutes the old upper
         * bounds into the new parameters. originalSubstitution, newContainingDeclaration and
         * result must be non-null; for a null argument, 6, 7 or 8 goes to reportNullArgument
         * before the NullPointerException.
         */
        @JvmStatic
        fun buildSubstitution(
            typeParameters: List<w0_2>,
            originalSubstitution: g1_2?,
            newContainingDeclaration: kotlin.reflect.jvm.internal.impl.descriptors.j_2?,
            result: ArrayList<in kotlin.reflect.jvm.internal.impl.descriptors.impl.j_2>?,
            wereChanges: BooleanArray?
        ): j1_2? {
            if (originalSubstitution == null) {
                reportNullArgument(6)
                throw NullPointerException()
            }
            if (newContainingDeclaration == null) {
                reportNullArgument(7)
                throw NullPointerException()
            }
            if (result == null) {
                reportNullArgument(8)
                throw NullPointerException()
            }
            val substitutionContext = HashMap<x0_2, d1_2>()
            val oldParameterToNew = HashMap<w0_2, kotlin.reflect.jvm.internal.impl.descriptors.impl.j_2>()

            // The index follows the position in typeParameters, so three parameters get new
            // indices 0, 1 and 2, in the same order they are appended to result.
            var index = 0
            for (parameter in typeParameters) {
                val newParameter = kotlin.reflect.jvm.internal.impl.descriptors.impl.w0_2.C1(
                    newContainingDeclaration,
                    parameter.q(),
                    parameter.e0(),
                    parameter.A0(),
                    parameter.name,
                    index,
                    parameter.O()
                )
                // The map is keyed by the old parameter's m(), so two parameters with equal m()
                // keep only the later mapping.
                substitutionContext[parameter.m()] = f1_2(newParameter.p())
                oldParameterToNew[parameter] = newParameter
                result.add(newParameter)
                index++
            }

            // Both substitutors share this mapping: substitutor joins it with originalSubstitution
            // directly, and extSubstitutor with e_2(originalSubstitution, 1).
            val substitution = y0_2(substitutionContext)
            val substitutor = j1_2.f(originalSubstitution, substitution)
            val extSubstitutor = j1_2.f(
                kotlin.reflect.jvm.internal.impl.resolve.calls.inference.e_2(originalSubstitution, 1),
                substitution
            )

            for (parameter in typeParameters) {
                val newParameter = oldParameterToNew[parameter] as kotlin.reflect.jvm.internal.impl.descriptors.impl.w0_2
                for (upperBound in parameter.upperBounds) {
                    val classifier = upperBound.i0().j()
                    // A bound whose classifier is a w0_2 passing q0_2.D(classifier, null, null)
                    // uses substitutor; every other bound uses extSubstitutor.
                    val substitutorForUpperBound = if (classifier is w0_2) {
                        if (q0_2.D(classifier, null, null)) substitutor else extSubstitutor
                    } else {
                        extSubstitutor
                    }
                    // A null from j() ends the whole call with null; parameters handled before
                    // stay marked by o, and result keeps every new parameter added in the first
                    // loop.
                    val substitutedBound = substitutorForUpperBound.j(
                        upperBound,
                        o1_2.OUT_VARIANCE
                    ) ?: return null
                    // wereChanges[0] is set only when a substituted bound is a different object
                    // from its source, and it is never reset here, so a caller must set it to
                    // false beforehand.
                    if (substitutedBound !== upperBound && wereChanges != null) {
                        wereChanges[0] = true
                    }
                    // Bounds may only be added before o is set; o turns true once per new
                    // parameter after its bounds loop, so a second pass over the same parameter
                    // throws.
                    if (newParameter.o) {
                        throw IllegalStateException("Type parameter descriptor is already initialized: " + newParameter.E1())
                    }
                    // bounds that are error types are not recorded
                    if (isCapturedType(substitutedBound)) {
                        continue
                    }
                    // Bounds are appended to n in the order of parameter.upperBounds, minus those
                    // skipped above.
                    newParameter.n.add(substitutedBound)
                }
                if (newParameter.o) {
                    throw IllegalStateException("Type parameter descriptor is already initialized: " + newParameter.E1())
                }
                // o is set even when every bound was skipped, so a parameter can finish with an
                // empty n.
                newParameter.o = true
            }

            return substitutor
        }

        /**
         * True for an unwrapped kg.h_2, or for a w_2 whose B0() is a kg.h_2; buildSubstitution
         * drops bounds that pass this test.
         */
        @JvmStatic
        fun isCapturedType(type: c0_2): Boolean {
            val unwrapped = type.q0()
            return unwrapped is kg.h_2 || unwrapped is w_2 && unwrapped.B0() is kg.h_2
        }

        @JvmStatic
        fun isFlexible(type: c0_2): Boolean {
            return type.q0() is w_2
        }

        /**
         * Runs the same null checks, with codes 1, 2 and 3, then delegates without a change flag;
         * where buildSubstitution would return null this throws AssertionError, so callers get a
         * substitutor or an exception.
         */
        @JvmStatic
        fun substituteTypeParameters(
            typeParameters: List<w0_2>,
            originalSubstitution: g1_2?,
            newContainingDeclaration: kotlin.reflect.jvm.internal.impl.descriptors.j_2?,
            result: ArrayList<in kotlin.reflect.jvm.internal.impl.descriptors.impl.j_2>?
        ): j1_2 {
            if (originalSubstitution == null) {
                reportNullArgument(1)
                throw NullPointerException()
            }
            if (newContainingDeclaration == null) {
                reportNullArgument(2)
                throw NullPointerException()
            }
            if (result == null) {
                reportNullArgument(3)
                throw NullPointerException()
            }
            return buildSubstitution(
                typeParameters,
                originalSubstitution,
                newContainingDeclaration,
                result,
                null
            ) ?: throw AssertionError("Substitution failed")
        }

        /**
         * A ve.c_2 continuation is replaced by its intercepted() result; any other continuation,
         * or a null from intercepted(), gives back the argument itself.
         */
        @JvmStatic
        fun intercepted(continuation: ue.e_2<Any?>): ue.e_2<Any?> {
            return (continuation as? ve.c_2)?.intercepted() ?: continuation
        }

        /**
         * Both conditions must hold: g_2.l(descriptor) is true and the f() of the class id from
         * dg.b_2.f is found by s_2.y in the c_2.a collection.
         */
        @JvmStatic
        fun isBuiltinCollectionClass(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.e_2): Boolean {
            if (kotlin.reflect.jvm.internal.impl.resolve.g_2.l(descriptor)) {
                val classId = dg.b_2.f(descriptor)
                if (s_2.y(kotlin.reflect.jvm.internal.impl.builtins.c_2.a, classId?.f())) {
                    return true
                }
            }
            return false
        }

        /**
         * An empty side returns the other argument itself, so two empty inputs return second; only
         * when both are non-empty is a new j_2 built, with first ahead of second.
         */
        @JvmStatic
        fun mergeAnnotations(
            first: kotlin.reflect.jvm.internal.impl.descriptors.annotations.g_2,
            second: kotlin.reflect.jvm.internal.impl.descriptors.annotations.g_2
        ): kotlin.reflect.jvm.internal.impl.descriptors.annotations.g_2 {
            if (first.isEmpty()) {
                return second
            }
            if (second.isEmpty()) {
                return first
            }
            return kotlin.reflect.jvm.internal.impl.descriptors.annotations.j_2(first, second)
        }

        /**
         * Walks from type through upper bounds and underlying types until it reaches one it can
         * return. If t(constructor) is null, the type is kept unless E(constructor) holds, in
         * which case type must be a c0_2 and its i_2.f type is walked. Otherwise t(constructor)
         * must be a w0_2, and its upper bound is walked; a null anywhere along the walk is passed
         * back as null.
         */
        @JvmStatic
        fun findCaptureBaseType(type: lg.g_2, visitedTypes: HashSet<Any?>): lg.g_2? {
            val context = kotlin.reflect.jvm.internal.impl.types.checker.p_2.a
            val constructor = context.S(type)
            // add returns false for a constructor already in visitedTypes, so meeting one again
            // ends that branch with null; the set is shared by the whole recursion and keeps its
            // entries after the call.
            if (visitedTypes.add(constructor)) {
                val typeParameter = kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.t(constructor)
                if (typeParameter == null) {
                    if (kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.E(constructor)) {
                        if (type !is c0_2) {
                            throw IllegalArgumentException("ClassicTypeSystemContext couldn't handle: $type, ${type::class}")
                        }
                        val underlyingType = kotlin.reflect.jvm.internal.impl.resolve.i_2.f(type) ?: return null
                        val expandedType = findCaptureBaseType(underlyingType, visitedTypes) ?: return null
                        if (!kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.J(type)) {
                            return expandedType
                        }
                        if (!kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.J(expandedType) &&
                            (expandedType !is lg.h_2 || !kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.K(expandedType))
                        ) {
                            return context.p0(expandedType)
                        }
                    }
                    // Reached when E(constructor) is false, or when type passes J and the walked
                    // result either passes J or is an h_2 passing K; the input type is then
                    // returned unchanged.
                    return type
                }
                if (typeParameter !is w0_2) {
                    throw IllegalArgumentException("ClassicTypeSystemContext couldn't handle: $typeParameter, ${typeParameter::class}")
                }
                // Recurses on q0_2.B(typeParameter) with the same visited set, so a cycle of
                // bounds stops at the first repeated constructor.
                val upperBound = q0_2.B(typeParameter)
                val expandedType = findCaptureBaseType(upperBound, visitedTypes)
                if (expandedType != null) {
                    val upperBoundIsNullable =
                        kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.E(context.S(upperBound)) ||
                                (upperBound is lg.h_2 && kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.K(upperBound))
                    // When the walk ends at an h_2 passing K, type passes J, and the upper bound
                    // passes E or K, the result is p0 of the upper bound, not of the walked
                    // result.
                    if (expandedType is lg.h_2 && kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.K(expandedType)
                        && kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.J(type) && upperBoundIsNullable
                    ) {
                        return context.p0(upperBound)
                    }
                    // Otherwise an h_2 input passing H over a walked result failing J gets p0 of
                    // the walked result; any other case returns the walked result itself.
                    if (!kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.J(expandedType) && type is lg.h_2
                        && kotlin.reflect.jvm.internal.impl.types.checker.b_2.a_2.H(type)
                    ) {
                        return context.p0(expandedType)
                    }
                    return expandedType
                }
            }
            return null
        }

        /**
         * Identical objects are equal at once. If both sides have a y() value, those are compared;
         * otherwise, including when only one side has y(), both need a u() value, and a null u()
         * on either side gives false. On the u() path both the G() parts and the f() parts must be
         * equal.
         */
        @JvmStatic
        fun areCapturedTypesEqual(
            b: kotlin.reflect.jvm.internal.impl.types.checker.b_2,
            g: lg.g_2,
            g1: lg.g_2
        ): Boolean {
            if (g === g1) return true

            val underlyingTypeOfInlineClass = b.y(g)
            val underlyingTypeOfInlineClassForOtherType = b.y(g1)

            return if (underlyingTypeOfInlineClass != null && underlyingTypeOfInlineClassForOtherType != null) {

                areTypesEqual(
                        b,
                        underlyingTypeOfInlineClass,
                        underlyingTypeOfInlineClassForOtherType
                )
            } else {
                val lowerType = b.u(g)
                val otherLowerType = b.u(g1)

                if (lowerType == null || otherLowerType == null) return false

                areTypesEqual(
                        b,
                        b.G(lowerType),
                        b.G(otherLowerType)
                ) &&
                        areTypesEqual(
                                b,
                                b.f(lowerType),
                                b.f(otherLowerType)
                        )
            }
        }

        /**
         * Early exits in order: o0() and k() must match, a0() must be null on both sides or on
         * neither, and the t() results must pass A; if h(c1, c2) holds, the types are equal
         * without the position checks below.
         */
        @JvmStatic
        fun areTypesEqual(
            b: kotlin.reflect.jvm.internal.impl.types.checker.b_2,
            c1: lg.h_2,
            c2: lg.h_2
        ): Boolean {
            when {
                !(b.o0(c1) == b.o0(c2) && b.k(c1) == b.k(c2)) -> return false
                (b.a0(c1) == null) != (b.a0(c2) == null) -> return false
                !b.A(b.t(c1), b.t(c2)) -> return false
                b.h(c1, c2) -> return true
            }
            val n = b.o0(c1)
            // Example: with o0 = 2, positions 0 and 1 are compared. Two positions with s() true
            // are skipped, a differing s() or P() fails, and the rest recurse through
            // areCapturedTypesEqual.
            for (position in 0 until n) {
                val arg1 = b.c0(c1, position)
                val arg2 = b.c0(c2, position)
                when {
                    b.s(arg1) != b.s(arg2) -> return false
                    b.s(arg1) -> continue
                    b.P(arg1) != b.P(arg2) || !areCapturedTypesEqual(
                            b,
                            b.l(arg1),
                            b.l(arg2)
                    ) -> return false
                }
            }

            return true
        }

        /**
         * Starts from getJavaClass of i0().j(). When l1_2.f(type) holds, the class is dropped if
         * i_2.f(type) is null, itself passes l1_2.f, or passes builtins i_2.G; unboxResult treats
         * that null as nothing to unbox.
         */
        @JvmStatic
        fun getJavaClassOfType(type: c0_2): Class<*>? {
            val javaClass = getJavaClass(type.i0().j())
            if (javaClass != null) {
                if (l1_2.f(type)) {
                    val inlinedUnderlyingType = kotlin.reflect.jvm.internal.impl.resolve.i_2.f(type)
                    if (inlinedUnderlyingType == null || l1_2.f(inlinedUnderlyingType) ||
                        kotlin.reflect.jvm.internal.impl.builtins.i_2.G(inlinedUnderlyingType)
                    ) {
                        return null
                    }
                }
                return javaClass
            }
            return null
        }

        /**
         * Only an e_2 passing i_2.b yields a class, and any other descriptor, null included, gives
         * null. For a qualifying descriptor a failed lookup is an error, bf.a_2 naming the class
         * and its id, not a null.
         */
        @JvmStatic
        fun getJavaClass(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.j_2?): Class<*>? {
            if (descriptor is kotlin.reflect.jvm.internal.impl.descriptors.e_2 &&
                kotlin.reflect.jvm.internal.impl.resolve.i_2.b(descriptor)
            ) {
                val javaClass = kotlin.reflect.jvm.internal.w0_2.j(descriptor)
                if (javaClass == null) {
                    throw bf.a_2(
                        "Class object for the class " + descriptor.name + " cannot be found (classId=" +
                                dg.b_2.f(descriptor) + ")", 1
                    )
                }
                return javaClass
            }
            return null
        }

        /**
         * Returns c() bare when it is not in n_2.a and holds only letters, digits and underscores;
         * otherwise it is wrapped in backticks. Example: my_name stays as is, my-name becomes
         * `my-name`, and any entry of n_2.a is quoted even if it is plain.
         */
        @JvmStatic
        fun bg.f.escapeName(): String {
            val asString = this.c()
            if (!kotlin.reflect.jvm.internal.impl.renderer.n_2.a.contains(asString)) {
                // plain identifiers are returned unquoted
                if (asString.all { Character.isLetterOrDigit(it) || it == '_' }) {
                    return this.c()
                }
            }
            return "`" + this.c() + "`"
        }

        /**
         * Joins escaped segments with a dot before each segment after the first, so the segments a
         * and b-c render as a.`b-c`.
         */
        @JvmStatic
        fun renderFqName(pathSegments: List<bg.f>): String {
            val builder = StringBuilder()
            for (segment in pathSegments) {
                if (builder.length > 0) {
                    builder.append(".")
                }
                builder.append(segment.escapeName())
            }
            return builder.toString()
        }

        /** Bits of the mask select the defaults for the annotation flag, the second flag and the type parameter. */
        @JvmStatic
        fun toAttributes(
            usage: k1_2?,
            isForAnnotationParameter: Boolean,
            typeParameter: h0_2?,
            defaultsMask: Int
        ): kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2 {
            // Example: mask 5 (bits 1 and 4) gives false for the annotation flag, true for the
            // second argument and no visited set; mask 2 keeps isForAnnotationParameter and
            // typeParameter but passes false as the second argument.
            val forAnnotationParameter = if ((defaultsMask and 1) != 0) false else isForAnnotationParameter
            val usesDefaultSecondArgument = (defaultsMask and 2) == 0
            var parameter = typeParameter
            if ((defaultsMask and 4) != 0) {
                parameter = null
            }
            // A non-null parameter is passed through re.j_2.i before it is stored; null stays
            // null.
            val visitedParameters = if (parameter != null) re.j_2.i(parameter) else null
            return kotlin.reflect.jvm.internal.impl.load.java.lazy.types.a_2(
                usage,
                usesDefaultSecondArgument,
                forAnnotationParameter,
                visitedParameters,
                34
            )
        }

        @JvmStatic
        @Throws(
            RawResourceDataSource.a_2::class,
            EOFException::class,
            InterruptedException::class,
            m4.b_2.a_2::class,
            m4.e_2.a_2::class,
            q_2.b_2::class,
            r_2::class,
            m4.w_2.a_2::class
        )

        /**
         * Loops until length bytes are copied into target from offset on, or a read returns -1,
         * and returns the count copied. Each pass first calls input.b(remaining), then copies from
         * input.e between input.f and input.g if that span is non-empty, or else calls
         * input.f(...) for up to remaining bytes. Example: length 10 with a span of 4 copies 4; if
         * the next pass has an empty span and the read returns -1, the result is 4.
         */
        fun readSourceFully(input: j3.d_2, target: ByteArray?, offset: Int, length: Int): Int {
            var totalRead = 0

            while (totalRead < length) {
                val position = offset + totalRead
                val remaining = length - totalRead

                input.b(remaining)

                val available = input.g - input.f
                val read: Int

                if (available == 0) {
                    // After a successful read, input.g and input.f both move forward by read, so
                    // their difference is the same as before the read.
                    read = input.f(input.e, input.f, remaining, 0, true)
                    if (read != -1) {
                        input.g += read
                        System.arraycopy(input.e, input.f, target, position, read)
                        input.f += read
                    }
                } else {
                    read = Math.min(remaining, available)
                    System.arraycopy(input.e, input.f, target, position, read)
                    input.f += read
                }

                // The -1 check comes after the copy branch, and nothing is copied on -1, so -1 is
                // never added to totalRead.
                if (read == -1) {
                    break
                }

                totalRead += read
            }

            return totalRead
        }

        /**
         * A block that is a ve.a_2 builds its continuation itself through create(receiver,
         * completion). Otherwise the context decides: only the very object ue.h_2.a, compared by
         * identity, selects intrinsics b_2, and any other context goes to c_2 together with the
         * context.
         */
        @JvmStatic
        fun createCoroutine(
            block: cf.p_2<*, *, *>,
            receiver: ue.e_2<*>?,
            completion: ue.e_2<Any?>
        ): ue.e_2<*> {
            if (block is ve.a_2) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            if (context === ue.h_2.a) {
                return kotlin.coroutines.intrinsics.b_2(block, completion, receiver)
            }
            return kotlin.coroutines.intrinsics.c_2(completion, context, block, receiver)
        }

        /**
         * Builds one x_2 from the socket and passes that same object both to the inner c_2 over
         * the socket's output stream and to the outer c_2 around it; getOutputStream can throw
         * IOException, as declared.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun Socket.sinkOf(): jh.c_2 {
            val timeout = x_2(this)
            val sink = jh.c_2(outputStream, timeout)
            return jh.c_2(timeout, sink)
        }

        /**
         * Stream form: each call makes a new jh.z_2, and no socket-based x_2 is involved.
         */
        @JvmStatic
        fun OutputStream.sinkOf(): jh.c_2 {
            return jh.c_2(this, jh.z_2())
        }

        /**
         * Matches Socket.sinkOf on the input side: one x_2 is shared by the inner d_2 over the
         * input stream and the outer d_2 around it.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun Socket.sourceOf(): jh.d_2 {
            val timeout = x_2(this)
            val source = jh.d_2(inputStream, timeout)
            return jh.d_2(timeout, source)
        }

        @JvmStatic
        fun InputStream.sourceOf(): jh.d_2 {
            return jh.d_2(this, jh.z_2())
        }

        /**
         * Concatenates the method name, the parameter types that l_2.s renders between ( and ),
         * and d_2.b of the return type, adding no separators of its own, so overloads with one
         * name differ only in the part in parentheses.
         */
        @JvmStatic
        fun methodSignature(method: Method): String {
            val name = method.name
            val parameterTypes = method.parameterTypes
            val parameters = l_2.s(parameterTypes, "(", ")", kotlin.reflect.jvm.internal.p_2.e)
            val returnType = method.returnType
            return name + parameters + kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.d_2.b(returnType)
        }

    }
}

/*
 * Gathers many unrelated callbacks behind one class: each instance carries an integer type code
 * and an untyped delegate, and most methods cast the delegate to the one kind of object they work
 * on. The secondary constructors fix the code at 11, 13, 15 or 19. Window-inset handling, toString
 * and class resolution also switch on the code to pick further cases. Nothing checks that a method
 * suits the code its instance was built with, so calling one on the wrong instance fails with a
 * ClassCastException at the cast. Instances keep no state of their own beyond the code and the
 * delegate.
 */
package androidx.appcompat.app

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.R
import androidx.core.view.q_2
import androidx.core.view.u0_2
import app.runtime.BinderCache
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.platform.usercenter.trace.rumtime.IUploadFactory
import com.aldetro.interactive.account.repo.WebInsetsHelper
import com.aldetro.interactive.core.utils.ArgumentAction
import com.aldetro.interactive.core.utils.KeyedCallOnce
import com.aldetro.interactive.pendant.impl.PendantViewListenerImpl
import contextcompat.ContextColors
import graphics.InsetValues
import java.lang.ref.SoftReference
import java.lang.reflect.Field
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import javamodel.JavaClassModel
import kotlin.jvm.internal.Intrinsics
import localtransfer.LocalProvider
import locking.LockStrategy
import app.log.DebugLog
import lookup.LookupLocation
import names.ClassIdentifier
import navcallback.InterceptorListener
import navcallback.NavigationListener
import navigation.Router
import navmodel.RouteRequest
import pendant.PendantViewListener
import platform.PlatformApiProvider2
import database.extras.ExtrasCursor
import reflecterrors.ReflectionError
import reflectutils.LazyValues
import reflectutils.NeighborSource
import rules.RuleManager
import tasks.TaskScheduler
import tracelog.Logger2
import upload.TrackUploadFactory

/**
 * The library-internal faces (appcompat/material window insets, kotlin-reflect descriptor visitors
 * and resolvers, router interceptor callbacks) that a code shrinker had merged into [i_2]. The
 * libraries provide them themselves; this file keeps their decompiled text and stays out of the build.
 */
open class i_2Internals(@JvmField val type: Int, @JvmField var delegate: Any?) {

    /**
     * Type 11 wraps the object that q0 and Y later cast back and pass into every reflection object
     * they build.
     */
    constructor(container: kotlin.reflect.jvm.internal.o_2) : this(11, container)

    /**
     * Type 13; the delegate is stored by this(...) before the null check, and a null argument then
     * ends construction with the IllegalArgumentException that throwNotNullViolation(0) builds.
     */
    constructor(annotations: kotlin.reflect.jvm.internal.impl.descriptors.annotations.g_2?) : this(13, annotations) {
        if (annotations == null) {
            throwNotNullViolation(0)
        }
    }

    /**
     * Type 15, the only code whose toString lists map keys.
     */
    constructor(packageFragment: kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.k_2) : this(15, packageFragment)

    /**
     * Only the router is kept, as delegate under type 19; onContinue later casts it back to
     * Router.
     */
    constructor(router: Router?, listener: NavigationListener?, request: RouteRequest?) : this(19, router)

    /**
     * Only logs the interceptor's message; no navigation is attempted after an interrupt.
     */
    override fun onInterrupt(e: Throwable) {
        Router.logger.warning("Navigation failed, termination by interceptor : ${e.message}")
    }

    /**
     * Resumes navigation with the request handed to this callback, not one saved at construction,
     * and with null as the second argument.
     */
    override fun onContinue(request: RouteRequest?) {
        (delegate as Router).navigate(request, null)
    }

    /**
     * Only type 0 adjusts anything; every other code takes the else branch, so it must carry a
     * BaseTransientBottomBar or the cast fails.
     */
    override fun r0(view: View, insets: u0_2): u0_2 {
        when (type) {
            0 -> {
                var newTop = insets.d()
                val delegateImpl = delegate as AppCompatDelegateImpl
                val originalTop = insets.d()
                var result = insets
                var statusGuardShown = false
                // Without a view v that has margin layout params, no margins change, and only the
                // guard view's visibility and the top value are settled below.
                if (delegateImpl.v != null && delegateImpl.v.layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams = delegateImpl.v.layoutParams as ViewGroup.MarginLayoutParams
                    // updateParams starts as v's shown state and is reused as a
                    // did-the-margins-change flag, so the layout params are written back only when
                    // a margin really moved.
                    var updateParams = delegateImpl.v.isShown
                    if (updateParams) {
                        // The two Rects are made once and then reused on every later call.
                        if (delegateImpl.d0 == null) {
                            delegateImpl.d0 = Rect()
                            delegateImpl.e0 = Rect()
                        }
                        val rect = delegateImpl.d0
                        val rect2 = delegateImpl.e0
                        // Rect.set takes left, top, right, bottom, so b, d, c and a are read here
                        // in that order; the same order is used when the insets are rebuilt below.
                        rect.set(insets.b(), insets.d(), insets.c(), insets.a())
                        androidx.appcompat.widget.p0_2.a(delegateImpl.B, rect, rect2)
                        val top = rect.top
                        val left = rect.left
                        val right = rect.right
                        val group = delegateImpl.B
                        val viewProperties = androidx.core.view.f0_2.a
                        val rootInsets = androidx.core.view.f0_2.e_2.a(group)
                        val rootLeft = rootInsets?.b() ?: 0
                        val rootRight = rootInsets?.c() ?: 0
                        // Example: with margins already 60/0/0 and a rect of 60/0/0 nothing is
                        // written; a rect of 80/0/0 sets all three margins and marks the params
                        // for write-back.
                        if (layoutParams.topMargin == top && layoutParams.leftMargin == left && layoutParams.rightMargin == right) {
                            updateParams = false
                        } else {
                            layoutParams.topMargin = top
                            layoutParams.leftMargin = left
                            layoutParams.rightMargin = right
                            updateParams = true
                        }
                        val context = delegateImpl.k
                        // The guard view is made only once, on the first call with a positive top;
                        // it starts GONE (8), spans the width (-1, MATCH_PARENT), takes the top
                        // margin as height and is pinned top-left (51 = TOP | LEFT).
                        if (top > 0 && delegateImpl.D == null) {
                            delegateImpl.D = View(context)
                            delegateImpl.D!!.setVisibility(8)
                            val layoutParams2 = FrameLayout.LayoutParams(-1, layoutParams.topMargin, 51)
                            layoutParams2.leftMargin = rootLeft
                            layoutParams2.rightMargin = rootRight
                            delegateImpl.B.addView(delegateImpl.D, -1, layoutParams2)
                        } else {
                            // An existing guard view is resized only when its height or side
                            // margins differ from the current top margin and root insets, which
                            // avoids needless layout passes.
                            val view2 = delegateImpl.D
                            if (view2 != null) {
                                val marginLayoutParams = view2.layoutParams as ViewGroup.MarginLayoutParams
                                val height = marginLayoutParams.height
                                val topMargin = layoutParams.topMargin
                                if (height != topMargin || marginLayoutParams.leftMargin != rootLeft || marginLayoutParams.rightMargin != rootRight) {
                                    marginLayoutParams.height = topMargin
                                    marginLayoutParams.leftMargin = rootLeft
                                    marginLayoutParams.rightMargin = rootRight
                                    delegateImpl.D.layoutParams = marginLayoutParams
                                }
                            }
                        }
                        val view3 = delegateImpl.D
                        statusGuardShown = view3 != null
                        // Colour is set only while the guard is not yet VISIBLE (0), so it is
                        // chosen on the call that is about to show it.
                        if (statusGuardShown && view3!!.visibility != 0) {
                            val view4 = delegateImpl.D
                            // Light status bar icons need the light guard colour
                            view4.setBackgroundColor(
                                if ((view4.windowSystemUiVisibility and 0x2000) != 0)
                                    ContextColors.Impl.getColor(context, R.color.abc_decor_view_status_guard_light)
                                else
                                    ContextColors.Impl.getColor(context, R.color.abc_decor_view_status_guard)
                            )
                        }
                        // Clearing newTop makes the returned insets carry no top value, so views
                        // below do not pad for the area the guard already covers.
                        if (!delegateImpl.I && statusGuardShown) {
                            newTop = 0
                        }
                    } else if (layoutParams.topMargin != 0) {
                        // When v is hidden, a leftover top margin is reset to 0 so v does not keep
                        // space reserved for a status bar.
                        layoutParams.topMargin = 0
                        updateParams = true
                    } else {
                        updateParams = false
                    }
                    if (updateParams) {
                        delegateImpl.v.layoutParams = layoutParams
                    }
                }
                // The guard's visibility follows statusGuardShown, which is false whenever v was
                // absent or hidden, so it is hidden then.
                val view5 = delegateImpl.D
                if (view5 != null) {
                    view5.setVisibility(if (statusGuardShown) 0 else 8)
                }
                if (originalTop != newTop) {
                    val leftInset = insets.b()
                    val rightInset = insets.c()
                    val bottomInset = insets.a()
                    val builder: u0_2.b_2 = u0_2.c_2(insets)
                    builder.f(InsetValues.of(leftInset, newTop, rightInset, bottomInset))
                    result = builder.b()
                }
                // The possibly rebuilt insets go through f0_2.f together with the view, and its
                // result is what this listener returns.
                return androidx.core.view.f0_2.f(view, result)
            }

            else -> {
                // Copies a, b and c into the bar's m, n and o before calling f(); the insets are
                // returned unchanged, so nothing is consumed here.
                val bottomInset = insets.a()
                (delegate as BaseTransientBottomBar<*>).apply {
                    m = bottomInset
                    n = insets.b()
                    o = insets.c()
                    f()
                }
                return insets
            }
        }
    }

    /**
     * A null delegate is reported through throwNotNullViolation(1) as an IllegalStateException
     * rather than returned.
     */
    override fun q(): kotlin.reflect.jvm.internal.impl.descriptors.annotations.g_2 {
        val annotations = delegate as kotlin.reflect.jvm.internal.impl.descriptors.annotations.g_2?
        if (annotations == null) {
            throwNotNullViolation(1)
        }
        return annotations
    }

    /**
     * Only codes 15 and 3 get their own text; the rest use Object's default.
     */
    override fun toString(): String {
        return when (type) {
            15 -> {
                val packageFragment = delegate as kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.k_2
                val st2 = packageFragment.toString()
                val property = kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.k_2.p[0]
                val str = ": "
                // Yields the fragment's own text, then ": ", then the key set of a map read lazily
                // through property p[0], so this call may trigger that lazy load.
                st2 + str + (LazyValues.getValue(packageFragment.l, property) as Map<*, *>).keys
            }
            3 -> {
                (delegate as Field).toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Any data other than Unit fails the cast first, so callers must visit with Unit.
     */
    override fun q0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.n0_2, data: Any?): Any? {
        data as Unit
        // Number of receivers: dispatch and extension
        val receiverCount = (if (descriptor.w != null) 1 else 0) + (if (descriptor.x != null) 1 else 0)
        val container = delegate as kotlin.reflect.jvm.internal.o_2
        // Picks one of six reflection types by the i flag and by receiver count. Example: w set, x
        // null and i true give a count of 1 and so a v_2.
        if (descriptor.i) {
            when (receiverCount) {
                0 -> return kotlin.reflect.jvm.internal.t_2<Any?>(container, descriptor)
                1 -> return kotlin.reflect.jvm.internal.v_2<Any?, Any?>(container, descriptor)
                2 -> return kotlin.reflect.jvm.internal.w_2<Any?, Any?, Any?>(container, descriptor)
            }
        } else {
            when (receiverCount) {
                0 -> return kotlin.reflect.jvm.internal.b0_2<Any?>(container, descriptor)
                1 -> return kotlin.reflect.jvm.internal.e0_2<Any?, Any?>(container, descriptor)
                2 -> return kotlin.reflect.jvm.internal.f0_2<Any?, Any?, Any?>(container, descriptor)
            }
        }
        throw ReflectionError("Unsupported property: $descriptor", 1)
    }

    /**
     * This and the seven overrides below ignore their arguments and return null, so visiting those
     * descriptor kinds yields no result.
     */
    override fun C0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.f0_2, data: Any?): Any? = null

    override fun F(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.d_2, data: Any?): Any? = null

    override fun D0(data: Any?, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.i0_2): Any? = null

    override fun Q0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.j_2, data: Any?): Any? = null

    override fun N0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.y0_2, data: Any?): Any? = null

    override fun c1(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.k0_2, data: Any?): Any? = null

    override fun g0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.d0_2, data: Any?): Any? = null

    override fun w0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.f, data: Any?): Any? = null

    /**
     * For each supertype, keeps it only if its classifier, after a(), is a class descriptor and
     * the mapper's f gives a non-null value. Results follow supertype order, and a class with none
     * that map gets an empty list.
     */
    override fun neighbors(current: Any?): Iterable<Any?> {
        val classDescriptor = current as kotlin.reflect.jvm.internal.impl.descriptors.e_2
        val mapper = delegate as kotlin.reflect.jvm.internal.impl.builtins.jvm.l_2
        val supertypes = classDescriptor.m().h()
        val list = ArrayList<Any?>()
        for (supertype in supertypes) {
            val classifier = supertype.i0().j()
            val original = classifier?.a()
            val superClass = original as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
            val mapped = if (superClass != null) mapper.f(superClass) else null
            if (mapped != null) {
                list.add(mapped)
            }
        }
        return list
    }

    /**
     * Looks only in fragments of the id's package that are o_2 instances and returns the first
     * non-null match; other fragments are skipped, and null means no fragment knew the class.
     */
    override fun j1(classId: ClassIdentifier): kotlin.reflect.jvm.internal.impl.serialization.deserialization.h_2? {
        val packageFqName = classId.packageFqName
        for (fragment in kotlin.reflect.jvm.internal.impl.descriptors.w_2.d(
            delegate as kotlin.reflect.jvm.internal.impl.descriptors.g0_2, packageFqName
        )) {
            if (fragment is kotlin.reflect.jvm.internal.impl.serialization.deserialization.o_2) {
                val classData = fragment.z1().j1(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    /**
     * J, g1 and k0 all end in Y, so these three descriptor kinds produce the same kind of object.
     */
    override fun J(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.k_2, data: Any?): Any? = Y(descriptor, data)

    override fun g1(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.p0_2, data: Any?): Any? = Y(descriptor, data)

    override fun k0(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.impl.o0_2, data: Any?): Any? = Y(descriptor, data)

    /**
     * Like q0, demands Unit data, then builds an s_2 from the delegate and the descriptor.
     */
    override fun Y(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.t_2, data: Any?): Any? {
        data as Unit
        return kotlin.reflect.jvm.internal.s_2(delegate as kotlin.reflect.jvm.internal.o_2, descriptor)
    }

    /**
     * Type 8 resolves against the delegate directly; any other code forwards to the i_2 held as
     * delegate.
     */
    fun resolveClassDescriptor(javaClassModel: JavaClassModel): kotlin.reflect.jvm.internal.impl.descriptors.e_2? {
        when (type) {
            8 -> {
                val fqName = javaClassModel.fqName
                val outerClass = javaClassModel.outerClass
                var result: kotlin.reflect.jvm.internal.impl.descriptors.e_2? = null
                // Nested classes recurse up the outer-class chain first, so a missing outer class,
                // or a classifier that is not a class descriptor, yields null.
                if (outerClass != null) {
                    // Nested class: look it up in the outer class's inner scope
                    val outerDescriptor = resolveClassDescriptor(outerClass)
                    val scope = outerDescriptor?.K0()
                    val classifier = scope?.f(javaClassModel.name, LookupLocation.FROM_JAVA_LOADER)
                    if (classifier is kotlin.reflect.jvm.internal.impl.descriptors.e_2) {
                        result = classifier
                    }
                } else {
                    val parent = fqName.parent()
                    // A top-level class is looked up only in the first package fragment for its
                    // parent name; no fragment gives null.
                    val packageFragment = (delegate as kotlin.reflect.jvm.internal.impl.load.java.lazy.f).b(parent).firstOrNull()
                    if (packageFragment != null) {
                        val scope = packageFragment.m.d
                        result = scope.w(javaClassModel.name, javaClassModel)
                    }
                }
                return result
            }

            else -> {
                val resolver = delegate as i_2?
                if (resolver == null) {
                    // A null resolver throws UninitializedPropertyAccessException naming resolver,
                    // so the !! below never meets null.
                    Intrinsics.throwUninitializedPropertyAccessException("resolver")
                }
                return resolver!!.resolveClassDescriptor(javaClassModel)
            }
        }
    }

    companion object {
        /**
         * Kind 1 reports a null return value; any other kind reports a null constructor argument.
         */
        @JvmStatic
        fun throwNotNullViolation(kind: Int): Nothing {
            val format: String = if (kind != 1) "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            else "@NotNull method %s.%s must not return null"
            // Example: kind 0 fills three slots and throws IllegalArgumentException with "Argument
            // for @NotNull parameter 'annotations' of
            // kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl.<init> must
            // not be null"; kind 1 fills two slots and throws IllegalStateException.
            val argumentArray = arrayOfNulls<Any>(if (kind != 1) 3 else 2)
            if (kind != 1) {
                argumentArray[0] = "annotations"
            } else {
                argumentArray[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl"
            }
            if (kind != 1) {
                argumentArray[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl"
            } else {
                argumentArray[1] = "getAnnotations"
            }
            if (kind != 1) {
                argumentArray[2] = "<init>"
            }
            val message = String.format(format, *argumentArray)
            throw (if (kind != 1) IllegalArgumentException(message) else IllegalStateException(message))
        }
    }

    /**
     * Delegates to ReentrantLock, so each unlock must match a lock taken earlier on the same
     * thread, or IllegalMonitorStateException is thrown.
     */
    override fun unlock() {
        (delegate as ReentrantLock).unlock()
    }

    /**
     * The lock is reentrant: one thread may call this again while holding it, and must call unlock
     * as many times to free it.
     */
    override fun lock() {
        (delegate as ReentrantLock).lock()
    }

}

/*
 * One Callback class stands in for four lambda bodies, and the caseIndex and capturedValue given
 * at construction choose which one runs. invoke casts its argument and the captured value to the
 * types that body expects.
 */
package com.aldetro.interactive.account.repo;

import functions.Callback;

import kotlin.reflect.jvm.internal.impl.builtins.m_2;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.i0_2;

import lookup.LookupLocation;

import names.AnnotationSet;
import names.QualifiedName;

import stdlib.Unit;

import app.intent.UrlJumpHandler;

public final class CallbackAdapter implements Callback {
    public final int caseIndex;
    public final Object capturedValue;

    public CallbackAdapter(int caseIndex, Object capturedValue) {
        this.caseIndex = caseIndex;
        this.capturedValue = capturedValue;
    }

    @Override
    public final Object invoke(Object argument) {
        // one shared class for several lambdas; caseIndex selects the body
        switch (this.caseIndex) {
            // Cancellation handler: logs the cause and clears signInRequested on the captured
            // HeytapAccountRepo, the same flag AccountNameCallback clears when the request
            // completes.
            case 0 -> {
                Throwable cause = (Throwable) argument;
                UrlJumpHandler.logError("HeytapAccountRepo", WebInsetsHelper.formatError("getSignInAccount invokeOnCancellation ", cause));
                ((HeytapAccountRepo)this.capturedValue).signInRequested.set(false);
                // Only case 2 returns a looked-up value; the other bodies return Unit.INSTANCE.
                return Unit.INSTANCE;
            }
            // Ignores the cause and just invokes the captured object.
            case 1 -> {
                final Throwable cause = (Throwable)argument;
                ((androidx.activity.e_2)this.capturedValue).invoke();
                return Unit.INSTANCE;
            }
            // Looks the argument up in the member scope found for the constant m_2.k and returns
            // the match. It asserts that the match exists and is an e_2.
            case 2 -> {
                final AnnotationSet classId = (AnnotationSet)argument;
                final kotlin.reflect.jvm.internal.impl.builtins.i_2 builtIns = (kotlin.reflect.jvm.internal.impl.builtins.i_2)this.capturedValue;
                final i0_2 moduleDescriptor = builtIns.k();
                final QualifiedName fqName = m_2.k;
                final kotlin.reflect.jvm.internal.impl.resolve.scopes.j_2 memberScope = moduleDescriptor.d1(fqName).x();
                if (memberScope == null) {
                    kotlin.reflect.jvm.internal.impl.builtins.i_2.a(11);
                    throw null;
                }
                final LookupLocation lookupLocation = LookupLocation.FROM_BUILTINS;
                final kotlin.reflect.jvm.internal.impl.descriptors.g_2 descriptor = ((kotlin.reflect.jvm.internal.impl.resolve.scopes.a_2) memberScope).f(classId, lookupLocation);
                // A missing entry is reported with the full child name built from fqName and
                // classId.
                if (descriptor == null) {
                    throw new AssertionError("Built-in class " + fqName.child(classId) + " is not found");
                }
                if (!(descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.e_2)) {
                    throw new AssertionError("Must be a class descriptor " + classId + ", but was " + descriptor);
                }
                return (kotlin.reflect.jvm.internal.impl.descriptors.e_2)descriptor;
            }
            // Every caseIndex other than 0, 1 and 2 lands here and calls cancel() on the captured
            // object, ignoring the cause.
            default -> {
                final Throwable cause = (Throwable)argument;
                ((retrofit2.d_2)this.capturedValue).cancel();
                return Unit.INSTANCE;
            }
        }
    }
}

/*
 * A RuntimeException wrapping a throwable rebuilt from an ExceptionInfo, which callers can rethrow
 * as its own type.
 */
package com.oplus.epona;

import app.log.DebugLog;

import com.aldetro.interactive.account.repo.WebInsetsHelper;

final class ParcelableException extends RuntimeException {
    private static final String TAG = "Epona->ParcelableException";

    public static ParcelableException create(ExceptionInfo ei) {
        String name = ei.getName();
        String message = ei.getMessage();

        try {
            // Rebuilding needs a public constructor that takes one String. A missing class, a
            // missing constructor, or a constructor that throws is logged and falls to the
            // fallback below.
            Class<?> cls = Class.forName(name);
            if (Throwable.class.isAssignableFrom(cls)) {
                Throwable throwable = (Throwable) cls.getConstructor(String.class).newInstance(message);
                return new ParcelableException(throwable);
            }
        } catch (ReflectiveOperationException e) {
            DebugLog.error(TAG, e.toString());
        }
        // This fallback also covers a name that is not a Throwable: a RuntimeException whose
        // message is joined from the name, ": " and the message.
        return new ParcelableException(new RuntimeException(WebInsetsHelper.concatPlain(name, ": ", message)));
    }

    private ParcelableException(Throwable throwable) {
        super(throwable);
    }

    @SuppressWarnings("unchecked")
    public <T extends Throwable> void maybeRethrow(Class<T> throwableClass) throws T {
        // The cause is thrown as T only if its runtime class is throwableClass or a subclass;
        // otherwise the method returns normally.
        if (throwableClass.isAssignableFrom(getCause().getClass())) {
            throw (T) getCause();
        }
    }
}

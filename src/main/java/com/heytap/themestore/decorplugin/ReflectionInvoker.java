package com.heytap.themestore.decorplugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a method by name on an object the host loaded from the plugin, whose class the host cannot
 * link against. Every failure, including an exception thrown by the method itself, comes out as a
 * ReflectionException.
 */
public final class ReflectionInvoker {
    private ReflectionInvoker() {
    }

    public static final class ReflectionException extends Exception {
        public ReflectionException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Picks the first method named {@code methodName}, declared on the object's class or one of its
     * superclasses, whose parameters accept {@code args}.
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) throws ReflectionException {
        if (target == null) {
            throw new ReflectionException("invoke " + methodName + ": null target", null);
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw new ReflectionException("invoke " + methodName + " failed", e.getTargetException());
                    } catch (ReflectiveOperationException | RuntimeException e) {
                        throw new ReflectionException("invoke " + methodName + " failed", e);
                    }
                }
            }
        }
        throw new ReflectionException("no method " + methodName + " on " + target.getClass().getName(), null);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}

/*
 * Calls a public method by name, choosing the overload from the arguments' runtime classes, and
 * returns its result, or null if lookup or invocation throws.
 */
package com.selravio.enreading.utils;

import java.lang.reflect.Method;

/**
 * Reflection helper class.
 */
public class ReflectionHelper {

    public static Object invokeMethod(Object obj, String methodName, Object[] args) {
        Object ret = null;
        Class<?> clazz = obj.getClass();
        Class<?>[] argsType = null;
        if (args != null) {
            argsType = new Class<?>[args.length];
        }
        if (argsType != null) {
            final int N = args.length;
            for (int i = 0; i < N; i++) {
                // Exact runtime classes are used, so an Integer argument does not match an int
                // parameter; a null element throws NullPointerException here, before the try.
                argsType[i] = args[i].getClass();
            }
        }

        try {
            // A null args gives a null type array, which selects the no-argument method.
            Method method = clazz.getMethod(methodName, argsType);
            ret = method.invoke(obj, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}

package com.tencent.submarine.basic.basicapi.helper;

import java.lang.reflect.Method;

/**
 * Calls a method by name and parameter types on an object, searching its class and superclasses
 * (also non-public methods). Failures are logged and give null.
 */
public class ReflectHelper {
    public static Object invokeMethod(Object target, String methodName, Class<?>[] paramTypes,
                                      Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        Class<?>[] types = paramTypes == null ? new Class<?>[0] : paramTypes;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method.invoke(target, args == null ? new Object[0] : args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                android.util.Log.e("ReflectHelper", "invokeMethod " + methodName, e);
                return null;
            }
        }
        android.util.Log.e("ReflectHelper", "no method " + methodName);
        return null;
    }
}

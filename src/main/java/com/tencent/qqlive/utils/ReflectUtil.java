/*
 * Finds a field by name from the given class upward and reads or writes it, turning every failure
 * into null or false.
 */
package com.tencent.qqlive.utils;

import java.lang.reflect.Field;

/**
 * Reads and writes (private) fields by name, searching the class and its superclasses.
 */
public class ReflectUtil {
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        // The most derived declaring class wins, so a shadowed superclass field is reached only
        // when no subclass declares that name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static Object getField(Class<?> clazz, String name, Object obj) {
        try {
            // Null here means either a failure or a field that holds null; for a static field, obj
            // may be null.
            return findField(clazz, name).get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean setField(Class<?> clazz, String name, Object value, Object obj) {
        try {
            findField(clazz, name).set(obj, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Reflection helpers that find a declared field or method by searching a class and then its
 * superclasses, make it accessible, and then return, invoke or set it. Most failures are logged
 * and come back as null or a no-op rather than an exception. invokeMethod, invokeStaticMethod and
 * setFieldValue all rest on findMethod or findField.
 */
package com.tencent.qqlive.modules.vb.netstate.impl;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
class ReflectUtils {

    private static final String TAG = "VBNetStateService_ReflectUtils";

    /**
     * 从本类或父类中查找对应的字段(无扰和报错)
     * @param cls 目标类
     * @param fieldName 字段名称
     */
    static Field findField(Class<?> cls, String fieldName) {
        // Object itself is rejected up front because the loop below stops before ever reaching
        // Object, so Object's own members are never searched.
        if (null == cls || Object.class == cls || TextUtils.isEmpty(fieldName)) {
            VBNetLog.e(TAG, "findField fail, invalid argument cls:" + cls + " fieldName:" + fieldName);
            return null;
        }
        Class<?> currentCls = cls;
        do {
            try {
                // getDeclaredField sees only fields declared on this exact class, private ones
                // included, so inherited fields need the climb below; a miss throws
                // NoSuchFieldException, which is logged before moving up.
                Field field = currentCls.getDeclaredField(fieldName);
                // Makes private or protected fields usable by callers without further access
                // checks.
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                VBNetLog.e(TAG, "findField getDeclaredField fail, invalid argument cls:" + currentCls + " fieldName:" + fieldName);
            }
            // For C extends B extends Object, C is tried, then B, and the loop ends when the next
            // class is Object.
            currentCls = currentCls.getSuperclass();
        } while (Object.class != currentCls);
        VBNetLog.e(TAG, "findField getDeclaredField null, cls:" + cls + " no fieldName:" + fieldName);

        return null;
    }

    /**
     * 从本类或父类中查找方法(无扰和报错)
     * @param clazz 目标类
     * @param methodName 方法名
     * @param params 方法签名
     */
    static Method findMethod(Class<?> clazz, String methodName, Class<?>... params) {
        if (null == clazz || clazz == Object.class || TextUtils.isEmpty(methodName)) {
            VBNetLog.e(TAG, "findMethod fail invalid argument cls:" + clazz + " methodName:" + methodName);
            return null;
        }

        Class<?> checkedClass = clazz;
        do {
            try {
                // Parameter types must match the declaration exactly, so int.class will not find a
                // method declared with a long parameter; callers needing both must try each.
                Method method = checkedClass.getDeclaredMethod(methodName, params);
                method.setAccessible(true);
                return method;
            } catch (Exception e) {
                VBNetLog.e(TAG, "findMethod getDeclaredMethod fail invalid argument cls:" + checkedClass
                        + " methodName:" + methodName + " parameterTypes "+params);
            }
            checkedClass = checkedClass.getSuperclass();
        } while (Object.class != checkedClass);

        VBNetLog.e(TAG, "findMethod getDeclaredMethod null, invalid argument cls:" + clazz + " methodName:"
                + methodName + " parameterTypes "+params);

        return null;
    }

    /**
     * 任意地方调用对象的无参数成员方法(无扰和报错)
     * @param obj 目标类
     * @param methodName 方法名
     * @return 反射result 可能为空
     */
    static <T> T invokeMethod(Object obj, String methodName) {
        if (null == obj) {
            VBNetLog.e(TAG, "invokeMethod object empty methodNameL:" + methodName);
            return null;
        }
        T result = null;
        try {
            // No parameter types are passed, so only a zero-argument method declared on the
            // runtime class or a superclass can match.
            Method method = findMethod(obj.getClass(), methodName);
            if (null == method) {
                return null;
            }
            //noinspection unchecked
            result = (T) method.invoke(obj);
        } catch (Exception e) {
            VBNetLog.e(TAG, "invokeMethod fail:", e);
        }
        // A missing method, a failed invocation, a method returning null and a void method all
        // yield null, and callers cannot tell these apart.
        return result;
    }


    /**
     * 任意地方调用类的静态无参数成员方法(无扰和报错)
     * @param cls 目标类
     * @param methodName 方法名
     * @return 反射result 可能为空
     */
    static <T> T invokeStaticMethod(Class<?> cls, String methodName) {
        T result = null;
        try {
            // A null cls needs no separate check here because findMethod rejects it and returns
            // null.
            Method method = findMethod(cls, methodName);
            if (null == method) {
                return null;
            }
            //noinspection unchecked
            result = (T) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修改字段值(无扰和报错)
     * @param object 目标类对象
     * @param fieldName 字段名称
     * @param value 字段值
     */
    static void setFieldValue(Object object, String fieldName, Object value) {
        if (null == object) {
            VBNetLog.e(TAG, "setFieldValue object empty fieldName:" + fieldName);
            return;
        }
        try {
            // The field is looked up from the object's runtime class, so fields declared on its
            // superclasses are reachable too.
            Field field = findField(object.getClass(), fieldName);
            if (null == field) {
                VBNetLog.e(TAG, "setFieldValue field empty fieldName:" + fieldName);
                return;
            }
            // A value of the wrong type makes set throw IllegalArgumentException, which is caught
            // and logged, leaving the field unchanged.
            field.set(object, value);
        } catch (Exception e) {
            VBNetLog.e(TAG, "setFieldValue fail:", e);
        }
    }

}

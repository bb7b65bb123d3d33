/*
 * Holds cmdId entries read by reflection from cmd enum classes and looks them up by the name
 * stored with each entry. init must run first. It rebuilds a static list with one sublist per
 * class, filled from the class's static __values array and each element's __value int and __T
 * string. convert then scans the sublists in class order and returns the first entry whose name
 * matches, or null.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**cmdIdEnum的老的协议转化器
 * 为了把后台的路由Cmd Enum文件里的对应的response class name作为key，
 * 转化成对应的request的cmd id
 *
 */
class VBJCECmdEnumClass {
    private String name;
    private int value;

    private VBJCECmdEnumClass(int v, String n) {
        value = v;
        name = n;
    }

    @Override
    public String toString() {
        return name;
    }

    int value() {
        return this.value;
    }

    /**
     * Stays null until init runs, so convert returns null for every name before then.
     */
    private static ArrayList<ArrayList<VBJCECmdEnumClass>> mList;

    /**
     * 将response协议转换为对应的cmdid
     */
    static VBJCECmdEnumClass convert(String responseClassName) {
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                ArrayList<VBJCECmdEnumClass> subList = mList.get(i);
                for (VBJCECmdEnumClass sub : subList) {
                    // If a name appears in several enum classes, the class listed earlier in init
                    // wins.
                    if (responseClassName != null && responseClassName.equals(sub.toString())) {
                        return sub;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 初始化cmd id转换器，传入所有的cmd enum文件
     */
    static void init(List<Class> cmdEnumClassList) {
        try {
            mList = new ArrayList<>();
            for (int i = 0; i < cmdEnumClassList.size(); i++) {
                Class cls = cmdEnumClassList.get(i);
                ArrayList<VBJCECmdEnumClass> subList = new ArrayList<>();
                mList.add(subList);
                //cmd枚举的静态属性__values的反射获取
                Field mValues = cls.getDeclaredField("__values");
                mValues.setAccessible(true);

                //cmd枚举实例的属性__value的反射获取
                Field mValue = cls.getDeclaredField("__value");
                mValue.setAccessible(true);

                //cmd枚举实例的属性__T的反射获取
                Field mValueT = cls.getDeclaredField("__T");
                mValueT.setAccessible(true);

                // __values is static, hence the null receiver, and java.lang.reflect.Array reads
                // its length whatever the element type.
                Object mValuesObject = mValues.get(null);
                int mValuesSize = Array.getLength(mValuesObject);
                for (int j = 0; j < mValuesSize; j++) {
                    Object element = Array.get(mValuesObject, j);
                    int value = mValue.getInt(element);
                    String T = (String) mValueT.get(element);
                    subList.add(new VBJCECmdEnumClass(value, T));
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing field, stops init here and leaves mList holding
            // only the sublists built up to that point.
            e.printStackTrace();
        }
    }
}

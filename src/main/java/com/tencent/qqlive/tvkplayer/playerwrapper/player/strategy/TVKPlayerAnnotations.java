/*
 * Orders a class's own declared methods, not inherited ones, by a runtime priority annotation so
 * strategy code can take them in sequence. getOrderedMethods keeps the methods whose annotation
 * type matches the requested one and returns them sorted by level. It caches the PLAYER and
 * DECODER lists in static fields for one class-name pattern.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player.strategy;

import com.tencent.qqlive.tvkplayer.tools.utils.PlayerLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class TVKPlayerAnnotations {

    @Target({ElementType.METHOD, ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PriorityAnnotation {
        // Both members have defaults, so a method annotated without a type counts as UNKNOWN and
        // is picked only when UNKNOWN is requested.
        PriorityLevel getLevel() default PriorityLevel.LEVEL1;

        PriorityType getType() default PriorityType.UNKNOWN;
    }

    /**
     * Static caches shared by every class whose name contains the matched text; they are not kept
     * per class.
     */
    private static ArrayList<Method> playerMethods;
    private static ArrayList<Method> decoderMethods;

    public static ArrayList<Method> getOrderedMethods(Class<?> clazz, PriorityType type) {
        boolean isUseCache = clazz.getName().contains("TVKAPhonePlayerStrategy");
        if (!isUseCache) {
            return collectOrderedMethods(clazz, type);
        }
        if (type == PriorityType.PLAYER && playerMethods != null) {
            return playerMethods;
        }
        if (type == PriorityType.DECODER && decoderMethods != null) {
            return decoderMethods;
        }
        ArrayList<Method> orderedMethods = collectOrderedMethods(clazz, type);
        // Empty results are not cached and are collected again on the next call. Callers asking
        // for a cached type get the same list instance each time.
        if (orderedMethods.size() > 0) {
            if (type == PriorityType.PLAYER) {
                playerMethods = orderedMethods;
            }
            if (type == PriorityType.DECODER) {
                decoderMethods = orderedMethods;
            }
        }
        return orderedMethods;
    }

    // 按优先级升序收集带有指定类型注解的方法，同级保持声明顺序
    private static ArrayList<Method> collectOrderedMethods(Class<?> clazz, PriorityType type) {
        ArrayList<Method> orderedMethods = new ArrayList<>();
        try {
            Method[] declaredMethods = clazz.getDeclaredMethods();
            for (Method method : declaredMethods) {
                PriorityAnnotation ann = method.getAnnotation(PriorityAnnotation.class);
                if (ann == null || !ann.getType().equals(type)) {
                    continue;
                }
                // Insertion sort from the back: find the last entry whose level ordinal is not
                // above the new one and insert right after it. With [a LEVEL1, b LEVEL3], a new c
                // LEVEL2 passes b, stops at a and lands at index 1, giving [a, c, b]. Equal levels
                // go after existing ones, keeping the order getDeclaredMethods returned.
                int listIndex = orderedMethods.size() - 1;
                while (listIndex >= 0) {
                    if (orderedMethods.get(listIndex).getAnnotation(PriorityAnnotation.class).getLevel().ordinal()
                            <= ann.getLevel().ordinal()) {
                        orderedMethods.add(listIndex + 1, method);
                        break;
                    }
                    listIndex--;
                }
                if (listIndex < 0) {
                    orderedMethods.add(0, method);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the methods gathered so far are returned, possibly none.
            PlayerLog.e("TVKPlayer[TVKPlayerAnnotations.java]",
                    "getOrderMethods, has exception:" + e.toString());
        }
        return orderedMethods;
    }

    public enum PriorityLevel {LEVEL1, LEVEL2, LEVEL3, LEVEL4, LEVEL5, LEVEL6}

    public enum PriorityType {UNKNOWN, PLAYER, DECODER}
}

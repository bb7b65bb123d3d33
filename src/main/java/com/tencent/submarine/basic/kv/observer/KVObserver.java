/*
 * Polls the KV store on a repeating task and turns value changes into listener callbacks.
 * Listeners are grouped per key in the shared static bus, which makes one KVObservable per key.
 * init must run to start the loop, repeated every timeDelta through the KVConfig thread proxy.
 * Each pass reads every observed key that exists and lets its observable compare the value with
 * the last one seen.
 */
package com.tencent.submarine.basic.kv.observer;

import com.tencent.submarine.basic.injector.struct.Observable;
import com.tencent.submarine.basic.injector.struct.ObserverBus;
import com.tencent.submarine.basic.injector.thread.NameRunnable;
import com.tencent.submarine.basic.kv.KV;
import com.tencent.submarine.basic.kv.KVConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 观察者模式，实现对KV数据变化的监听变化回调
 *
 */


public class KVObserver {

    /**
     * 观察者管理
     */
    private static ObserverBus<String, KVObservable, OnValueChangeListener> sBus = new ObserverBus<String, KVObservable, OnValueChangeListener>() {
        @Override
        protected KVObservable createObservable() {
            return new KVObservable();
        }
    };

    /**
     * 初始化KV观察者机制，设置定时任务来检查存储数据的变化
     *
     * @param timeDelta 间隔时间
     */
    public static void init(long timeDelta) {
        KVConfig.getThreadProxy().loop(new NameRunnable(KVObserver.class.getCanonicalName()) {
            @Override
            public void execute() {
                // Nothing is observed yet, so the pass ends without touching the store.
                if (sBus.getMap().size() <= 0) {
                    return;
                }
                for (Map.Entry<String, KVObservable> entry : sBus.getMap().entrySet()) {
                    String key = entry.getKey();
                    KVObservable observable = entry.getValue();
                    // 判断键是否存在并且有可观察对象
                    if (KV.containsKey(key) && observable != null) {
                        List<OnValueChangeListener> list = observable.getObservers();
                        if (list.isEmpty()) {
                            continue;
                        }
                        // Only the first listener's class decides how the value is read; every
                        // listener on the key then receives a value of that type.
                        OnValueChangeListener listener = list.get(0);
                        if (listener != null) {
                            // 获取键对应的值并通知所有观察者
                            Object value = getValue(key, listener.getValueClz());
                            observable.notifyChanged(value);
                        }
                    }
                }
            }
        }, timeDelta);

    }

    /**
     * 获取给定类型的值
     * @param key 键
     * @param clz 值的类型
     * @return 对应的值
     */
    private static Object getValue(String key, Class clz) {
        // Classes other than these six yield null, which fires onValueUpdate only when the
        // previous value was non-null and never fires hit or miss.
        if (clz == Boolean.class) {
            return KV.getBool(key, false);
        } else if (clz == Integer.class) {
            return KV.getInteger(key, 0);
        } else if (clz == Long.class) {
            return KV.getLong(key, 0);
        } else if (clz == Float.class) {
            return KV.getFloat(key, 0F);
        } else if (clz == Double.class) {
            return KV.getDouble(key, 0);
        } else if (clz == String.class) {
            return KV.getString(key, "");
        }
        return null;
    }

    /**
     * 获取观察者总线，可以在外部添加或移除观察者
     * @return 观察者总线实例
     */
    public static ObserverBus<String, KVObservable, OnValueChangeListener> getBus() {
        return sBus;
    }

    /**
     * KV可观察对象，记录上一次通知的值。
     */
    private static class KVObservable extends Observable<OnValueChangeListener> {
        private Object preValue;

        /**
         * Example: a Boolean listener targeting true, with true stored; first pass preValue is
         * null, so onValueUpdate(true) and onValueHitWanted(true) fire; later passes with true
         * still stored fire only onValueHitWanted.
         */
        public void notifyChanged(Object value) {
            List<OnValueChangeListener> list = getObservers();
            for (int i = list.size() - 1; i >= 0; i--) {
                OnValueChangeListener listener = list.get(i);
                if (listener != null) {
                    // 如果新值变化了，通知观察者值更新
                    if (!Objects.equals(value, preValue)) {
                        listener.onValueUpdate(value);
                    }
                    // 如果新值命中了目标值，通知观察者值命中
                    if (value != null) {
                        // Hit or miss is reported on every pass with a non-null value, not only on
                        // change; a listener built from a Class has a null target, so it always
                        // gets onValueHitMiss.
                        if (value.equals(listener.getTargetValue())) {
                            listener.onValueHitWanted(value);
                        } else {
                            listener.onValueHitMiss(value);
                        }
                    }
                }
            }
            // Set after the loop so every listener in this pass compares against the same earlier
            // value.
            preValue = value;
        }
    }


    /**
     * 数据变化监听器,根据目标值分别回调值更新
     *
     */
    public static class OnValueChangeListener<T> {
        private Class<T> valueClz;

        private T targetValue;

        public void onValueUpdate(T newValue) {
        }

        public void onValueHitWanted(T newValue) {
        }

        public void onValueHitMiss(T newValue) {
        }

        public OnValueChangeListener(Class<T> clz) {
            valueClz = clz;
        }

        /**
         * The value must be non-null, since its runtime class becomes the type used to read the
         * key.
         */
        public OnValueChangeListener(T value) {
            targetValue = value;
            valueClz = (Class<T>) value.getClass();
        }

        private Class<T> getValueClz() {
            return valueClz;
        }

        private T getTargetValue() {
            return targetValue;
        }
    }

}

/*
 * Polls KV on a repeating schedule and reports each watched key's value to its listeners.
 * Listeners register per key on the shared ObserverBus. init() hands a loop to the configured
 * ThreadProxy, and each tick reads every watched key that exists and has listeners, then passes
 * the value to that key's KVObservable. The observable fires onValueUpdate when the value differs
 * from the previous tick. For non-null values it also fires the hit or miss callback on every
 * tick. Each init() call schedules its own loop.
 */
package com.tencent.submarine.basic.kvimpl.observer;

import com.tencent.submarine.basic.injector.struct.Observable;
import com.tencent.submarine.basic.injector.struct.ObserverBus;
import com.tencent.submarine.basic.injector.thread.NameRunnable;
import com.tencent.submarine.basic.kv.KV;
import com.tencent.submarine.basic.kv.KVConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 感知KV值的变化，当前使用轮询+Hit机制的方式
 */
public class KVObserver {

    private static ObserverBus<String, KVObservable, OnValueChangeListener> sBus
            = new ObserverBus<String, KVObservable, OnValueChangeListener>() {
        @Override
        protected KVObservable createObservable() {
            return new KVObservable();
        }
    };

    /**
     * 获取数据观察总线，KVObservable{@link KVObservable}列表中有多个Observer{@link OnValueChangeListener}
     *
     * @return 数据变更 总线
     */
    public static ObserverBus<String, KVObservable, OnValueChangeListener> getBus() {
        return sBus;
    }

    /**
     * Maps the listener's value class to the matching typed KV read with fixed fallbacks. Any
     * other class, including custom objects, gives null. A null value never triggers hit or miss,
     * and it triggers onValueUpdate only when the previous value was non-null.
     */
    private static Object getValue(String key, Class clazz) {
        if (clazz == Boolean.class) {
            return KV.getBool(key, false);
        } else if (clazz == Integer.class) {
            return KV.getInteger(key, 0);
        } else if (clazz == Long.class) {
            return KV.getLong(key, 0L);
        } else if (clazz == Float.class) {
            return KV.getFloat(key, 0.0f);
        } else if (clazz == Double.class) {
            return KV.getDouble(key, 0.0);
        } else if (clazz == String.class) {
            return KV.getString(key, "");
        }
        return null;
    }

    public static void init(long intervalTime) {
        // The loop runs on whatever thread the configured ThreadProxy uses, so listener callbacks
        // arrive on that thread too.
        KVConfig.getThreadProxy().loop(new NameRunnable(KVObserver.class.getCanonicalName()) {
            @Override
            public void execute() {
                if (getObserverBus().getMap().size() <= 0) {
                    return;
                }
                for (Map.Entry<String, KVObservable> entry : getBus().getMap().entrySet()) {
                    String key = entry.getKey();
                    KVObservable kvObservable = entry.getValue();

                    //检查数据是否存在
                    if(!KV.containsKey(key) || kvObservable == null){
                        continue;
                    }

                    List<OnValueChangeListener> observers = kvObservable.getObservers();
                    if (observers.isEmpty()) {
                        continue;
                    }
                    // Only the first listener's class decides how the value is read, so all
                    // listeners of one key must expect the same type.
                    OnValueChangeListener changeListener = observers.get(0);
                    if (changeListener != null) {
                        kvObservable.notifyChanged(getStoredValue(key, OnValueChangeListener.getValueClassOf(changeListener)));
                    }
                }
            }
        }, intervalTime);
    }

    static ObserverBus getObserverBus() {
        return sBus;
    }

    static Object getStoredValue(String key, Class clazz) {
        return getValue(key, clazz);
    }

    private static class KVObservable extends Observable<OnValueChangeListener> {
        private Object preValue;

        public KVObservable() {
        }

        /**
         * Listeners are walked from last to first, and preValue is updated only after all of them,
         * so every listener in a tick compares against the same previous value. Example: a stored
         * int 5 with a listener targeting 5 gives onValueUpdate(5) and a hit on the first tick,
         * because preValue starts null. Later ticks give only a hit. Once the value becomes 6, the
         * listener gets onValueUpdate(6) and a miss.
         */
        public void notifyChanged(Object newValue) {
            List<OnValueChangeListener> observers = getObservers();
            OnValueChangeListener listener;
            for (int i = observers.size() - 1; i >= 0; i--) {
                listener = observers.get(i);
                if (listener == null) {
                    continue;
                }
                //值不同，则回调onValueUpdate方法
                if (!Objects.equals(newValue, preValue)) {
                    listener.onValueUpdate(newValue);
                }
                //hit机制的回调
                if (newValue != null) {
                    if (newValue.equals(OnValueChangeListener.getTargetValueOf(listener))) {
                        listener.onValueHitWanted(newValue);
                    } else {
                        listener.onValueHitMiss(newValue);
                    }
                }
            }

            //赋值给pre,用于比较
            preValue = newValue;
        }
    }

    public static class OnValueChangeListener<T> {
        private Class<T> valueClz;
        private T targetValue;

        /**
         * With only a class, targetValue stays null, so every non-null value counts as a miss.
         */
        public OnValueChangeListener(Class<T> valueClz) {
            this.valueClz = valueClz;
        }

        /**
         * targetValue must be non-null, and its runtime class becomes the read type; for example,
         * 5 reads as Integer while 5L reads as Long.
         */
        public OnValueChangeListener(T targetValue) {
            this.targetValue = targetValue;
            this.valueClz = (Class<T>) targetValue.getClass();
        }

        /**
         * 数据存储的Value更新时回调
         *
         * @param newValue
         */
        public void onValueUpdate(T newValue) {

        }

        /**
         * KV数据存储值与Watch值Hit中
         *
         * @param value
         */
        public void onValueHitWanted(T value) {
        }

        /**
         * KV数据存储值，Miss Watch值
         *
         * @param value
         */
        public void onValueHitMiss(T value) {
        }

        private T getTargetValue() {
            return targetValue;
        }

        private Class<T> getValueClz() {
            return valueClz;
        }

        //供同包调用
        static Object getTargetValueOf(OnValueChangeListener listener) {
            return listener.getTargetValue();
        }

        static Class getValueClassOf(OnValueChangeListener listener) {
            return listener.getValueClz();
        }
    }
}

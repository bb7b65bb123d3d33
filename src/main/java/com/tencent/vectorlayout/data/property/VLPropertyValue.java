package com.tencent.vectorlayout.data.property;

import com.tencent.vectorlayout.data.keypath.VLKeyPath;
import com.tencent.vectorlayout.data.reactivity.VLEffect;
import com.tencent.vectorlayout.expression.ValueConverter;
import com.tencent.vectorlayout.expression.VLExpression;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * One node property: its source text (maybe holding "{{ }}" expressions), the compiled expression,
 * the evaluated value, the data key paths it read, and the effect that re-evaluates it.
 */
public class VLPropertyValue {

    public interface Observer {
        void onValueChanged(VLPropertyValue vlPropertyValue);
    }

    private final String mPropertyKey;
    private String mSrcValue;
    private VLExpression mExpression;
    private Object mFinalValue;
    private VLEffect mEffect;
    private final List<Observer> mObservers = new ArrayList<>();
    private final Set<VLKeyPath> mObservedKeyPaths = new LinkedHashSet<>();

    public VLPropertyValue(String propertyKey, String srcValue, Observer observer) {
        mPropertyKey = propertyKey;
        mSrcValue = srcValue == null ? "" : srcValue;
        if (observer != null) {
            mObservers.add(observer);
        }
    }

    public String getPropertyKey() {
        return mPropertyKey;
    }

    public String getSrcValue() {
        return mSrcValue;
    }

    /** A new source drops the old expression and effect; the owner evaluates it again. */
    public void setSrcValue(String srcValue) {
        mSrcValue = srcValue == null ? "" : srcValue;
        mExpression = null;
        if (mEffect != null) {
            mEffect.dispose();
            mEffect = null;
        }
    }

    public VLExpression getCacheExpression() {
        if (mExpression == null) {
            mExpression = VLExpression.compile(mSrcValue);
        }
        return mExpression;
    }

    public boolean hasEffect() {
        return mEffect != null;
    }

    public void setEffect(VLEffect effect) {
        mEffect = effect;
    }

    public VLEffect getEffect() {
        return mEffect;
    }

    /** Runs the effect again (the data or a loop index it read has changed). */
    public void reevaluate() {
        if (mEffect != null) {
            mEffect.run();
        }
    }

    public void addKeyPathToObserve(VLKeyPath keyPath) {
        if (keyPath != null) {
            mObservedKeyPaths.remove(keyPath);
            mObservedKeyPaths.add(keyPath);
        }
    }

    public Set<VLKeyPath> getObservedKeyPaths() {
        return mObservedKeyPaths;
    }

    public Object getFinalValue() {
        return mFinalValue;
    }

    /** Observers hear of the value only when it differs from the last one. */
    public void setFinalValue(Object value) {
        if (Objects.equals(mFinalValue, value) && value != null
                && !(value instanceof org.json.JSONArray) && !(value instanceof org.json.JSONObject)) {
            return;
        }
        mFinalValue = value;
        for (Observer observer : new ArrayList<>(mObservers)) {
            observer.onValueChanged(this);
        }
    }

    /**
     * The value as text; with useSrcWhenNull the source text stands in for a value not evaluated
     * yet.
     */
    public String getFinalValueString(boolean useSrcWhenNull) {
        if (mFinalValue == null) {
            return useSrcWhenNull ? mSrcValue : "";
        }
        return ValueConverter.getString(mFinalValue);
    }

    public void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    /** Detaches the value: no observer hears of it and its effect stops. */
    public void removeAllObservers() {
        mObservers.clear();
        if (mEffect != null) {
            mEffect.dispose();
        }
    }
}

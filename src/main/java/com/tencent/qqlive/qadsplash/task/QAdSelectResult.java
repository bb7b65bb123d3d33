/*
 * Pairs a select-type code with the chosen object. The one-argument constructor leaves the object
 * null. The object is fixed after construction, while the type can still be changed later through
 * setSelectType.
 */
package com.tencent.qqlive.qadsplash.task;

/**
 * 选择任务的结果：结果类型（{@link QAdSelectType}）与选出的对象。
 */
public class QAdSelectResult<T> {
    @QAdSelectType
    private int mSelectType;
    private final T mSelectResult;

    public QAdSelectResult(@QAdSelectType int selectType) {
        this(selectType, null);
    }

    public QAdSelectResult(@QAdSelectType int selectType, T selectResult) {
        mSelectType = selectType;
        mSelectResult = selectResult;
    }

    @QAdSelectType
    public int getSelectType() {
        return mSelectType;
    }

    public void setSelectType(@QAdSelectType int selectType) {
        mSelectType = selectType;
    }

    public T getSelectResult() {
        return mSelectResult;
    }

    @Override
    public String toString() {
        return "QAdSelectResult{selectType=" + mSelectType + ", selectResult=" + mSelectResult + "}";
    }
}

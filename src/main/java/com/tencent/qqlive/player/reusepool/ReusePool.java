/*
 * Keeps a bounded, process-wide set of reusable objects keyed by uniqueId, creating them through
 * the listener held in ReusePoolConfig. getReuseObject returns an existing entry if one matches;
 * otherwise it creates a new one while the pool is below mMaxNumber, and once full it hands over
 * the entry with the lowest priority, destroying and recreating that entry's object when uiType
 * differs. Each call that claims an entry goes through changePriority, which gives it the next
 * value of a shared counter and moves the single focus flag to it unless the call is a preload.
 * Public lookups lock on the pool instance, and init must run first so created objects get an
 * application context.
 */
package com.tencent.qqlive.player.reusepool;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * 能够复用的对象池，因为对象是做了缓存可复用的，
 * 但所谓的复用其实就是新使用的页面接管了.
 *
 * 内部使用对象的priority优先级记录当前对象的使用情况，
 * 池中对象数量达到最大数量后，调用{@link #getReuseObject(String, Object, boolean)}会进行对象替换，
 * 被替换的是priority优先级最低的对象。
 *
 * 需要在项目中引入ReusePool时，初始化一次 {@link ReusePoolConfig#init(Context, boolean)}
 * 因为这是个单例，所以初始化一次即可。
 *
 */
public class ReusePool {
    private static final String TAG = "ReusePool";
    /**
     * Used until setMaxNumber changes it.
     */
    private static final int DEFAULT_MAX_NUMBER = 3;
    /**
     * Each wrapper holds one object; list order is insertion order and says nothing about
     * priority.
     */
    private final ArrayList<ReuseObjectWrapper> mReuseObjectWrappers = new ArrayList<>();
    private Context mApplicationContext;
    private boolean mIsDebug;
    private int mMaxNumber = DEFAULT_MAX_NUMBER;
    /**
     * Only grows, and each changePriority call takes one or two fresh values, so no two wrappers
     * share a priority.
     */
    private long mCurrentMaxPriority = 0;//记录当前都已知的对象的最大优先级，用于比较被使用的对象的优先级高低，决定是否被替换
    /**
     * The wrapper whose isFocus is true; changePriority clears the old one's flag before moving it
     * here.
     */
    private ReuseObjectWrapper mCurFocusReuseObjectWrapper;

    private ReusePool() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees exactly one instance.
     */
    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak") private static final ReusePool INSTANCE = new ReusePool();
    }

    /**
     * One pool entry: uniqueId names the current owner of the object, and uiType the kind of UI it
     * was created for.
     */
    public static class ReuseObjectWrapper {
        public Object uiType;
        public boolean isFocus;//当前焦点对象，最多只有一个
        public IReuseObject reuseObject;
        public long priority;//优先级,大的为优先级高,只有池子不足创建完替换的时候，低优先级的可以被抢占
        public String uniqueId;
    }

    public static ReusePool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 核心方法，getReuseObject和setCurFocusReuseObjectWrapper都会走到这里来修改对象的优先级，
     * 非预加载时会把该对象设置为当前焦点对象
     *
     * @param wrapper
     * @param isPreload  如果是预加载进行设置，会把当前焦点对象的优先级设置的更高一点,避免预加载导致当前对象被复用了
     */
    private void changePriority(ReuseObjectWrapper wrapper, boolean isPreload) {
        // Example: counter at 5 with focus F at 5; preloading W sets W to 6 and then F to 7, so F
        // stays above the preloaded entry and keeps focus, while a non-preload claim gives W 6 and
        // moves focus to W.
        mCurrentMaxPriority++;
        wrapper.priority = mCurrentMaxPriority;

        // A preload with no current focus falls through and does take focus.
        if (isPreload && mCurFocusReuseObjectWrapper != null) {
            mCurFocusReuseObjectWrapper.priority = ++mCurrentMaxPriority;
            return;
        }

        // Clear the old flag first so at most one wrapper is marked focused.
        if (mCurFocusReuseObjectWrapper != null) {
            mCurFocusReuseObjectWrapper.isFocus = false;
        }
        mCurFocusReuseObjectWrapper = wrapper;
        wrapper.isFocus = true;
    }

    /**
     * Null or empty ids throw in debug builds; otherwise callers just get null or false back.
     */
    private boolean checkUniqueIdValid(String uniqueId) {
        if (uniqueId == null || uniqueId.length() <= 0) {
            if (mIsDebug) {
                throw new UnsupportedOperationException("uniqueId is empty!");
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null and adds nothing when no listener is configured or the listener returns null,
     * so the pool size is unchanged.
     */
    private IReuseObject createNewReuseObject(String uniqueId, Object uiType, boolean isPreload) {
        ICreateReuseObjectListener createNewReuseObjectListener =
            ReusePoolConfig.getInstance().getCreateNewReuseObjectListener();
        if (createNewReuseObjectListener == null) {
            return null;
        }

        IReuseObject reuseObject =
            createNewReuseObjectListener.createObject(mApplicationContext, uiType, mIsDebug);
        if (reuseObject != null) {
            ReuseObjectWrapper wrapper = new ReuseObjectWrapper();
            wrapper.reuseObject = reuseObject;
            wrapper.uniqueId = uniqueId;
            wrapper.uiType = uiType;
            // Priority is assigned before adding, so the new entry ranks above every older entry
            // except possibly the focus.
            changePriority(wrapper, isPreload);
            mReuseObjectWrappers.add(wrapper);
            ReusePoolLog.ddf(TAG, "getReuseObject,createNewReuseObject,reuseObject=%s,uniqueId=%s,isPreload=%b,"
                    + "currentMaxPriority=%s",
                wrapper.reuseObject.hashCode(), uniqueId, isPreload, mCurrentMaxPriority);
            return wrapper.reuseObject;
        } else {
            ReusePoolLog.ddf(TAG, "create reuse object is null!");
        }
        return null;
    }

    /**
     * Linear scan by uniqueId; a hit counts as use and raises the entry's priority, unlike
     * getExistReuseObject.
     */
    private IReuseObject findExistReuseObject(String uniqueId, boolean isPreload) {
        for (ReuseObjectWrapper reuseObjectWrapper : mReuseObjectWrappers) {
            if (reuseObjectWrapper.uniqueId.equals(uniqueId)) {
                changePriority(reuseObjectWrapper, isPreload);
                ReusePoolLog.ddf(TAG, "getReuseObject,findExistReuseObject,reuseObject=%s,uniqueId=%s,isPreload=%b,"
                        + "isObjectPrepared=%b,currentMaxPriority=%s",
                    reuseObjectWrapper.reuseObject.hashCode(), uniqueId, isPreload, reuseObjectWrapper.reuseObject.isObjectPrepared(),
                    mCurrentMaxPriority);
                return reuseObjectWrapper.reuseObject;
            }
        }
        return null;
    }

    /**
     * Reached only when the pool already holds at least mMaxNumber entries.
     */
    private IReuseObject findLowestPriorityReuseObject(String uniqueId, Object uiType, boolean isPreload) {
        //找到优先级最低的替换.
        ReuseObjectWrapper minPriorityReuseObjectWrapper = mReuseObjectWrappers.get(0);
        long minPriority = minPriorityReuseObjectWrapper.priority;
        // Strict less-than is enough because priorities are distinct, so there is exactly one
        // minimum.
        for (int i = 1; i < mReuseObjectWrappers.size(); i++) {
            if (mReuseObjectWrappers.get(i).priority < minPriority) {
                minPriorityReuseObjectWrapper = mReuseObjectWrappers.get(i);
                minPriority = minPriorityReuseObjectWrapper.priority;
            }
        }

        // The new owner takes over the entry; the previous owner's uniqueId no longer finds it.
        minPriorityReuseObjectWrapper.uniqueId = uniqueId;
        changePriority(minPriorityReuseObjectWrapper, isPreload);
        // uiType is compared with equals, so it must be non-null here; the same uiType keeps the
        // existing object as it is.
        if (!uiType.equals(minPriorityReuseObjectWrapper.uiType)) {
            updateWrapperDueUiTypeChange(uniqueId, uiType, minPriorityReuseObjectWrapper);
        }
        IReuseObject reuseObject = minPriorityReuseObjectWrapper.reuseObject;
        if (reuseObject != null) {
            ReusePoolLog.ddf(TAG, "getReuseObject,reuseObject reuse,reuseObject=%s,new uniqueId=%s,"
                    + "isPreload=%b,isObjectPrepared=%b,currentMaxPriority=%s",
                reuseObject.hashCode(), uniqueId, isPreload, minPriorityReuseObjectWrapper.reuseObject.isObjectPrepared(),
                mCurrentMaxPriority);
        }
        // Null when the uiType change could not produce a new object and the entry was dropped
        // from the pool.
        return minPriorityReuseObjectWrapper.reuseObject;
    }

    /**
     * 根据uiType变化进行更新
     *
     * @param uniqueId
     * @param uiType
     * @param wrapper
     */
    private void updateWrapperDueUiTypeChange(String uniqueId, Object uiType,
                                              ReuseObjectWrapper wrapper) {
        // The old object is destroyed before a replacement exists; if creation fails the wrapper
        // leaves the pool, leaving it below mMaxNumber so the next request creates instead of
        // replacing.
        Object previousUiType = wrapper.uiType;
        wrapper.reuseObject.activeDestroy();
        wrapper.reuseObject = null;
        ICreateReuseObjectListener createNewReuseObjectListener =
            ReusePoolConfig.getInstance().getCreateNewReuseObjectListener();
        if (createNewReuseObjectListener == null) {
            mReuseObjectWrappers.remove(wrapper);
            return;
        }

        IReuseObject reuseObject =
            createNewReuseObjectListener.createObject(mApplicationContext, uiType, mIsDebug);
        if (reuseObject != null) {
            wrapper.uiType = uiType;
            wrapper.uniqueId = uniqueId;
            wrapper.reuseObject = reuseObject;
            ReusePoolLog.ddf(TAG, "uiType changed,create new reuseObject,previous uiType=%s,new uiType=%s",
                previousUiType, uiType);
        } else {
            mReuseObjectWrappers.remove(wrapper);
            ReusePoolLog.ddf(TAG, "create reuse pool object is null!");
        }
    }

    /**
     * 根据uniqueId获取对象，如果不存在返回null
     *
     * @param uniqueId
     * @return
     */
    public IReuseObject getExistReuseObject(String uniqueId) {
        if (!checkUniqueIdValid(uniqueId)) {
            return null;
        }

        // Read-only lookup: priority and focus stay as they are.
        synchronized (this) {
            for (ReuseObjectWrapper reuseObjectWrapper : mReuseObjectWrappers) {
                if (reuseObjectWrapper.uniqueId.equals(uniqueId)) {
                    ReusePoolLog.ddf(TAG, "getExistReuseObject,reuseObject=%s,uniqueId=%s,currentMaxPriority=%s",
                        reuseObjectWrapper.reuseObject.hashCode(), uniqueId, mCurrentMaxPriority);
                    return reuseObjectWrapper.reuseObject;
                }
            }
            return null;
        }
    }

    /**
     * Returns the first wrapper with isFocus set, or null when no entry holds focus.
     */
    public IReuseObject getFocusReuseObject() {
        synchronized (this) {
            for (ReuseObjectWrapper reuseObjectWrapper : mReuseObjectWrappers) {
                if (reuseObjectWrapper.isFocus) {
                    ReusePoolLog.ddf(TAG, "getFocusReuseObject,reuseObject=%s,currentMaxPriority=%s",
                        reuseObjectWrapper.reuseObject.hashCode(), mCurrentMaxPriority);
                    return reuseObjectWrapper.reuseObject;
                }
            }
            return null;
        }
    }

    /**
     * 获取最大可以创建的数量
     *
     * @return
     */
    public int getMaxNumber() {
        return mMaxNumber;
    }

    /**
     * 获取对象，内部可能创建和复用对象
     *
     * @param uniqueId
     * @param uiType   UI页面类型,用于区分不同的UI页面，uiType不一致的时候因为是不同的UI,所以将复用的对象进行销毁，复用以前需要重
     *                 新进行准备
     * @param isPreload 是否提前加载资源
     * @return
     */
    public IReuseObject getReuseObject(String uniqueId, Object uiType, boolean isPreload) {
        if (!checkUniqueIdValid(uniqueId)) {
            return null;
        }
        
        // Search, creation and replacement run under one lock so two callers cannot both add an
        // entry past mMaxNumber.
        synchronized (this) {
            printPoolInfo();
            IReuseObject reuseObject = findExistReuseObject(uniqueId, isPreload);
            if (reuseObject != null) {
                return reuseObject;
            }

            // Lowering mMaxNumber does not shrink the pool; it only stops further creation.
            if (mReuseObjectWrappers.size() < mMaxNumber) {
                return createNewReuseObject(uniqueId, uiType, isPreload);
            }

            //池已满，替换优先级最低的对象
            return findLowestPriorityReuseObject(uniqueId, uiType, isPreload);
        }

    }

    /**
     * 获取当前对象池记录的对象
     *
     * @return
     */
    public ArrayList<ReuseObjectWrapper> getReuseObjectWrappers() {
        // Returns the pool's own list, not a copy; the lock covers only the return itself.
        synchronized (this) {
            return mReuseObjectWrappers;
        }
    }

    /**
     * Logged at error level on every getReuseObject call, regardless of the debug switch.
     */
    private void printPoolInfo() {
        StringBuilder s = new StringBuilder();
        s.append("PoolInfo:");
        for (ReuseObjectWrapper wrapper : mReuseObjectWrappers) {
            s.append("[reuseObject=").append(wrapper.reuseObject.hashCode()).append(",priority=").append(wrapper.priority)
                .append(",uniqueId=").append(wrapper.uniqueId)
                .append("],");
        }
        ReusePoolLog.e(TAG, s.toString());
    }

    /**
     * 初始化，只调用一次
     *
     * @param context
     * @param isDebug 调试开关
     */
    synchronized void init(Context context, boolean isDebug) {
        // A null context throws even outside debug, unlike the uniqueId checks.
        if (context == null) {
            throw new UnsupportedOperationException("传入的context为null!");
        }
		
        // Only the application context is kept, so the singleton never holds an activity.
        mApplicationContext = context instanceof Application ? context : context.getApplicationContext();
        mIsDebug = isDebug;
        ReusePoolLog.i(TAG, "init");
    }

    /**
     * 指定的对象是否存在于ReusePool中
     *
     * @param uniqueId
     * @return
     */
    public boolean reuseObjectExists(String uniqueId) {
        if (!checkUniqueIdValid(uniqueId)) {
            return false;
        }

        // Goes through getExistReuseObject, so checking changes neither priority nor focus.
        if (getExistReuseObject(uniqueId) != null) {
            ReusePoolLog.ddf(TAG, "reuseObject is exist,uniqueId=%s", uniqueId);
            return true;
        }
        ReusePoolLog.ddf(TAG, "reuseObject is not exist,uniqueId=%s", uniqueId);
        return false;
    }

    /**
     * 将池中指定的对象置为当前焦点对象
     *
     * @param uniqueId
     * @return 如果池中没有指定的对象，则返回false
     */
    public boolean setCurFocusReuseObjectWrapper(String uniqueId) {
        if (!checkUniqueIdValid(uniqueId)) {
            return false;
        }

        ReusePoolLog.ddf(TAG, "setCurFocusReuseObjectWrapper,uniqueId=%s", uniqueId);
        synchronized (this) {
            for (ReuseObjectWrapper reuseObjectWrapper : mReuseObjectWrappers) {
                if (reuseObjectWrapper.uniqueId.equals(uniqueId)) {
                    // Same path as a non-preload claim: the entry gets the next priority and
                    // becomes the focus.
                    changePriority(reuseObjectWrapper, false);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 设置最大数量
     * @param maxNumber
     */
    public void setMaxNumber(int maxNumber) {
        // Not checked; takes effect on the next getReuseObject call.
        mMaxNumber = maxNumber;
    }
}

/*
 * Drives auto-play of videos embedded in a scrolling list: it watches a supplier's adapter view
 * for scrolling, data changes and child add/remove, works out which attachable items are on screen
 * ranked by exposure, and starts, preloads or releases player proxies to fit a maximum play count.
 * Host lifecycle callbacks arrive through the handleOn methods, are recorded as bits in mCalled
 * and replayed onto every active proxy, and a play only starts while the page is resumed and
 * visible. Traversals run either directly, posted to the container view, or from a main-looper
 * idle handler after data changes. Full-screen switching pauses traversal and keeps only the one
 * full-screen proxy alive.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.attachable.export.AttachFunctionalConfig;
import com.tencent.qqlive.modules.attachable.export.AttachPlayLog;
import com.tencent.qqlive.modules.attachable.export.AttachableBuilder;
import com.tencent.qqlive.modules.attachable.export.SwitchScreenModeStruct;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.attachable.impl.exp.AttachPlayExpHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class AttachPlayManager implements IDataSetObserver, ViewGroup.OnHierarchyChangeListener, OnScrollListener,
        AttachPlayerProxy.IPlayerManagerCallback {
    public static final String TAG = "AttachPlayManager";

    private static final float MIN_VIEW_EXPOSURE_RATE = 0.5f;

    private static final int DEFAULT_PLAY_COUNT = 1;

    /**
     * Wraps the host of the list, which may be an androidx Fragment, a platform Fragment or an
     * Activity, so the rest of the code can reach its Activity and walk up the host chain without
     * caring which kind it holds.
     */
    public static class Component<T> {
        private T mComponent;

        public Component(@NonNull T component) {
            mComponent = component;
        }

        public T get() {
            return mComponent;
        }

        /**
         * Resolves the hosting Activity by type: a Fragment of either kind reports its current
         * activity, which is null when detached, an Activity is returned as is, and any other
         * object gives null.
         */
        public Activity getActivity() {
            Activity activity = null;
            if (mComponent instanceof Fragment) {
                activity = ((Fragment) mComponent).getActivity();
            } else if (mComponent instanceof android.app.Fragment) {
                activity = ((android.app.Fragment) mComponent).getActivity();
            } else if (mComponent instanceof Activity) {
                activity = (Activity) mComponent;
            }

            return activity;
        }

        /**
         * Walks one step up the host chain: a Fragment of either kind yields its parent fragment
         * if it has one, otherwise its activity; an Activity, or a detached fragment with no
         * parent, yields null. The platform branch needs API 17 because of getParentFragment.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public Component<?> getParent() {
            if (mComponent instanceof android.app.Fragment) {
                android.app.Fragment parent = ((android.app.Fragment) mComponent).getParentFragment();
                if (null != parent) {
                    return new Component<>(parent);
                } else {
                    Activity activity = ((android.app.Fragment) mComponent).getActivity();
                    if (null != activity) {
                        return new Component<>(activity);
                    }
                }
            }

            if (mComponent instanceof Fragment) {
                Fragment parent = ((Fragment) mComponent).getParentFragment();
                if (null != parent) {
                    return new Component<>(parent);
                } else {
                    FragmentActivity activity = ((Fragment) mComponent).getActivity();
                    if (null != activity) {
                        return new Component<>(activity);
                    }
                }
            }

            return null;
        }

        @Override
        public String toString() {
            return String.format("Component: [%s]", mComponent);
        }
    }

    /**
     * Minimum gap in milliseconds between two traversals triggered from onScrolled while
     * mDetectOnScroll is on.
     */
    private static final int DEFAULT_SCROLL_INTERVAL = 300;
    /**
     * 滑动中遍历的频率控制，记录上次遍历的时间
     */
    private long mScrollStartTime = 0;

    /**
     * Proxy currently playing full screen; while set, releaseExcept does nothing and
     * loadVideoInternal releases it before recording a newer full-screen proxy.
     */
    private AttachPlayerProxy mCurrentFullScreenPlayerProxy;

    /**
     * Exposure-sorted items for which the last traversal started play; focusChange compares new
     * traversals against it, and clearing it forces the next traversal to start play again.
     */
    private LinkedList<IAttachableItem> mPlayerItemViewsOnScreen;

    /**
     * Bit set of lifecycle states seen, one bit per state number: state 6 sets 1 << 6 = 64.
     * handleOnDestroyView reads it to replay any of states 4 to 7 that were skipped.
     */
    private int mCalled = 0;

    /**
     * Starts true only when the component is an Activity; fragment hosts stay invisible until
     * onVisibilityChange reports otherwise, and both traversal and loadVideo refuse to run while
     * false.
     */
    private boolean mIsVisible;

    /**
     * False while a proxy is full screen; traversals and data-change handling skip all work in
     * that mode.
     */
    private boolean isSmallScreenMode = true;

    private Activity mActivity;
    private Component mComponent;

    /**
     * 视频播放宿主的外部管理器
     */
    private IAttachableSupplier mAdapterViewSupplier;

    /**
     * 最大同时播放视频数量
     */
    protected int mMaxPlayCount;


    /**
     * Every live proxy, in creation order; key events go to them in this order and getPlayerProxy
     * returns the first one matching a key.
     */
    protected final List<AttachPlayerProxy> mActivePlayerProxyList = new ArrayList<>();

    private LifeCycleHelper mLifeCycleHelper;

    private TravelsPostRunnable mTravelsPostRunnable;
    private PendingPreloadRunnable mPendingPreloadRunnable;

    private ExposureRateSorter mExposureRateSorter;

    /**
     * Maps each bound adapter view to its supplier so hierarchy callbacks can find the supplier
     * for a parent view; weak keys let detached views be collected.
     */
    private WeakHashMap<ViewGroup, IAttachableSupplier> mSupplierParentMap;
    /**
     * Cache of child view to resolved item so a view is looked up once and can still be matched
     * during removal, when no new lookup is done.
     */
    private WeakHashMap<View, IAttachableItem> mAttachableItemMap;

    private ViewGroup.OnHierarchyChangeListener mOriginalHierarchyListener;

    /**
     * When false, performTravelsInternal returns at once, so no automatic start or release happens
     * on scroll or data change.
     */
    private boolean mEnableTravels = true;

    protected PlayerLayoutController mPlayerLayoutController;
    /**
     * 进行数据管理
     */
    private AttachContext mAttachContext = new AttachContext();

    /**
     * 是否需要滑动中滑动自动播放
     */
    private boolean mDetectOnScroll = false;

    private ArrayList<OnDestroyListener> mOnDestroyListeners;
    private PlayerEventDispatcher mPlayerEventDispatcher;

    protected AttachableSupplierManager mAttachableSupplierManager;

    protected IPreloadManager mPreloadManager;

    private OnVisibleChangeListener mVisibilityChangeListener;

    private ContinuePlayController mContinuePlayController;

    protected final AttachFunctionalConfig mFunctionalConfig;

    /**
     * AttachPlayManager构造器
     *
     * @param builder 传入的数据
     */
    public AttachPlayManager(AttachableBuilder builder) {

        // Collections are created first because bindIAttachableSupplier at the end replays
        // onChildViewAdded for existing children, which reads both maps.
        mOnDestroyListeners = new ArrayList<>();

        mSupplierParentMap = new WeakHashMap<>();

        mAttachableItemMap = new WeakHashMap<>();

        mPlayerItemViewsOnScreen = new LinkedList<>();

        // 检查参数是否合法
        checkBuildParams(builder);

        // 解析构造参数
        mFunctionalConfig = builder.getFunctionalConfig();
        mActivity = builder.getActivity();
        mComponent = builder.getComponent();

        mMaxPlayCount = builder.getMaxPlayCount();

        // A fragment host is not treated as visible until its visibility is reported, whereas an
        // Activity host is visible from the start.
        mIsVisible = mComponent.get() instanceof Activity;

        mAdapterViewSupplier = builder.getAdapterViewSupplier();

        mAttachableSupplierManager = null;

        // The single supplier manager built here is shared by the sorter, dispatcher, layout
        // controller, preload manager and continue-play controller, so it must exist before any of
        // them.
        mAttachableSupplierManager = new AttachableSupplierManager(mAdapterViewSupplier);

        mLifeCycleHelper = new LifeCycleHelper(this);

        mExposureRateSorter = new ExposureRateSorter(mAttachableSupplierManager, builder.getItemViewComparator());

        mPlayerEventDispatcher = new PlayerEventDispatcher(mAttachableSupplierManager);

        mPlayerLayoutController = new PlayerLayoutController(
                mAttachableSupplierManager, mAdapterViewSupplier, mActivity, builder.isTrackLayingUp());

        mPlayerLayoutController.setFullScreenParentView(builder.getFullScreenParentView());

        mPreloadManager = new SimplePreloadManager(
                mAttachableSupplierManager, builder.getPreloadConfig(),
                mFunctionalConfig.isOpenPlayParamsCache(), mAttachContext);

        mContinuePlayController = new ContinuePlayController(mAttachableSupplierManager, this);
        setContinuePlayListener(new DefaultContinuePlayListener());

        // Binding runs after all helpers are built because it may immediately bind existing
        // children and look up their event handlers.
        bindIAttachableSupplier(mAdapterViewSupplier);

        setIPlayerPreloadListener(AttachableConfig.getInstance().getPlayerPreloadListener());
    }

    /**
     * Registers this manager as scroll and data observer of the supplier, maps its adapter view to
     * it, treats every child already present as newly added, and then installs the hierarchy
     * listener so later adds and removes arrive through onChildViewAdded and onChildViewRemoved.
     * With no adapter view only the two observers are registered.
     */
    private void bindIAttachableSupplier(IAttachableSupplier mAdapterViewSupplier) {
        mAdapterViewSupplier.addOnScrollListener(this);
        mAdapterViewSupplier.addDataSetObserver(this);
        ViewGroup adapterView = mAdapterViewSupplier.getRealAdapterView();
        if (null == adapterView) {
            AttachPlayLog.i(TAG, "bindIAttachableSupplier,adapter view is null!");
            return;
        }

        mSupplierParentMap.put(adapterView, mAdapterViewSupplier);

        final int childCount = adapterView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            onChildViewAdded(adapterView, adapterView.getChildAt(i));
        }

        //FIXME：此处有潜在bug，自动播放列表不支持一个adapterview传入多个IAttachableSupplier。
        OnHierarchyChangeListenerWrapper.setup(adapterView, this);
    }

    /**
     * Records that a lifecycle flag was seen by OR-ing its bit into mCalled.
     */
    private void call(int bit) {
        mCalled |= bit;
    }

    /**
     * Tests whether any bit of the given mask is set in mCalled.
     */
    private boolean called(int flag) {
        return (mCalled & flag) != 0;
    }

    /**
     * Clears the given bits so the matching state counts as not yet seen.
     */
    private void cancelCalled(int flag) {
        mCalled &= ~flag;
    }

    private void cleanAttachContext() {
        if (null != mAttachContext) {
            mAttachContext.resetAll();
        }
    }

    /**
     * Turns a child's position among the parent's children into a position relative to the
     * supplier's first visible item. For a RecyclerView the adapter position is used instead:
     * adapter position 12 with first visible position 10 gives 2. Other view groups keep the raw
     * child index.
     */
    private int convertIndex(View objView, @NonNull IAttachableSupplier adapterView, ViewGroup viewGroup, int index) {
        int position = index;
        if (viewGroup instanceof RecyclerView) {
            position = ((RecyclerView) viewGroup).getChildAdapterPosition(objView) - adapterView.getFirstVisiblePosition();
        }
        return position;
    }

    /**
     * The pending preload is stored before the supplier check, so with no supplier it waits for
     * the next idle scroll state to run through performPendingPlayerPreload; with a supplier
     * already idle (scroll state 0) it runs at once and is dropped.
     */
    private void delayPreloadPlayer(IAttachableSupplier IAttachableSupplier, String playKey) {
        mPendingPreloadRunnable = new PendingPreloadRunnable(playKey);

        if (null == IAttachableSupplier) {
            AttachPlayLog.i(TAG, "supplier is null!");
            return;
        }

        // 滑动已停止时立即预加载
        if (IAttachableSupplier.getScrollState() == 0) {
            mPendingPreloadRunnable.run();
            mPendingPreloadRunnable = null;
        }
    }

    /**
     * Records the state bit, clears the on-screen list on pause (state 6) so the next traversal
     * after resuming sees a focus change and restarts play, and forwards the state to every active
     * proxy.
     */
    private void dispatchLifecycleChange(final int state) {
        AttachPlayLog.d(TAG, "dispatchLifecycleChange: state = " + state + ", " + hashCode());
        call(1 << state);
        if (state == 6) {
            mPlayerItemViewsOnScreen.clear();
        }
        AttachableUtils.visit(mActivePlayerProxyList, new AttachableUtils.Visitor<AttachPlayerProxy>() {
            @Override
            public void onVisit(@NonNull AttachPlayerProxy item) {
                dispatchLifecycleChange(state, item);
            }
        });
    }

    /**
     * Removes the cached play params for the key, when caching is on, before releasing the proxy.
     */
    private void doPlayerProxyRelease(@NonNull AttachPlayerProxy playerProxy, String playKey) {
        if (mFunctionalConfig.isOpenPlayParamsCache()) {
            AttachableUtils.removeCachePlayParamsByContext(mAttachContext, playKey);
        }
        playerProxy.release();
    }

    /**
     * Decides whether the on-screen set of playable items differs from the last one used. Empty
     * now versus non-empty before counts as a change, as does non-empty now versus empty before;
     * two non-empty lists are compared element by element in order, so the same items in a new
     * exposure order also count as a change. Both empty gives false.
     */
    private boolean focusChange(LinkedList<IAttachableItem> videoItems) {
        boolean ret = false;

        if (AttachableUtils.isEmpty(videoItems)) {
            ret = !AttachableUtils.isEmpty(mPlayerItemViewsOnScreen);
        } else {
            if (AttachableUtils.isEmpty(mPlayerItemViewsOnScreen)) {
                AttachPlayLog.i(TAG, "focusChanged, previous valid attachable items is empty!");
                ret = true;
            } else {
                ret = !videoItems.equals(mPlayerItemViewsOnScreen);
                AttachPlayLog.i(TAG, "focusChanged, list not equals! " + ret);
            }
        }

        return ret;
    }

    /**
     * Fallback lookup used only when the global config enables it and the parent is a
     * RecyclerView: the child's adapter position is used to fetch the supplier's data object,
     * returned only if that object is itself an attachable item.
     */
    private IAttachableItem getAttachableItemByChild(View parent, View child,
                                                     final @NonNull IAttachableSupplier IAttachableSupplier) {
        final AttachableConfig config = AttachableConfig.getInstance();
        if (!config.isUseFindAttachableItemByChild()) {
            return null;
        }

        IAttachableItem finalItem = null;
        if (parent instanceof RecyclerView) {
            final int position = ((RecyclerView)parent).getChildAdapterPosition(child);
            final Object obj = IAttachableSupplier.getItemData(position);
            if (obj instanceof IAttachableItem) {
                finalItem = (IAttachableItem) obj;
            }
        }

        return finalItem;
    }

    /**
     * Prefers the play key known to the supplier manager and only falls back to computing one from
     * the supplier with position -1 when the manager returns an empty key.
     */
    private String getItemViewPlayKey(IAttachableItem attachableItem) {
        String playKey = mAttachableSupplierManager.getPlayKeyByItem(attachableItem);
        if (TextUtils.isEmpty(playKey)) {
            playKey = AttachableUtils.getItemViewPlayKey(mAdapterViewSupplier, -1, attachableItem);
        }
        return playKey;
    }

    private IPlayerEventHandler getPlayerEventHandler(IAttachableItem attachableItem) {
        return getPlayerEventHandler(getItemViewPlayKey(attachableItem));
    }

    public static void hack(Activity activity) {
        KeyHacker.getInstance().hack(activity);
    }

    /**
     * 解析上层的生命周期变化
     *
     * @param state 生命周期状态
     */
    private void onLifeCycleState(int state) {
        // Runs the page hook for a lifecycle number; only 0 and 4 to 7 have hooks, all other
        // values are ignored. Used when handleOnDestroyView replays states that were skipped.
        switch (state) {
            case 0:
                onPageAttach(mActivity);
                break;
            case 4:
                onPageStart();
                break;
            case 5:
                onPageResume();
                break;
            case 6:
                onPagePause();
                break;
            case 7:
                onPageStop();
                break;
            default:
                break;
        }
    }

    /**
     * Runs and clears a preload deferred while scrolling, so each deferred preload runs at most
     * once.
     */
    private void performPendingPlayerPreload() {
        if (mPendingPreloadRunnable != null) {
            mPendingPreloadRunnable.run();
            mPendingPreloadRunnable = null;
        }
    }

    /**
     * In full-screen mode data changes are ignored. Otherwise players whose key has left the data
     * may be released, a traversal is queued for the next idle moment of the main looper, and
     * every active proxy gets its player and data preloaded again.
     */
    private void performTraversalOnDataChanged(IAttachableSupplier supplier, boolean checkReleaseFlag) {
        AttachPlayLog.d(TAG, "performTraversalOnDataChanged");
        if (isSmallScreenMode) {
            if (checkReleaseFlag) {
                releaseNoLongerExistPlayers();
            }

            performTraversalDelay(supplier);

            for (AttachPlayerProxy playerProxy : mActivePlayerProxyList) {
                if (null == playerProxy) {
                    continue;
                }

                String objPlayKey = playerProxy.getPlayKey();
                preLoadPlayer(objPlayKey);
                preLoadData(objPlayKey);
            }
        }
    }

    /**
     * Releases every active proxy except the given one and records it as the full-screen proxy; if
     * one is already recorded nothing happens. Others are collected first so releasing cannot
     * disturb the iteration over the active list.
     */
    private void releaseExcept(AttachPlayerProxy exceptPlayer) {
        if (mCurrentFullScreenPlayerProxy != null) {
            return;
        }

        List<AttachPlayerProxy> playerList = new ArrayList<>();
        for (AttachPlayerProxy playerProxy : mActivePlayerProxyList) {
            if (!playerProxy.equals(exceptPlayer)) {
                playerList.add(playerProxy);
            }
        }
        for (AttachPlayerProxy playerProxy : playerList) {
            playerProxy.release();
        }
        mCurrentFullScreenPlayerProxy = exceptPlayer;
    }

    /**
     * With no active proxies there is nothing to compare, so the supplier's keys are not even
     * collected; the experiment flag only chooses between a set and a list of keys.
     */
    private void releaseNoLongerExistPlayers() {
        int size = mActivePlayerProxyList.size();

        if (size > 0) {
            final Collection<String> playKeys;
            if (AttachPlayExpHelper.isOptSupplierDataChangeReleaseProxy()) {
                playKeys = AttachableUtils.getAllPlayKeys2Set(mAdapterViewSupplier);
            } else {
                playKeys = AttachableUtils.getAllPlayKeys(mAdapterViewSupplier);
            }

            releaseNoLongerExistPlayersInternal(playKeys);
        }
    }

    /**
     * An empty key collection means the data holds nothing playable, so every proxy is released.
     * Otherwise a proxy is released only if its key is gone, it is small screen, and it was not
     * marked to keep playing after its data is removed. A copy is iterated so releases may change
     * the active list.
     */
    private void releaseNoLongerExistPlayersInternal(final Collection<String> playKeys) {
        if (AttachableUtils.isEmpty(playKeys)) {
            releaseAllPlayerProxy();
        } else {
            final List<AttachPlayerProxy> playerProxies = new ArrayList<>(mActivePlayerProxyList);
            for (AttachPlayerProxy playerProxy : playerProxies) {
                String playKey = playerProxy.getPlayKey();
                //可能itemView已经被移除，但是playerProxy没有释放
                if (!playKeys.contains(playKey) && playerProxy.isSmallScreen() && !playerProxy.isKeepPlayDataRemoved()) {
                    AttachPlayLog.d(TAG, "releaseNoLongerExistPlayers with key = " + playKey);
                    playerProxy.release();
                }
            }
        }
    }

    /**
     * Releases small-screen proxies whose item is not among the current on-screen items, unless
     * the proxy is set to keep playing when scrolled out. A proxy whose key maps to no visible
     * item gets a null item, which the list does not contain, so it is released under the same
     * conditions. Removing through the iterator keeps the loop valid while the list shrinks.
     */
    private void releasePlayerNotOnScreen(List<IAttachableItem> currentAttachableItems) {
        AttachPlayLog.i(TAG, "releasePlayerNotOnScreen: PlayerProxy="
                + hashCode() + " count=" + mActivePlayerProxyList.size());
        Iterator<AttachPlayerProxy> iterator = mActivePlayerProxyList.iterator();
        while (iterator.hasNext()) {
            AttachPlayerProxy playerProxy = iterator.next();
            String playKey = playerProxy.getPlayKey();
            IAttachableItem attachableItem = mAttachableSupplierManager.findVisibleItemByPlayKey(playKey);
            // 如果该itemView不在当前可见列表内，且player未设置滑出后继续播放、处于小屏，则视频需要释放
            if (!currentAttachableItems.contains(attachableItem) && !playerProxy.isKeepPlayScrolledOut() && playerProxy.isSmallScreen()) {
                iterator.remove();
                playerProxy.release();
            }
        }
        AttachPlayLog.i(TAG, "releasePlayerNotOnScreen: after release,PlayerProxy="
                + hashCode() + " count=" + mActivePlayerProxyList.size());
    }

    /**
     * Only acts when the global config enables releasing sub players. For each item belonging to
     * the nested supplier, its cached view mappings are dropped, and its player is released unless
     * it is in float mode.
     */
    private void releaseSubAttachableItem(IAttachableSupplier subIAttachableSupplier) {
        if (!AttachableConfig.getInstance().isReleaseSubPlayer()) {
            return;
        }

        if (subIAttachableSupplier == null || mAttachableSupplierManager == null) {
            return;
        }

        final Set<IAttachableItem> subItems = mAttachableSupplierManager.getItemListBySupplier(subIAttachableSupplier);
        if (null == subItems || subItems.isEmpty()) {
            return;
        }

        for (IAttachableItem subItem : subItems) {
            if (null == subItem) {
                continue;
            }
            //移除内部浮窗
            removeSubViewByAttachItem(subItem);
            if (!subItem.isFloatMode()) {
                releasePlayer(subItem);
            }
        }
    }


    /**
     * Frees room before a new small-screen play: while the active count is at or above
     * mMaxPlayCount, proxies are released in the order the sorter leaves the copy. The loop
     * rereads the live list size each pass, so it stops as soon as the count falls below the limit
     * or the copy runs out.
     */
    private void releaseSuitablePlayer() {
        if (mActivePlayerProxyList.size() < mMaxPlayCount) {
            return;
        }

        int size = mActivePlayerProxyList.size();
        if (size >= mMaxPlayCount) {
            ArrayList<AttachPlayerProxy> maxExposurePlayerProxyList = new ArrayList<>(mActivePlayerProxyList);
            // 对当前播放器列表根据播放器关联的view曝光程度进行排序
            mExposureRateSorter.sortPlayers(maxExposurePlayerProxyList);

            // 按排序依次释放，直到播放器数量小于mMaxPlayCount
            Iterator<AttachPlayerProxy> iter = maxExposurePlayerProxyList.iterator();
            while (iter.hasNext() && mActivePlayerProxyList.size() >= mMaxPlayCount) {
                AttachPlayerProxy playerProxy = iter.next();
                playerProxy.release();
            }
        }
    }

    /**
     * Drops every cached view entry whose item is the given object, compared by identity, so one
     * item bound to several views loses all of them.
     */
    private void removeSubViewByAttachItem(IAttachableItem item) {
        if (null == mAttachableItemMap || null == mAttachableItemMap.entrySet()) {
            return;
        }

        Iterator<Map.Entry<View, IAttachableItem>> iterator = mAttachableItemMap.entrySet().iterator();
        if (null == iterator) {
            return;
        }

        while (iterator.hasNext()) {
            Map.Entry<View, IAttachableItem> objEntry = iterator.next();
            if (null == objEntry) {
                continue;
            }

            if (objEntry.getValue() == item) {
                iterator.remove();
            }
        }
    }

    public static void unHack(Activity activity) {
        KeyHacker.getInstance().unHack(activity);
    }

    /**
     * Undoes bindIAttachableSupplier: removes the observers, forgets the adapter view's supplier
     * mapping and restores the hierarchy listener of that view.
     */
    private void unbindIAttachableSupplier(IAttachableSupplier IAttachableSupplier) {
        if (null != IAttachableSupplier) {
            IAttachableSupplier.removeOnScrollListener(this);
            IAttachableSupplier.removeDataSetObserver(this);
            ViewGroup adapterView = IAttachableSupplier.getRealAdapterView();

            mSupplierParentMap.remove(adapterView);
            OnHierarchyChangeListenerWrapper.reset(adapterView);
        }
    }

    /**
     * 为播放器的播放事件中心添加事件处理器，该接口一般产生于页面模块中，用于和播放器交互
     *
     * @param handler 事件处理器
     */
    public void addEventHandler(IPlayerEventHandler<Object> handler) {
        mPlayerEventDispatcher.addEventHandler(handler);
    }

    /**
     * Duplicate registrations are ignored, so each listener is told of destroy once.
     */
    public void addOnDestroyListener(OnDestroyListener listener) {
        if (!mOnDestroyListeners.contains(listener)) {
            mOnDestroyListeners.add(listener);
        }
    }

    public void attachOnGlobalLayout() {
        Toolkit.let(mPlayerLayoutController, new Consumer<PlayerLayoutController>() {
            @Override
            public void accept(PlayerLayoutController playerLayoutController) {
                playerLayoutController.attachOnGlobalLayout();
            }
        });
    }

    /**
     * 检查构造参数
     *
     * @param builder
     */
    protected void checkBuildParams(AttachableBuilder builder) {
        builder.checkParams();
    }

    public void detachOnGlobalLayout() {
        Toolkit.let(mPlayerLayoutController, new Consumer<PlayerLayoutController>() {
            @Override
            public void accept(PlayerLayoutController playerLayoutController) {
                playerLayoutController.detachOnGlobalLayout();
            }
        });
    }

    @Override
    public void dispatchPlayerEvent(AttachPlayerProxy playerProxy, int eventId, Object obj) {
        switch (eventId) {
            // 播放完成
            case 10000: {
                String playKey = playerProxy.getPlayKey();
                IAttachableItem playerItem = mAttachableSupplierManager.findVisibleItemByPlayKey(playKey);
                onPlayCompletion(playerItem, playKey);
            }
            break;
            // 切换大小屏
            case 10001: {
                SwitchScreenModeStruct switchScreenModeStruct = (SwitchScreenModeStruct) obj;
                boolean isSmallScreen = switchScreenModeStruct.isSmallScreenMode;
                if (!isSmallScreen) {
                    releaseExcept(playerProxy);
                } else {
                    mCurrentFullScreenPlayerProxy = null;
                }

                if (isSmallScreenMode != isSmallScreen) {
                    isSmallScreenMode = isSmallScreen;
                    final boolean needWaitConfigurationChange = switchScreenModeStruct.needWaitConfigurationChange;
                    onSwitchScreenMode(playerProxy, isSmallScreen, needWaitConfigurationChange);
                }
            }
            break;
            // 释放指定播放器
            case 10002: {
                final String playKey = (String)obj;
                AttachPlayerProxy targetPlayerProxy = getPlayerProxy(playKey);
                Toolkit.let(targetPlayerProxy, new Consumer<AttachPlayerProxy>() {
                    @Override
                    public void accept(AttachPlayerProxy attachPlayerProxy) {
                        attachPlayerProxy.release();
                    }
                });
            }
            break;
        }

        mPlayerEventDispatcher.dispatchEvent(playerProxy.getPlayKey(), eventId, obj);
    }

    /**
     * 将播放事件发送给播放器
     *
     * @param playKey
     * @param eventId
     * @param obj
     */
    public void dispatchToPlayer(String playKey, int eventId, Object obj) {
        // Silently does nothing when no active proxy has the key.
        AttachPlayerProxy playerProxy = getPlayerProxy(playKey);
        if (null != playerProxy) {
            playerProxy.dispatchToPlayer(eventId, obj);
        }
    }

    /**
     * 设置是否开启遍历
     *
     * @param enableTravel
     */
    public void enableTravels(boolean enableTravel) {
        mEnableTravels = enableTravel;
    }

    public IAttachableItem findVisibleItemByPlayKey(String playKey) {
        return mAttachableSupplierManager.findVisibleItemByPlayKey(playKey);
    }

    /**
     * 获取播放宿主管理器
     *
     * @return
     */
    public IAttachableSupplier getAdapterViewSupplier() {
        return mAdapterViewSupplier;
    }

    public AttachContext getAttachContext() {
        return mAttachContext;
    }

    public Component<?> getComponent() {
        return mComponent;
    }

    /**
     * 获通过Fragment传入时上下文时，当前生命周期的状态
     */
    public int getCurrentLifecycleState() {
        // Falls back to 9 when there is no lifecycle helper; isPageResume compares this value with
        // 5.
        return mLifeCycleHelper != null ? mLifeCycleHelper.getCurrentLifeState() : 9;
    }

    public PlayerEventDispatcher getEventDispatcher() {
        return mPlayerEventDispatcher;
    }

    /**
     * Resolves the item shown by a child view. The cache is read first; during removal nothing
     * else is tried. Otherwise the child is used if it is itself an item, else the supplier's
     * visible item at the converted index, else the adapter data lookup. A found item is cached
     * against the child. A null supplier, as for a parent that was never bound, yields null.
     */
    public IAttachableItem getIAttachableItemByView(View parent, View child,
                                                    IAttachableSupplier IAttachableSupplier, boolean isRemoveProcess) {
        if (IAttachableSupplier == null) {
            return null;
        }
        IAttachableItem attachableItem = mAttachableItemMap.get(child);
        if (!isRemoveProcess && (null == attachableItem)) {
            if (child instanceof IAttachableItem) {
                attachableItem = (IAttachableItem) child;
            } else if (parent instanceof ViewGroup) {
                ViewGroup parentVG = (ViewGroup) parent;
                final int indexOfChild = parentVG.indexOfChild(child);
                final int finalIndex = convertIndex(child, IAttachableSupplier, parentVG, indexOfChild);
                AttachPlayLog.d(TAG, new AttachPlayLog.ILogSupplier() {
                    @Override
                    public String getMsg() {
                        return "onChildViewAdded,getIAttachableItemByView,parent=" + parent.hashCode() + AttachableUtils.getViewTreeLogInfo(parentVG) + ",child=" + child.hashCode() + ",indexOfChild=" + finalIndex;
                    }
                });
                attachableItem = IAttachableSupplier.getVisibleChildAt(finalIndex);
                if (attachableItem == null) {
                    attachableItem = getAttachableItemByChild(parent, child, IAttachableSupplier);
                }

                AttachPlayLog.d(TAG, "attachableItem=" + attachableItem);
            }

            if (attachableItem != null) {
                mAttachableItemMap.put(child, attachableItem);
            }
        }

        return attachableItem;
    }

    public float getItemViewExposureRate(final IAttachableItem itemView) {
        // Returns 0 when there is no sorter.
        return Toolkit.transform(mExposureRateSorter, 0f, new Function<ExposureRateSorter, Float>() {
            @Override
            public Float invoke(ExposureRateSorter exposureRateSorter) {
                return exposureRateSorter.computeViewExposureRate(itemView);
            }
        });
    }

    /**
     * Picks the active proxy whose visible item has the highest exposure. The comparison is strict
     * and starts at 0, so proxies at exposure 0 or with no visible item are never chosen, ties
     * keep the earlier proxy, and null comes back when no proxy qualifies. A copy is iterated so
     * the active list is not walked directly.
     */
    protected AttachPlayerProxy getMaxExposurePlayerProxy() {
        if (mActivePlayerProxyList.isEmpty()) {
            return null;
        }
        AttachPlayerProxy maxExposurePlayerProxy = null;
        float maxExposure = 0f;
        LinkedList<AttachPlayerProxy> players = new LinkedList<>(mActivePlayerProxyList);
        for (AttachPlayerProxy player : players) {
            IAttachableItem item = mAttachableSupplierManager.findVisibleItemByPlayKey(player.getPlayKey());
            if (item == null) {
                continue;
            }
            float exposure = mExposureRateSorter.computeViewExposureRate(item);
            if (exposure > maxExposure) {
                maxExposure = exposure;
                maxExposurePlayerProxy = player;
            }
        }
        return maxExposurePlayerProxy;
    }

    public int getMaxPlayCount() {
        return mMaxPlayCount;
    }

    /**
     * 获取当前屏幕内播放器的集合
     *
     * @return 当前屏幕内播放器的集合
     */
    public LinkedList<IAttachableItem> getPlayViewOnScreen() {
        // Returns the live list, which performTravelsInternal replaces with a new list and other
        // paths clear.
        return mPlayerItemViewsOnScreen;
    }

    /**
     * An empty key never matches; otherwise the first active proxy with an equal key is returned.
     */
    public AttachPlayerProxy getPlayerProxy(String playKey) {
        if (TextUtils.isEmpty(playKey)) {
            return null;
        }

        for (AttachPlayerProxy playerProxy : mActivePlayerProxyList) {
            if (playerProxy.getPlayKey().equals(playKey)) {
                return playerProxy;
            }
        }

        return null;
    }

    public List<AttachPlayerProxy> getPlayerProxyList() {
        return mActivePlayerProxyList;
    }

    void handleOnActivityCreate() {
        AttachPlayLog.d(TAG, "handleOnActivityCreate " + hashCode());
        dispatchLifecycleChange(3);
    }

    /**
     * Starts a fresh lifecycle record. If the component now belongs to another Activity, the
     * manager is unregistered from the key hacker under the old one and every proxy is re-attached
     * to the new one; it is then registered under the current Activity before the attach hook and
     * state 0 are dispatched.
     */
    void handleOnAttach() {
        mCalled = 0;

        AttachPlayLog.d(TAG, "handleOnAttach " + hashCode());

        if (mComponent.getActivity() != mActivity) {
            KeyHacker.getInstance().removeManager(mActivity, this);
            mActivity = mComponent.getActivity();
            AttachableUtils.visit(mActivePlayerProxyList, new AttachableUtils.Visitor<AttachPlayerProxy>() {
                @Override
                public void onVisit(@NonNull AttachPlayerProxy item) {
                    item.attach(mActivity);
                }
            });
        }
        KeyHacker.getInstance().addManager(mActivity, this);

        onPageAttach(mActivity);
        dispatchLifecycleChange(0);
    }

    void handleOnCreate() {
        AttachPlayLog.d(TAG, "handleOnCreate " + hashCode());
        dispatchLifecycleChange(1);
    }

    /**
     * Visibility monitoring starts here, from the view creation step onwards.
     */
    void handleOnCreateView() {
        AttachPlayLog.d(TAG, "handleOnCreateView " + hashCode());
        dispatchLifecycleChange(2);
        VisibilityScanner.getInstance().monitor(this);
    }

    /**
     * Tears everything down first, then dispatches state 9 to the proxies that remain.
     */
    void handleOnDestroy() {
        AttachPlayLog.d(TAG, "handleOnDestroy " + hashCode());
        performOnDestroy();
        dispatchLifecycleChange(9);
    }

    /**
     * Before the page is destroyed, any of states 4 to 7 whose bit is not set is replayed with
     * both its hook and a proxy dispatch, so proxies always see start, resume, pause and stop in
     * order. For example, after resume with no pause, states 6 and 7 are replayed. The record is
     * then cleared.
     */
    void handleOnDestroyView() {
        AttachPlayLog.d(TAG, "handleOnDestroyView " + hashCode());

        //确保页面start到stop的生命周期均被触发
        for (int state = 4; state <= 7; state++) {
            if (!called(1 << state)) {
                onLifeCycleState(state);
                dispatchLifecycleChange(state);
            }
        }

        onPageDestroy();

        dispatchLifecycleChange(8);

        VisibilityScanner.getInstance().unMonitor(this);

        mCalled = 0;
    }

    /**
     * After state 10 the manager is removed from the key hacker and forgets the Activity, which
     * makes queued idle traversals do nothing.
     */
    void handleOnDetach() {
        AttachPlayLog.d(TAG, "handleOnDetach " + hashCode());

        dispatchLifecycleChange(10);

        KeyHacker.getInstance().removeManager(mActivity, this);
        mActivity = null;
    }

    void handleOnOrientationLandscape() {
        // Layout is told the opposite flag of the configuration hook; state 11 is then sent to
        // proxies, which ignore it in dispatchLifecycleChange.
        AttachPlayLog.d(TAG, "handleOnOrientationLandscape " + hashCode());

        onActivityConfigurationChange(true);
        mPlayerLayoutController.onConfigureChanged(false);

        dispatchLifecycleChange(11);
    }

    void handleOnOrientationPortrait() {
        AttachPlayLog.d(TAG, "handleOnOrientationPortrait " + hashCode());

        onActivityConfigurationChange(false);
        mPlayerLayoutController.onConfigureChanged(true);

        dispatchLifecycleChange(12);
    }

    /**
     * Pause and stop are only forwarded while visible; an invisible page already went through them
     * in onVisibilityChange.
     */
    void handleOnPause() {
        AttachPlayLog.d(TAG, "handleOnPause " + hashCode());
        if (isVisible()) {
            onPagePause();
            dispatchLifecycleChange(6);
        }
    }

    void handleOnResume() {
        AttachPlayLog.d(TAG, "handleOnResume " + hashCode());
        // Clearing the pause bit lets handleOnDestroyView replay pause if the page is later
        // destroyed without one.
        cancelCalled(1 << 6);

        if (isVisible()) {
            onPageResume();
            mPlayerLayoutController.refreshScreenSize();
            dispatchLifecycleChange(5);
        }
    }

    void handleOnStart() {
        AttachPlayLog.d(TAG, "handleOnStart " + hashCode());
        // Clearing the stop bit lets handleOnDestroyView replay stop if the page is later
        // destroyed without one.
        cancelCalled(1 << 7);

        if (isVisible()) {
            onPageStart();
            dispatchLifecycleChange(4);
        }
    }

    void handleOnStop() {
        AttachPlayLog.d(TAG, "handleOnStop " + hashCode());
        if (isVisible()) {
            onPageStop();
            dispatchLifecycleChange(7);
        }
    }

    /**
     * The proxy joins the active list before init so it is already counted and findable while it
     * sets up; its event handler is bound last for the given item.
     */
    protected AttachPlayerProxy initPlayerProxy(ViewPlayParams params, IAttachableItem attachableItem) {
        AttachPlayerProxy playerProxy = instantiatePlayerProxy(params);
        if (playerProxy != null) {
            mActivePlayerProxyList.add(playerProxy);
            playerProxy.init(mActivity, this, params);
            mPlayerEventDispatcher.onBindPlayerEventHandler(playerProxy, attachableItem);
        }
        return playerProxy;
    }

    /**
     * Returns null when params or their proxy type are missing, so initPlayerProxy adds nothing.
     */
    protected AttachPlayerProxy instantiatePlayerProxy(ViewPlayParams params) {
        AttachPlayerProxy playerProxy = null;
        if (params != null && params.getPlayerProxyType() != null) {
            playerProxy = (AttachPlayerProxy) AttachableUtils.instantiate(params.getPlayerProxyType());
        }
        return playerProxy;
    }

    /**
     * 检查该页面视频/图文内容滚动，自动播放是否开启
     *
     * @return true 开启 滑动自动总动播放，false 未开启自动滑动播放
     */
    public boolean isDetectOnScroll() {
        return mDetectOnScroll;
    }

    public boolean isEnableTravels() {
        return mEnableTravels;
    }

    public boolean isPageResume() {
        return getCurrentLifecycleState() == 5;
    }

    public boolean isSmallScreenMode() {
        return isSmallScreenMode;
    }

    /**
     * True when any active proxy already has this key, whether or not it is playing.
     */
    public boolean isVideoLoaded(String playKey) {
        boolean ret = false;
        AttachPlayerProxy playerProxy = getPlayerProxy(playKey);
        if (null != playerProxy) {
            ret = true;
        }
        return ret;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public synchronized boolean loadVideo(ViewPlayParams viewPlayParams) {
        return loadVideo(viewPlayParams, mAdapterViewSupplier);
    }

    /**
     * Creates the proxy, sends it attach (state 0), loads the video, then sends states 4 through
     * the current state; reached from loadVideo the state is 5, so the proxy gets start and
     * resume. Success requires the proxy to be unreleased and still active after all this, so a
     * release during loading yields false.
     */
    protected boolean loadVideoInternal(ViewPlayParams viewPlayParams, IAttachableSupplier adapterViewSupplier) {
        boolean ret = false;
        AttachPlayerProxy playerProxy = initPlayerProxy(viewPlayParams,
                mAttachableSupplierManager.findVisibleItemByPlayKey(viewPlayParams.getPlayKey()));
        if (playerProxy != null) {
            moveToState(playerProxy, 0, 0);
            playerProxy.createAndLoadVideo(isSmallScreenMode);
            moveToState(playerProxy, 4, getCurrentLifecycleState());
            // In full-screen mode, whatever proxy is recorded as full screen is released and
            // replaced by the one just loaded.
            if (!isSmallScreenMode) {
                if (null != mCurrentFullScreenPlayerProxy) {
                    mCurrentFullScreenPlayerProxy.release();
                }
                mCurrentFullScreenPlayerProxy = playerProxy;
            }
            delayPreloadPlayer(adapterViewSupplier, viewPlayParams.getPlayKey());

            if (!playerProxy.isReleased() && mActivePlayerProxyList.contains(playerProxy)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Sends each state from from to to inclusive to one proxy; nothing is sent when from is
     * greater than to.
     */
    protected void moveToState(AttachPlayerProxy playerProxy, int from, int to) {
        if (from <= to) {
            for (int i = from; i <= to; i++) {
                dispatchLifecycleChange(i, playerProxy);
            }
        }
    }

    /**
     * it will call when an item view attach to IAttachableSupplier
     */
    public void onBindIAttachableItem(IAttachableItem attachableItem) {
        // Marks the supplier's children as changed, hands the item its event handler and this
        // manager, and binds any nested supplier so lists inside items are tracked too.
        mAttachableSupplierManager.onChildViewChanged();

        attachableItem.onBindPlayerEventHandler(getPlayerEventHandler(attachableItem));
        attachableItem.bindAttachPlayManager(this);

        Toolkit.let(attachableItem.getSubIAttachableSupplier(), new Consumer<IAttachableSupplier>() {
            @Override
            public void accept(IAttachableSupplier subSupplier) {
                bindIAttachableSupplier(subSupplier);
            }
        });
    }

    @Override
    public void onChanged(IAttachableSupplier attachableSupplier) {
        performTraversalOnDataChanged(attachableSupplier, true);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        EventCollector.getInstance().onChildViewAdded(parent, child);
        final IAttachableSupplier attachableSupplier = mSupplierParentMap.get(parent);
        final IAttachableItem attachableItem = getIAttachableItemByView(parent, child, attachableSupplier, false);
        if (null != attachableItem) {
            onBindIAttachableItem(attachableItem);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        EventCollector.getInstance().onChildViewRemoved(parent, child);
        final IAttachableSupplier attachableSupplier = mSupplierParentMap.get(parent);
        final IAttachableItem attachableItem = getIAttachableItemByView(parent, child, attachableSupplier, true);
        mAttachableItemMap.remove(child);
        if (null == attachableItem) {
            return;
        }

        mAttachableSupplierManager.onChildViewChanged();

        Toolkit.let(attachableItem.getSubIAttachableSupplier(), new Consumer<IAttachableSupplier>() {
            @Override
            public void accept(IAttachableSupplier subSupplier) {
                unbindIAttachableSupplier(subSupplier);
            }
        });

        if (!attachableItem.isFloatMode()) {
            // 浮窗模式下的item不在此处释放播放器
            releasePlayer(attachableItem);
        }

        //如果该item包含subIAttachableSupplier，需要将其中的播控消除
        releaseSubAttachableItem(attachableItem.getSubIAttachableSupplier());
    }

    /**
     * Detaches layout, observers and hierarchy listener, resets shared play data and stops the
     * preload manager; proxies themselves are released by performOnDestroy afterwards.
     */
    protected void onDestroy() {
        Toolkit.let(mPlayerLayoutController, new Consumer<PlayerLayoutController>() {
            @Override
            public void accept(PlayerLayoutController playerLayoutController) {
                playerLayoutController.onDestroy();
            }
        });
        unbindIAttachableSupplier(mAdapterViewSupplier);
        cleanAttachContext();

        Toolkit.let(mPreloadManager, new Consumer<IPreloadManager>() {
            @Override
            public void accept(IPreloadManager iPreloadManager) {
                iPreloadManager.onDestroy();
            }
        });
    }

    @Override
    public void onItemRangeChanged(IAttachableSupplier attachableSupplier, int positionStart,
                                   int itemCount) {
        performTraversalOnDataChanged(attachableSupplier, true);
    }

    @Override
    public void onItemRangeChanged(IAttachableSupplier attachableSupplier, int positionStart, Object payload,
                                   int itemCount) {
        performTraversalOnDataChanged(attachableSupplier, true);
    }

    @Override
    public void onItemRangeInserted(IAttachableSupplier attachableSupplier, int positionStart,
                                    int itemCount) {
        // Inserts and moves skip the release check when the experiment flag is on; changes and
        // removals always check.
        performTraversalOnDataChanged(attachableSupplier, !AttachPlayExpHelper.isOptSupplierDataChangeReleaseProxy());
    }

    @Override
    public void onItemRangeMoved(IAttachableSupplier attachableSupplier, int fromPosition,
                                 int toPosition, int itemCount) {
        performTraversalOnDataChanged(attachableSupplier, !AttachPlayExpHelper.isOptSupplierDataChangeReleaseProxy());
    }

    @Override
    public void onItemRangeRemoved(IAttachableSupplier attachableSupplier, int positionStart,
                                   int itemCount) {
        performTraversalOnDataChanged(attachableSupplier, true);
    }

    /**
     * 接收KeyEvent dispatch过来的事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first proxy in list order that consumes the key ends the search.
        for (AttachPlayerProxy playerProxy : mActivePlayerProxyList) {
            boolean ret = playerProxy.onKeyDown(keyCode, event);
            if (ret) {
                return ret;
            }
        }
        return false;
    }

    /**
     * 接收KeyEvent dispatch过来的事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        for (AttachPlayerProxy playerProxy : mActivePlayerProxyList) {
            boolean ret = playerProxy.onKeyUp(keyCode, event);
            if (ret) {
                return ret;
            }
        }
        return false;
    }

    @Override
    public void onPlayerCreated(AttachPlayerProxy playerProxy) {
        mPlayerLayoutController.onPlayerCreated(playerProxy);
    }

    @Override
    public void onReleasePlayerProxy(AttachPlayerProxy playerProxy) {
        // Clearing the on-screen list makes the next traversal treat the screen as changed and try
        // to start play again. The proxy is detached from layout and removed from the active list
        // before its own release runs, then its handlers and cached params are dropped.
        mPlayerItemViewsOnScreen.clear();
        mPlayerLayoutController.releasePlayerProxy(playerProxy);
        mActivePlayerProxyList.remove(playerProxy);

        playerProxy.performRelease();
        mPlayerEventDispatcher.releasePlayerProxy(playerProxy);
        if (mFunctionalConfig.isOpenPlayParamsCache()) {
            AttachableUtils.removeCachePlayParamsByContext(mAttachContext, playerProxy.getPlayKey());
        }
    }

    @Override
    public void onRequestLayoutAllPlayerViews() {
        mPlayerLayoutController.requestLayout();
    }

    @Override
    public void onScrollStateChanged(IAttachableSupplier attachableSupplier, int scrollState) {
        if (mFunctionalConfig.isNotMonitorOnScrollStateChanged()) {
            return;
        }

        // 滑动停止
        if (scrollState == 0) {
            AttachPlayLog.i(TAG, "onScrollStateChanged IDLE");
            performPendingPlayerPreload();
            performTravels(attachableSupplier);
        }
    }

    @Override
    public void onScrolled(IAttachableSupplier attachableSupplier) {
        if (!mPlayerLayoutController.isHasInitGestureLayout() && mFunctionalConfig.isNotMonitorOnScrolled()) {
            return;
        }

        mPlayerLayoutController.onScrollChanged(attachableSupplier);

        if (mDetectOnScroll) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - mScrollStartTime) > DEFAULT_SCROLL_INTERVAL) {
                mScrollStartTime = currentTime;
                performTravels(attachableSupplier);
            }
        }
    }

    protected void onSwitchScreenMode(AttachPlayerProxy playerProxy, boolean isSmallScreen, boolean needWaitConfigurationChange) {
        mPlayerLayoutController.switchScreenMode(playerProxy, !isSmallScreen, needWaitConfigurationChange);
    }

    /**
     * Replays lifecycle states to match the new visibility. Becoming visible with current state 5
     * dispatches 4 and 5; becoming hidden with state 5 dispatches 6 and 7. If the range is empty,
     * such as visible with a state below 4 or hidden at state 7, nothing is dispatched. When
     * visible again, every proxy is preloaded and the listener is told last.
     */
    void onVisibilityChange(boolean isVisible) {
        mIsVisible = isVisible;

        int from = getCurrentLifecycleState();
        int to = from;
        if (isVisible) {
            from = 4;
        } else {
            from++;
            to = 7;
        }

        for (int i = from; i <= to; i++) {
            dispatchLifecycleChange(i);
        }

        // 变为可见时重新预加载
        if (isVisible) {
            AttachableUtils.visit(mActivePlayerProxyList, new AttachableUtils.Visitor<AttachPlayerProxy>() {
                @Override
                public void onVisit(@NonNull AttachPlayerProxy item) {
                    String playKey = item.getPlayKey();
                    preLoadPlayer(playKey);
                    preLoadData(playKey);
                }
            });
        }

        if (null != mVisibilityChangeListener) {
            mVisibilityChangeListener.onVisibilityChange(this, isVisible);
        }
    }

    /**
     * Order matters: helpers and bindings are torn down first, then every proxy is released, and
     * destroy listeners are told last.
     */
    void performOnDestroy() {

        onDestroy();
        releaseAllPlayerProxy();

        for (OnDestroyListener onDestroyListener : mOnDestroyListeners) {
            onDestroyListener.onDestroy(this);
        }
    }

    /**
     * When the manager reports the on-screen views changed, the traversal is posted to the
     * container view so it runs after the pending layout pass; otherwise it runs now. One runnable
     * instance is reused and its supplier overwritten, so any queued run uses the most recently
     * set supplier.
     */
    public synchronized void performTravels(IAttachableSupplier supplier) {
        //update the item views on screen.
        if (mAttachableSupplierManager.updateItemViewsOnScreen(supplier)) {
            if (null == mTravelsPostRunnable) {
                mTravelsPostRunnable = new TravelsPostRunnable();
            }

            mTravelsPostRunnable.setSupplier(supplier);
            supplier.getContainerView().post(mTravelsPostRunnable);
        } else {
            performTravelsInternal(supplier);
        }
    }

    public synchronized void performTravels() {
        performTravels(mAdapterViewSupplier);
    }

    /**
     * Does nothing when traversal is disabled, in full-screen mode or while invisible. It ranks
     * the visible items by exposure, releases players that scrolled out, and only if the ranked
     * list differs from the previous one runs the focus hook, stores a copy and starts play. The
     * copy is stored before startNewPlay because that method empties the list it is given.
     */
    protected synchronized void performTravelsInternal(IAttachableSupplier IAttachableSupplier) {
        if (!isEnableTravels()) {
            return;
        }

        if (!isSmallScreenMode || !isVisible()) {
            return;
        }

        // get play item views inbox and sort by exposure rate
        LinkedList<IAttachableItem> inBoxSortedAttachableItemList = new LinkedList<>(mAttachableSupplierManager.
                getSortedVisibleItems(mExposureRateSorter));

        releasePlayerNotOnScreen(inBoxSortedAttachableItemList);

        // 判断是否屏幕内播放焦点发生改变，若没有，则直接返回
        if (!focusChange(inBoxSortedAttachableItemList)) {
            return;
        }

        onFocusChange(inBoxSortedAttachableItemList, mPlayerItemViewsOnScreen);
        mPlayerItemViewsOnScreen = new LinkedList<>(inBoxSortedAttachableItemList);
        startNewPlay(inBoxSortedAttachableItemList, IAttachableSupplier);
    }

    public void performTraversalDelay(IAttachableSupplier supplier) {
        // The idle handler is added to the queue of the calling thread's looper, so this must be
        // called on a looper thread such as the main thread.
        Looper.myQueue().addIdleHandler(new DelayIdleHandler(this, supplier));
    }

    public void performTraversalDelay() {
        performTraversalDelay(mAdapterViewSupplier);
    }

    public IPlayerEventHandler getPlayerEventHandler(String playKey) {
        // Returns null for an empty key or when there is no dispatcher.
        if (!TextUtils.isEmpty(playKey) && mPlayerEventDispatcher != null) {
            return mPlayerEventDispatcher.getHandler(playKey);
        }
        return null;
    }

    protected void preLoadData(String playKey) {
        if (TextUtils.isEmpty(playKey)) {
            AttachPlayLog.i(TAG, "preLoadData, playKey is null!");
            return;
        }
        AttachPlayLog.i(TAG, "preLoadData,playKey=" + playKey);
        Toolkit.let(mPreloadManager, new Consumer<IPreloadManager>() {
            @Override
            public void accept(IPreloadManager iPreloadManager) {
                iPreloadManager.preloadData(playKey);
            }
        });
    }

    protected void preLoadPlayer(String playKey) {
        if (TextUtils.isEmpty(playKey)) {
            AttachPlayLog.i(TAG, "preLoadPlayer, playKey is null");
            return;
        }

        AttachPlayLog.i(TAG, "preLoadPlayer,playKey=" + playKey);
        Toolkit.let(mPreloadManager, new Consumer<IPreloadManager>() {
            @Override
            public void accept(IPreloadManager iPreloadManager) {
                iPreloadManager.preloadMediaPlayer(playKey);
            }
        });
    }

    /**
     * Iterates a copy because releasing proxies may change the active list.
     */
    public void releaseAllPlayerProxy() {
        for (AttachPlayerProxy playerProxy : new ArrayList<>(mActivePlayerProxyList)) {
            playerProxy.release();
        }
    }

    /**
     * Releases the proxy whose key matches the item's play key; nothing happens if no proxy has
     * it.
     */
    public void releasePlayer(IAttachableItem attachableItem) {
        final String playKey = getItemViewPlayKey(attachableItem);
        AttachPlayerProxy attachPlayerProxy = getPlayerProxy(playKey);
        if (null != attachPlayerProxy) {
            attachPlayerProxy.release();
        }
    }

    public void removeHandler(IPlayerEventHandler handler) {
        mPlayerEventDispatcher.removeHandler(handler);
    }

    public void setContinuePlayListener(IContinuePlayListener playListener) {
        mContinuePlayController.setContinuePlayListener(playListener);
    }

    /**
     * 设置是否在滑动中检测并自动播放
     *
     * @param detectOnScroll
     */
    public void setDetectOnScroll(boolean detectOnScroll) {
        this.mDetectOnScroll = detectOnScroll;
    }

    public void setIPlayerPreloadListener(final IPlayerPreloadListener playerPreloadListener) {
        Toolkit.let(mPreloadManager, new Consumer<IPreloadManager>() {
            @Override
            public void accept(IPreloadManager iPreloadManager) {
                iPreloadManager.setPlayerPreloadListener(playerPreloadListener);
            }
        });
    }

    /**
     * 设置最大同时播放视频的数量，小于0时忽略
     *
     * @param count
     */
    public void setMaxPlayCount(int count) {
        // Negative counts are ignored; 0 is accepted and then stops startNewPlay from starting
        // anything and makes small-screen loadVideo refuse every play.
        if (count >= 0) {
            mMaxPlayCount = count;
        }
    }

    /**
     * Starts monitoring the first time; later calls ask the scanner to detect visibility for the
     * given Activity again.
     */
    public void startCheckingVisibility(Activity activity) {
        VisibilityScanner scanner = VisibilityScanner.getInstance();
        if (!scanner.isMonitoring(this)) {
            scanner.monitor(this);
        } else {
            scanner.startDetecting(activity);
        }
    }

    /**
     * 开启新的播放,将优先级最高的num个播放器开启
     *
     * @param viewItems 播放列表
     */
    public void startNewPlay(LinkedList<IAttachableItem> viewItems, @NonNull IAttachableSupplier itemSupplier) {
        // 记录当前开启新播放的个数
        int newPlayCount = 0;
        // 只要当前队列有播放器等待开启，并且当前开启个数小于目标开启数量
        while (viewItems.size() > 0 && newPlayCount < mMaxPlayCount) {
            // Items are taken from the front, highest priority first, and the list is consumed.
            // With mMaxPlayCount 2, an already loaded first item counts as one and a successful
            // load of the second makes two, ending the loop; a failed load does not count, so the
            // next item is tried.
            IAttachableItem itemView = viewItems.pollFirst();

            float exposure = mExposureRateSorter.computeViewExposureRate(itemView);

            if (!canStartNewPlay(exposure, itemView)) {
                AttachPlayLog.e(TAG, "startNewPlay not start new play.\n itemView "
                        + itemView + " exposureRate " + exposure);
                // A refused item ends the whole pass, so lower-ranked items are not tried either.
                break;
            }

            String playKey = getItemViewPlayKey(itemView);

            if (!isVideoLoaded(playKey)) {
                ViewPlayParams viewPlayParams = itemView.getPlayParams();
                if (null != viewPlayParams) {
                    boolean playSuccess = loadVideo(viewPlayParams, itemSupplier);

                    if (playSuccess) {
                        newPlayCount++;
                    }
                }

            } else {
                newPlayCount++;
            }

            // Data is preloaded for each item examined, whether it was loaded now, already loaded
            // or failed to load.
            preLoadData(playKey);
        }

        // When nothing played, the stored on-screen list is cleared so the next traversal sees a
        // change and retries.
        if (newPlayCount == 0) {
            mPlayerItemViewsOnScreen.clear();
        }
    }

    /**
     * 加载播放器，并开始视频播放
     *
     * @param viewPlayParams   传入的播放参数
     * @param adapterViewSupplier 处理外部ItemView的Supplier
     * @return true表示播放成功
     */
    public synchronized boolean loadVideo(ViewPlayParams viewPlayParams, IAttachableSupplier adapterViewSupplier) {
        // Visibility checking is started even when the play is then refused.
        if (mComponent != null) {
            startCheckingVisibility(mComponent.getActivity());
        }

        // Plays only start while the page is resumed (state 5) and visible.
        if (!isPageResume() || !isVisible()) {
            return false;
        }

        final boolean canPlay = viewPlayParams.isAutoPlay();
        // 如果是小屏模式，则执行优化播放逻辑
        if (canPlay) {
            if (isSmallScreenMode) {
                releaseSuitablePlayer();
            }
        }

        // Params are cached when enabled even if the play is refused below, including for
        // non-auto-play params.
        if (mFunctionalConfig.isOpenPlayParamsCache()) {
            AttachableUtils.saveViewPlayerParams2Context(mAttachContext, viewPlayParams);
        }

        int activePlayerProxySize = mActivePlayerProxyList.size();

        AttachPlayLog.i(TAG, "loadVideo canPlay " + canPlay + " ,isSmallScreenMode " + isSmallScreenMode + " ,activePlayerProxySize " + activePlayerProxySize + " ,mMaxPlayCount " + mMaxPlayCount);
        // In small screen mode the limit is enforced after releaseSuitablePlayer: with max 1 and
        // one active proxy left unreleased, the count 1 is not below 1 and the play is refused.
        // Full-screen mode ignores the limit.
        if (isSmallScreenMode && activePlayerProxySize >= mMaxPlayCount) {
            return false;
        }

        if (canPlay) {
            return loadVideoInternal(viewPlayParams, adapterViewSupplier);
        }

        return false;
    }

    /**
     * Maps one lifecycle number to the matching proxy call; states 1 to 3 and 9 and above are not
     * forwarded.
     */
    private void dispatchLifecycleChange(int state, AttachPlayerProxy playerProxy) {
        switch (state) {
            case 4:
                playerProxy.performOnPageStart();
                break;
            case 5:
                playerProxy.performOnPageResume();
                break;
            case 6:
                playerProxy.performOnPagePause();
                break;
            case 7:
                playerProxy.performOnPageStop();
                break;
            case 8:
                playerProxy.performOnPageDestroy();
                break;
            case 0:
                playerProxy.performOnPageAttach();
                break;
        }
    }

    /**
     * Continue-play only happens for a visible item that allows a next play; a completion for an
     * off-screen item is ignored here.
     */
    private void onPlayCompletion(IAttachableItem playerItem, String playKey) {
        if (null != playerItem && playerItem.canPlayNext()) {
            // 对播放完成的视频进行连播处理
            mContinuePlayController.onPlayCompletion(playKey);
        }
    }

    protected void onActivityConfigurationChange(boolean isPortrait) {

    }

    protected void onFocusChange(LinkedList<IAttachableItem> newList, LinkedList<IAttachableItem> oldList) {

    }

    protected void onPageAttach(Activity activity) {

    }

    protected void onPageDestroy() {

    }

    protected void onPagePause() {

    }

    protected void onPageResume() {

    }

    protected void onPageStart() {

    }

    protected void onPageStop() {

    }

    /**
     * Returns true, so startNewPlay ends only on the count limit or an empty list unless this is
     * overridden.
     */
    protected boolean canStartNewPlay(float exposure, IAttachableItem itemView) {
        return true;
    }

    /**
     * Posted to the container view by performTravels; runs the internal traversal with the
     * supplier last set on it.
     */
    private class TravelsPostRunnable implements Runnable {
        private IAttachableSupplier mSupplier;

        public void setSupplier(IAttachableSupplier supplier) {
            this.mSupplier = supplier;
        }

        @Override
        public void run() {
            performTravelsInternal(mSupplier);
        }
    }

    /**
     * Holds the key of a preload deferred until scrolling stops.
     */
    private class PendingPreloadRunnable implements Runnable {
        private String mPlayKey;

        public PendingPreloadRunnable(String playKey) {
            mPlayKey = playKey;
        }

        @Override
        public void run() {
            preLoadPlayer(mPlayKey);
        }
    }

    /**
     * Idle handler for delayed traversals. Weak references keep the queued handler from holding
     * the manager or supplier alive. Returning false removes it after one call, so a traversal
     * skipped because the page was not resumed or the Activity was gone is not retried.
     */
    private static class DelayIdleHandler implements MessageQueue.IdleHandler {

        private WeakReference<AttachPlayManager> mControllerRef;
        private WeakReference<IAttachableSupplier> mUpdatedAttachableSupplier;

        public DelayIdleHandler(AttachPlayManager controller, final @NonNull IAttachableSupplier supplier) {
            mControllerRef = new WeakReference<>(controller);
            mUpdatedAttachableSupplier = new WeakReference<>(supplier);
        }

        @Override
        public boolean queueIdle() {
            AttachPlayManager controller = mControllerRef.get();
            IAttachableSupplier supplier = mUpdatedAttachableSupplier.get();
            if ((controller != null) && (null != controller.mActivity)) {
                if (!controller.isPageResume()) {
                    return false;
                }

                if (null != supplier) {
                    AttachPlayLog.d(TAG, "performTraversalDelay");
                    controller.performTravels(supplier);
                }
            }
            return false;
        }
    }

}

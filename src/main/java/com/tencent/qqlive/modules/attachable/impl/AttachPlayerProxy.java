/*
 * Wraps a player of type T for one card and reports to its manager through IPlayerManagerCallback.
 * init must run first, because dispatch, createPlayer, release and requestLayout all use the
 * callback and onKeyDown and onKeyUp use the activity. Loading goes createAndLoadVideo →
 * performOnCreate → loadVideo → checkBeforePlay → createPlayer (subclass obtainPlayer, view check,
 * screen mode, manager notice) → startPlay, and any failure releases the proxy. Teardown goes
 * performRelease → onRelease → recycle, which hides the view, lets the subclass free the player,
 * detaches the view and drops the reference. Page lifecycle hooks record a state code in
 * mCurrentState.
 */
package com.tencent.qqlive.modules.attachable.impl;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.attachable.export.SwitchScreenModeStruct;
import com.tencent.qqlive.modules.attachable.export.ViewPlayParams;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.ViewHooker;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;

/**
 * Player 代理类
 */
public abstract class AttachPlayerProxy<T> {

    /**
     * 播放器实例
     */
    protected T mPlayer;
    /**
     * 当前播放器容器
     */
    private ViewGroup mPlayerViewContainer;
    /**
     * Set by attach and cleared by performRelease. onKeyDown and onKeyUp read its ApplicationInfo,
     * so they need it to be non-null.
     */
    private Activity mActivity;
    private ViewPlayParams mParams;
    /**
     * Read through isEnablePlayerViewShow and changed through setPlayerViewEnableShow, which also
     * asks the manager to lay out all player views again.
     */
    private boolean mIsEnableShow = true;
    /**
     * 当前播放器的状态，默认为-1
     */
    private int mCurrentState = -1;

    /**
     * Together with mIsReleased, guarded by this object's lock in release. mIsReleasing is true
     * only while the manager's release callback runs.
     */
    private boolean mIsReleasing;
    private boolean mIsReleased;
    private IPlayerManagerCallback mManagerCallback;

    /**
     * Must return the player's root view once mPlayer exists, or checkPlayerViewValid throws.
     * removePlayerFromParent, recycle and setScreenMode all work through it.
     */
    public abstract View getPlayerView();

    //先交给ViewHooker处理，再从ViewGroup中移除View
    @HookCaller("removeView")
    @HookClass(scope = Scope.ALL_SELF, value = "android.view.ViewGroup")
    public static void INVOKEVIRTUAL_com_tencent_qqlive_modules_attachable_impl_AttachPlayerProxy_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ViewWeaver_removeView(ViewGroup viewGroup, View view) {
        ViewHooker.onRemoveView(viewGroup, view);
        viewGroup.removeView(view);
    }

    private void removePlayerFromParent() {
        View playViewRoot = getPlayerView();
        // Does nothing when there is no view or it already has no parent, so repeated calls have
        // no effect. The parent is cast to ViewGroup before removal.
        if (null != playViewRoot && playViewRoot.getParent() != null) {
            INVOKEVIRTUAL_com_tencent_qqlive_modules_attachable_impl_AttachPlayerProxy_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_ViewWeaver_removeView((ViewGroup) playViewRoot.getParent(), playViewRoot);
        }
    }

    void attach(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 播放前检查，如果检查不通过，则不会创建播放器
     *
     * @param params ViewPlayParams
     * @return 是否能够播放
     */
    public boolean checkBeforePlay(ViewPlayParams params) {
        // The default gate needs both the params and their metadata. When it returns false,
        // loadVideo fails before any player is created, and performOnCreate then releases the
        // proxy.
        return params != null && params.getMetaData() != null;
    }

    /**
     * 检查播放器视图是否有效，创建成功后播放前会调用该方法作校验
     */
    protected void checkPlayerViewValid() {
        if (getPlayerView() == null) {
            throw new IllegalStateException("after mPlayer created, must set mPlayer root view");
        }
    }

    /**
     * 创建播放器
     */
    public void createAndLoadVideo(boolean isSmallWindow) {
        // Uses the params stored by init or setPlayParams, not a fresh argument.
        performOnCreate(mParams, isSmallWindow);
    }

    /**
     * 获取该播放器创建的播放器，如果没有创建，会调用{@link #obtainPlayer(ViewPlayParams)}方法创建
     *
     * @param params ViewPlayParams
     * @return 播放器
     */
    public final T createPlayer(ViewPlayParams params, boolean isSmallWindow) {
        // Returns an existing player unchanged, ignoring the new params and isSmallWindow. Screen
        // mode is not applied again for an existing player.
        if (null != mPlayer) {
            return mPlayer;
        }
        T player = obtainPlayer(params);
        // Stored before the steps below, because they run through getPlayerView and setScreenMode
        // while mPlayer is already set. The order is: view check (throws IllegalStateException if
        // there is no view), screen mode (may dispatch event 10001), manager notice, then the
        // subclass hook. If obtainPlayer returns null, none of these run and null is returned.
        mPlayer = player;
        if (mPlayer != null) {
            checkPlayerViewValid();
            setScreenMode(isSmallWindow);
            mManagerCallback.onPlayerCreated(this);
            onPlayerCreated();
        }
        return mPlayer;
    }

    protected void dispatch(int event_id) {
        dispatch(event_id, null);
    }


    /**
     * 派发事件
     */
    protected void dispatch(int event_id, Object object) {
        // Every event goes through the manager with this proxy as the source, so the callback must
        // be set first.
        mManagerCallback.dispatchPlayerEvent(this, event_id, object);
    }


    /**
     * The activity of the player proxy attached
     *
     * @return Activity
     */
    public Activity getActivity() {
        return this.mActivity;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * @return mManagerCallback
     */
    public IPlayerManagerCallback getManagerCallback() {
        return mManagerCallback;
    }

    public final String getPlayKey() {

        // Returns an empty string rather than null when there are no params or the key is empty.
        if (null != mParams && !TextUtils.isEmpty(this.mParams.getPlayKey())) {
            return this.mParams.getPlayKey();
        }

        return "";
    }

    public ViewPlayParams getPlayParams() {
        return this.mParams;
    }

    public T getPlayer() {
        return mPlayer;
    }

    public ViewGroup getPlayerViewContainer() {
        return mPlayerViewContainer;
    }

    /**
     * Order matters only in that all three must be set before loading, dispatching or releasing.
     * The callback is the piece those paths need.
     */
    public final void init(Activity activity, @NonNull IPlayerManagerCallback managerCallback, ViewPlayParams params) {
        attach(activity);
        setPlayParams(params);
        setPlayerManagerCallback(managerCallback);
    }

    /**
     * 播放器视图是否允许显示
     *
     * @return 是否允许显示
     */
    public boolean isEnablePlayerViewShow() {
        return this.mIsEnableShow;
    }

    /**
     * 是否清空播放数据
     */
    public boolean isKeepPlayDataRemoved() {
        // False when no params are bound. The same holds for isKeepPlayScrolledOut.
        return mParams != null && mParams.isKeepPlayDataRemoved();
    }

    /**
     * 是否保留滑出屏幕的播放数据
     */
    public boolean isKeepPlayScrolledOut() {
        return mParams != null && mParams.isKeepPlayScrolledOut();
    }

    public boolean isReleased() {
        return mIsReleased;
    }

    public boolean isSmallScreen() {
        // Missing params count as small screen, so onBackPressed then returns false.
        return this.mParams == null || this.mParams.isSmallScreen();
    }

    /**
     * 加载视频, 先创建播放器再播放
     *
     * @return true-加载成功；false-加载失败
     */
    public boolean loadVideo(ViewPlayParams params, boolean isSmallWindow) {
        // Example: params whose metadata is null return false here before any player is created.
        // performOnCreate then calls release.
        if (!checkBeforePlay(params)) {
            return false;
        }
        createPlayer(params, isSmallWindow);
        // obtainPlayer may return null. In that case nothing is played and the load reports
        // failure.
        if (null == mPlayer) {
            return false;
        }
        // Success now depends only on the subclass's startPlay.
        return startPlay(params);
    }

    protected void performOnCreate(ViewPlayParams params, boolean isSmallWindow) {
        // Any load failure ends the proxy's lifecycle through release.
        if (!loadVideo(params, isSmallWindow)) {
            release();
        }
    }


    /**
     * Override this method if need consume click back press event
     *
     * @return true if need consume
     */
    public boolean onBackPressed() {
        // Consumes back only in full screen. For example, after setScreenMode(false),
        // isSmallScreen is false, so this returns true.
        return !isSmallScreen();
    }

    /**
     * Control the activity's key down
     *
     * @param keyCode the event code
     * @param event   KeyEvent
     * @return true if contralled, else false
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys are never handled here.
        if (keyCode != KeyEvent.KEYCODE_BACK) {

            return false;
        }
        int sdk_int = mActivity.getApplicationInfo().targetSdkVersion;

        // Targets below ECLAIR handle back on key down. Newer targets start tracking and return
        // false, so the decision moves to onKeyUp.
        if (sdk_int < Build.VERSION_CODES.ECLAIR) {
            return onBackPressed();
        } else {
            event.startTracking();
            return false;
        }
    }

    /**
     * Control the activity's key up
     *
     * @param keyCode the event code
     * @param event   KeyEvent
     * @return true if contralled, else false
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors onKeyDown: on old targets the press was already handled on key down, so key up
        // returns false.
        int sdk_int = mActivity.getApplicationInfo().targetSdkVersion;

        if (sdk_int < Build.VERSION_CODES.ECLAIR) {
            return false;
        }
        // A canceled back press is ignored, so only a completed press can close full screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
            return onBackPressed();
        }
        return false;
    }

    /**
     * 移除播放窗口并清空播放器引用
     */
    protected void onRecyclePlayer() {
        // Detaches the view before dropping the reference. After this, createPlayer builds a new
        // player.
        this.removePlayerFromParent();
        this.mPlayer = null;
    }

    public void afterPlayerViewLayoutChange() {
    }


    /**
     * Delivery the event
     *
     * @param event_id playerEventId
     * @param object   the data
     */
    public void dispatchToPlayer(int event_id, Object object) {
    }

    protected abstract T obtainPlayer(ViewPlayParams params);

    protected void onPlayerCreated() {
    }

    /**
     * 页面onAttach时回调
     */
    @CallSuper
    protected void performOnPageAttach() {
        // mCurrentState stays -1 until the first page callback. @CallSuper keeps overriding
        // subclasses from skipping these updates.
        mCurrentState = 0;
    }

    /**
     * 页面onDestroy时回调
     */
    @CallSuper
    protected void performOnPageDestroy() {
        mCurrentState = 8;
    }

    /**
     * 页面onPause时回调
     */
    @CallSuper
    protected void performOnPagePause() {
        mCurrentState = 6;
    }

    /**
     * 页面onResume时回调
     */
    @CallSuper
    protected void performOnPageResume() {
        mCurrentState = 5;
    }

    /**
     * 页面onStart时回调
     */
    @CallSuper
    protected void performOnPageStart() {
        mCurrentState = 4;
    }

    /**
     * 页面onStop时回调
     */
    @CallSuper
    protected void performOnPageStop() {
        mCurrentState = 7;
    }


    /**
     * Package-level teardown, separate from release: it runs onRelease, then drops the activity.
     * The key handlers need the activity, so they must not run after this.
     */
    void performRelease() {
        this.onRelease();
        mActivity = null;

    }

    protected void recycle() {
        // Does nothing without a player. Otherwise it hides the view, lets the subclass free the
        // player, then detaches the view and clears mPlayer, in that order.
        if (null != mPlayer) {
            if (getPlayerView() != null) {
                getPlayerView().setVisibility(View.GONE);
            }
            onReleasePlayer();
            onRecyclePlayer();
        }

    }

    protected abstract void onReleasePlayer();

    protected void onRelease() {
        recycle();
    }

    /**
     * 释放，调用了这个接口，这个Proxy就结束了生命周期
     */
    public void release() {
        synchronized (this) {
            // The first caller claims the release inside the lock. Calls made during or after it
            // return at once, so the manager's release callback runs at most once per proxy.
            if (mIsReleasing || mIsReleased) {
                return;
            }
            mIsReleasing = true;
        }

        // Runs outside the lock. This method does not call recycle or performRelease itself; the
        // teardown is left to the manager.
        mManagerCallback.onReleasePlayerProxy(this);
        setPlayerViewContainer(null);

        synchronized (this) {
            mIsReleasing = false;
            // mIsReleased is never cleared, so a released proxy stays released.
            mIsReleased = true;
        }
    }

    /**
     * 请求所有播放器视图重新布局
     */
    public void requestLayout() {
        // Asks the manager to lay out all player views, not only this proxy's view.
        mManagerCallback.onRequestLayoutAllPlayerViews();
    }

    /**
     * 是否清空播放数据
     */
    public void setKeepPlayDataRemoved(boolean keepPlayDataRemoved) {
        // Changes are silently ignored until params are bound. The same holds for
        // setKeepPlayScrolledOut.
        if (mParams == null) {
            return;
        }
        mParams.setKeepPlayDataRemoved(keepPlayDataRemoved);
    }

    /**
     * 是否保留滑出屏幕的播放数据
     */
    public void setKeepPlayScrolledOut(boolean keepPlayScrolledOut) {
        if (mParams == null) {
            return;
        }
        mParams.setKeepPlayScrolledOut(keepPlayScrolledOut);
    }

    /**
     * player proxy的绑定参数
     */
    public void setPlayParams(ViewPlayParams params) {
        this.mParams = params;
    }

    public void setPlayerManagerCallback(@NonNull IPlayerManagerCallback managerCallback) {
        this.mManagerCallback = managerCallback;
    }

    /**
     * 设置当前的播放器容器
     *
     * @param playerViewContainer ViewGroup
     */
    public void setPlayerViewContainer(ViewGroup playerViewContainer) {
        this.mPlayerViewContainer = playerViewContainer;
    }

    /**
     * 设置播放器视图是否允许显示，并请求重新布局
     */
    public void setPlayerViewEnableShow(boolean isEnable) {
        this.mIsEnableShow = isEnable;
        // Layout is requested even when the value did not change.
        requestLayout();
    }

    /**
     * Set the current util screen mode
     *
     * @param isSmall 是否小屏
     */
    public void setScreenMode(boolean isSmall) {
        setScreenMode(isSmall, true);
    }

    /**
     * Set the current util screen mode
     *
     * @param isSmall 是否小屏
     * @param isUseAnimation 是否使用切换动画
     */
    public void setScreenMode(boolean isSmall, boolean isUseAnimation) {
        if (null == mParams) {
            return;
        }

        // Compared before the flag is overwritten. Example: params small, setScreenMode(false)
        // gives isRefresh true, stores false, dispatches 10001 and calls
        // onScreenModeChange(false). Calling setScreenMode(false) again dispatches again but skips
        // onScreenModeChange.
        boolean isRefresh = this.mParams.isSmallScreen() != isSmall;

        this.mParams.setSmallScreen(isSmall);

        // With no activity or no view yet, the flag is still stored but no event is sent.
        if (mActivity != null && this.getPlayerView() != null) {
            //通知切换屏幕模式
            SwitchScreenModeStruct mSwitchScreenModeStruct = new SwitchScreenModeStruct(isSmall, isUseAnimation);
            dispatch(10001, mSwitchScreenModeStruct);
        }
        if (isRefresh) {
            onScreenModeChange(isSmall);
        }
    }

    /**
     * 当屏幕模式改变时，会调用到这个方法
     *
     * @param isSmall 当前是小屏还是全屏
     */
    protected void onScreenModeChange(boolean isSmall) {
    }

    public void preloadVideo(ViewPlayParams params) {

    }


    public abstract boolean startPlay(ViewPlayParams params);


    public void updateMediaView(boolean playerCover) {
    }

    /**
     * 处理滑动
     */
    public Rect onPreScroll(IAttachableSupplier iAttachableSupplier, Rect rect) {
        // The default returns the rect unchanged. Subclasses may adjust it during scrolling.
        return rect;
    }

    /**
     * 代理对象的外部接口, 方便与外界交互
     *
     */
    public interface IPlayerManagerCallback {

        /**
         * Delivery the event
         *
         * @param playerProxy the receiver of the event
         * @param eventId     the event id
         * @param object      the data
         */
        void dispatchPlayerEvent(AttachPlayerProxy playerProxy, int eventId, Object object);

        /**
         * 当播放器创建后的回调
         *
         * @param playerProxy the receiver of the event
         */
        void onPlayerCreated(AttachPlayerProxy playerProxy);

        /**
         * 释放播放器代理时的回调
         *
         * @param playerProxy the receiver of the event
         */
        void onReleasePlayerProxy(AttachPlayerProxy playerProxy);

        /**
         * 请求所有播放器视图重新布局
         */
        void onRequestLayoutAllPlayerViews();
    }

}

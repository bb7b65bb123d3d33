/*
 * Shows two one-time Lottie guide animations and hides each of them again after five seconds. One
 * second after attachGuideView, the personal-center guide plays if it has never been shown and
 * there is at least one watch record. The video-hub guide plays when the registered position
 * helper reports index 3, and mLiveShowControlBar stays true while it is visible. Each guide
 * records a flag in the default config once it has played, so it is not shown again.
 * unregisterPositionHelper detaches the observer and drops both views, so later show attempts do
 * nothing until views are attached again.
 */
package com.tencent.submarine.beginners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.submarine.basic.basicapi.thread.ThreadManager;
import com.tencent.submarine.basic.injector.struct.LiveData;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;
import com.tencent.submarine.configurator.ConfigHelper;
import com.tencent.submarine.scrollplayer.PositionHelper;

import java.lang.ref.WeakReference;

public class TopLeftGuideHelper {
    /**
     * Delay in milliseconds before a shown guide is hidden automatically.
     */
    private static final int GUIDE_HIDE_INTERVAL = 5000;
    /**
     * The position index compared in onPositionChanged, not a counter.
     */
    private static final int GUIDE_VIDEOHUB_GUIDE_SHOW_COUNT = 3;
    /**
     * Config keys whose true value means the matching guide has already been shown.
     */
    private static final String HAS_SHOW_PERSONAL_GUIDE_KEY = "hasShowPersonalCenterGuide";
    private static final String HAS_SHOW_VIDEOHUB_GUIDE_KEY = "hasShowVideoHubGuide";
    private LottieAnimationView mPersonalGuideView;
    private LiveData.Observer<Integer> mPositionObserver;
    /**
     * The position helper is held only weakly, so this singleton does not keep it from being
     * garbage-collected.
     */
    private WeakReference<PositionHelper> mPositionHelper;
    private LottieAnimationView mVideoHubGuideView;
    /**
     * Observers can watch this value; it is true while the video-hub guide is on screen.
     */
    public MutableLiveData<Boolean> mLiveShowControlBar = new MutableLiveData<>();
    private static Singleton<TopLeftGuideHelper> INSTANCE = new Singleton<TopLeftGuideHelper>() {
        @Override
        protected TopLeftGuideHelper create(Object... args) {
            return new TopLeftGuideHelper();
        }
    };

    public static TopLeftGuideHelper getInstance() {
        // The Singleton creates the instance on first use; create ignores the arguments, so an
        // empty array is passed.
        return INSTANCE.get(new Object[0]);
    }

    private TopLeftGuideHelper() {
        // A single observer is created per helper, and it sends each reported index to
        // onPositionChanged.
        this.mPositionObserver = index -> onPositionChanged(index);
        // Starts false so that observers first see the control-bar state for a hidden guide.
        this.mLiveShowControlBar.setValue(false);
    }

    public void registerPositionHelper(@NonNull PositionHelper positionHelper) {
        this.mPositionHelper = new WeakReference<>(positionHelper);
        this.mPositionHelper.get().registerObserve(this.mPositionObserver);
    }

    public void unregisterPositionHelper() {
        WeakReference<PositionHelper> weakReference = this.mPositionHelper;
        if (weakReference != null && weakReference.get() != null) {
            // unregisterObserve takes no argument, so it removes the observer from the helper
            // without being given it.
            this.mPositionHelper.get().unregisterObserve();
            this.mPositionHelper = null;
        }
        // Clearing the views makes any pending show call return early instead of touching views
        // that are gone.
        this.mPersonalGuideView = null;
        this.mVideoHubGuideView = null;
    }

    public void attachGuideView(LottieAnimationView lottieAnimationPersonal, LottieAnimationView lottieAnimationVideoHub) {
        this.mPersonalGuideView = lottieAnimationPersonal;
        this.mVideoHubGuideView = lottieAnimationVideoHub;
        // The status check runs after 1000 ms and on the main thread because it changes view
        // visibility; if the views have been cleared by then, nothing is shown and no flag is
        // stored.
        HandlerUtils.postDelayed(() -> ThreadManager.getInstance()
                .runOnMainThread(() -> checkPersonalCenterGuideStatus()), 1000L);
    }

    private void onPositionChanged(Integer index) {
        // Only index 3 exactly triggers the check; for example, indexes 2 and 4 do nothing.
        if (index.intValue() == GUIDE_VIDEOHUB_GUIDE_SHOW_COUNT) {
            checkVideoHubGuideStatus();
        }
    }

    private void checkPersonalCenterGuideStatus() {
        // The check stops if the guide was shown before or the watch-record list is empty.
        if (ConfigHelper.getInstance().getDefaultConfig().getBool(HAS_SHOW_PERSONAL_GUIDE_KEY, false) || WatchRecordServer.getInstance().getAllWatchRecords().size() < 1) {
            return;
        }
        showPersonalCenterGuide();
    }

    private void checkVideoHubGuideStatus() {
        if (ConfigHelper.getInstance().getDefaultConfig().getBool(HAS_SHOW_VIDEOHUB_GUIDE_KEY, false)) {
            return;
        }
        showVideoHubGuide();
    }

    private void showPersonalCenterGuide() {
        if (this.mPersonalGuideView == null) {
            return;
        }
        showGuideView(this.mPersonalGuideView);
        // The flag is written only after the view has actually been shown, so a missing view
        // leaves the guide eligible for a later attempt.
        ConfigHelper.getInstance().getDefaultConfig().put(HAS_SHOW_PERSONAL_GUIDE_KEY, true);
    }

    private void showVideoHubGuide() {
        if (this.mVideoHubGuideView == null) {
            return;
        }
        MutableLiveData<Boolean> mutableLiveData = this.mLiveShowControlBar;
        if (mutableLiveData != null) {
            // The control bar is signalled before the animation starts, so observers react while
            // the guide is visible.
            mutableLiveData.setValue(true);
        }
        showGuideView(this.mVideoHubGuideView);
        ConfigHelper.getInstance().getDefaultConfig().put(HAS_SHOW_VIDEOHUB_GUIDE_KEY, true);
    }

    private void showGuideView(final LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
        // The view is hidden after 5000 ms; hideGuideView returns early if the view is already
        // gone.
        HandlerUtils.postDelayed(() -> {
            hideGuideView(lottieAnimationView);
        }, GUIDE_HIDE_INTERVAL);
    }

    public void hideGuideView(LottieAnimationView lottieAnimationView) {
        // Returning early when the view is already gone lets a manual hide and the delayed hide
        // both run safely.
        if (lottieAnimationView == null || lottieAnimationView.getVisibility() == View.GONE) {
            return;
        }
        lottieAnimationView.setVisibility(View.GONE);
        lottieAnimationView.cancelAnimation();
        // The control bar is reset only when the hidden view is the attached video-hub view,
        // compared by reference.
        if (lottieAnimationView == this.mVideoHubGuideView && this.mLiveShowControlBar != null) {
            this.mLiveShowControlBar.setValue(false);
        }
    }
}

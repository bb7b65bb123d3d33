/*
 * A base for player panels that fade in and out over DURATION_MILLIS. initLayer stores the
 * RichPlayer, lets the subclass build views in initView, then makes the optional
 * DisallowInterceptFrameLayout hide the panel on tap. setPlayerStatusLiveDataGetter registers a
 * forever observer that forwards each PlayerUiState to a LayerUiState wrapping the layer view, and
 * release removes it. show makes the view visible, fades it in and sets SHOW_PANEL on the player.
 * hide fades it out, and the view goes GONE when that fade ends.
 */
package com.tencent.submarine.android.component.playerwithui.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiPanel;
import com.tencent.submarine.android.component.playerwithui.api.PlayerUiState;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.PlayerPanelHelper;
import com.tencent.submarine.android.component.playerwithui.impl.LayerUiState;
import com.tencent.submarine.android.component.playerwithui.view.common.DisallowInterceptFrameLayout;

import java.util.Map;

public abstract class AbstractPlayerPanel implements PlayerUiPanel {
    protected static final int DURATION_MILLIS = 350;

    protected PlayerStatusLiveDataGetter playerStatusLiveDataGetter;
    protected LayerUiState layerUiState;

    /**
     * Both animations are built once in the constructor and reused on every show and hide.
     */
    private AlphaAnimation showAni = null;
    protected AlphaAnimation hideAni = null;

    private DisallowInterceptFrameLayout disallowInterceptLayout;
    private RichPlayer richPlayer;
    private boolean isInit;
    /**
     * Becomes true at the end of the first fade-in and never resets, so onLayerFirstShown fires at
     * most once per panel.
     */
    private boolean firstShown;

    // 面板当前是否处于展示状态
    protected boolean mIsShow;

    public AbstractPlayerPanel() {
        initAnimation();
    }

    private void initAnimation() {
        showAni = new AlphaAnimation(0, 1);
        showAni.setDuration(DURATION_MILLIS);
        // Keeps the view at full alpha after the fade-in ends instead of snapping back.
        showAni.setFillAfter(true);
        showAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!firstShown) {
                    firstShown = true;
                    onLayerFirstShown();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAni = new AlphaAnimation(1, 0);
        hideAni.setDuration(DURATION_MILLIS);
        // Alpha is not held after fade-out; visibility is handled instead by onLayerAnimationEnd
        // setting GONE.
        hideAni.setFillAfter(false);
        hideAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onLayerAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Both the layout id and the data-driven show are resolved by PlayerPanelHelper from this
        // panel.
        return PlayerPanelHelper.getLayoutId(this);
    }

    @Override
    public void show(Map data) {
        PlayerPanelHelper.show(this, data);
    }

    @Nullable
    public abstract DisallowInterceptFrameLayout getDisallowInterceptLayout();

    /**
     * Held in a field so release can remove the exact instance registered; a fresh method
     * reference would be a different object.
     */
    private Observer<PlayerUiState> uiStateChanged = this::uiStateChanged;

    private void uiStateChanged(PlayerUiState state) {
        // layerUiState stays null until setPlayerStatusLiveDataGetter finds a layer view, so
        // earlier states are dropped.
        if (layerUiState != null) {
            layerUiState.onPlayerUiStateChanged(state);
        }
    }

    protected RichPlayer getRichPlayer() {
        return richPlayer;
    }

    @Override
    public void hide() {
        mIsShow = false;
        // Stops a running fade-in; the view remains VISIBLE until hideAni ends.
        showAni.cancel();
        if (getLayerView() != null) {
            getLayerView().startAnimation(hideAni);
        }
        if (richPlayer != null) {
            richPlayer.onPanelHide();
        }
        if (disallowInterceptLayout != null) {
            // Paired with enableClick(true) in show, so the blank area reacts to clicks only while
            // shown.
            disallowInterceptLayout.enableClick(false);
        }
    }

    @Override
    public void initLayer(@NonNull ViewGroup root, @NonNull RichPlayer richPlayer) {
        // Stored before initView so subclasses can already call getRichPlayer while building
        // views.
        this.richPlayer = richPlayer;
        initView(root);
        // Fetched after initView, when the subclass has its views.
        disallowInterceptLayout = getDisallowInterceptLayout();
        if (disallowInterceptLayout != null) {
            disallowInterceptLayout.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                // The tap hides the panel unless a subclass overrides allowClickBlankToHide to
                // return false; the EventCollector calls bracket the handler.
                if (allowClickBlankToHide()) {
                    hide();
                }
                EventCollector.getInstance().onViewClicked(v);
            });
        }

        isInit = true;
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public boolean isShow() {
        return mIsShow;
    }

    protected boolean allowClickBlankToHide() {
        return true;
    }

    protected void onLayerAnimationEnd() {
        if (getLayerView() != null) {
            getLayerView().setVisibility(View.GONE);
        }
    }

    protected void onLayerFirstShown() {
    }

    @Override
    public void release() {
        // Release before initLayer is a no-op.
        if (!isInit) {
            return;
        }
        // Once init is set, setPlayerStatusLiveDataGetter must have run, since the getter is used
        // here without a check.
        playerStatusLiveDataGetter.getLiveUiState().removeObserver(uiStateChanged);
        // After this, show and hide skip the player callbacks.
        richPlayer = null;
    }

    @Override
    public void setPlayerStatusLiveDataGetter(@NonNull PlayerStatusLiveDataGetter playerStatusLiveDataGetter) {
        this.playerStatusLiveDataGetter = playerStatusLiveDataGetter;
        // observeForever is not tied to any lifecycle, so the observer stays until release removes
        // it.
        playerStatusLiveDataGetter.getLiveUiState().observeForever(uiStateChanged);
        // The LayerUiState is only created if the layer view exists now, so call this after
        // initLayer.
        if (getLayerView() != null) {
            layerUiState = new LayerUiState(getLayerView());
        }
    }

    @Override
    public void show() {
        // Cancelling a running fade-out ends it, and its end sets GONE, so it comes first.
        hideAni.cancel();
        if (getLayerView() != null) {
            // Made visible before the fade-in starts, or the animation would run on a hidden view.
            getLayerView().setVisibility(View.VISIBLE);
        }
        if (getLayerView() != null) {
            getLayerView().startAnimation(showAni);
        }
        if (richPlayer != null) {
            // The player hears SHOW_PANEL here, while hide calls onPanelHide instead.
            richPlayer.setPlayerUiState(PlayerUiState.SHOW_PANEL);
        }
        if (disallowInterceptLayout != null) {
            disallowInterceptLayout.enableClick(true);
        }
        mIsShow = true;
    }

    /**
     * Called by initLayer with the root, before getDisallowInterceptLayout is read.
     */
    protected abstract void initView(ViewGroup root);
}

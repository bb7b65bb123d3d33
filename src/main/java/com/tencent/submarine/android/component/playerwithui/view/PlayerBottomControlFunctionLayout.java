/*
 * Builds its seven icons and the teen-guardian badge in code, then waits for initFunctions (action
 * helper and rich player) and setLiveDataGetter (live state). The IconControllerManager gets
 * controllers for speed, definition, brightness, volume, error reporting and the badge, plus the
 * same getter and action helper. Play/pause, more and lock are wired here directly. Player status
 * drives the play/pause label, and the lock LiveData hides the six other icons. These three taps
 * reset the controls' hide timer through the action helper and report the click to the event
 * collector.
 */
package com.tencent.submarine.android.component.playerwithui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.android.component.player.api.Player;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.api.RichPlayer;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.controller.PlaySpeedIconController;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerBrightnessController;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerDefinitionIconController;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerTeenGuardianIconController;
import com.tencent.submarine.android.component.playerwithui.controller.PlayerVolumeController;
import com.tencent.submarine.android.component.playerwithui.controller.controllbar.ControlBarActionHelper;
import com.tencent.submarine.android.component.playerwithui.errorreport.PlayerErrorReport;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.IconControllerManager;
import com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress.ProgressState;
import com.tencent.submarine.android.component.playerwithui.view.common.TypeFaceTextView;
import com.tencent.submarine.android.component.playerwithui.viewmodel.LockViewModel;

/**
 * The icon row of the controls: play/pause, speed, definition, brightness, volume, more and lock.
 * The speed, definition, brightness and volume icons open their panels through their icon
 * controllers; "more" opens the more panel. While locked only the lock icon shows. The player's
 * errors are reported from here too, and in teen mode its badge shows (a tap opens the
 * teen-guardian verification).
 */
public class PlayerBottomControlFunctionLayout extends LinearLayout implements IBasePlayerUI {
    private final TextView playPauseView;
    private final TextView speedView;
    private final TextView definitionView;
    private final TextView brightnessView;
    private final TextView volumeView;
    private final TextView moreView;
    private final TextView lockView;
    private final LinearLayout teenGuardianLayout;
    /**
     * Owns the controllers added in initFunctions and forwards the getter, action helper and
     * release to them.
     */
    private final IconControllerManager iconControllerManager = new IconControllerManager();
    @Nullable
    private RichPlayer player;
    @Nullable
    private PlayerStatusLiveDataGetter liveDataGetter;
    @Nullable
    private ControlBarActionHelper actionRequester;
    private PlayerLayerType uiType;
    /**
     * Kept as fields so that unobserve can remove the same instances; a fresh method reference per
     * call would not match.
     */
    private final Observer<Player.PlayerStatus> onStatusChanged = this::onStatusChanged;
    private final Observer<Boolean> onLockChanged = this::onLockChanged;

    public PlayerBottomControlFunctionLayout(@NonNull Context context) {
        this(context, null);
    }

    public PlayerBottomControlFunctionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The seven icons share the row's width, each in its own place even while others are hidden (locked).
        setWeightSum(7);
        playPauseView = addIcon(R.id.player_play_pause, R.string.play);
        speedView = addIcon(R.id.player_speed, R.string.player_icon_speed);
        definitionView = addIcon(R.id.player_definition, R.string.definition);
        brightnessView = addIcon(R.id.player_brightness, R.string.brightness);
        volumeView = addIcon(R.id.player_volume, R.string.volume);
        moreView = addIcon(R.id.player_more, R.string.more);
        lockView = addIcon(R.id.player_lock, R.string.lock);
        // The badge has wrap-content width and no weight, so LinearLayout measures it first and
        // the seven icons share the width left over.
        teenGuardianLayout = new LinearLayout(context);
        teenGuardianLayout.setId(R.id.teen_guardian_is_open);
        TypeFaceTextView teenGuardianText = new TypeFaceTextView(context);
        teenGuardianText.setId(R.id.teen_guardian_is_open_text);
        teenGuardianText.setText(R.string.teen_guardian_open);
        teenGuardianText.setTextColor(getResources().getColor(R.color.ct));
        // setPadding takes raw pixels, so this padding does not scale with screen density.
        teenGuardianText.setPadding(12, 12, 12, 12);
        teenGuardianLayout.addView(teenGuardianText);
        addView(teenGuardianLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView addIcon(int id, int textId) {
        TextView view = new TextView(getContext());
        view.setId(id);
        view.setText(textId);
        view.setTextColor(getResources().getColor(R.color.ct));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 12, 0, 12);
        // Zero width with weight 1 gives each icon an equal share of the remaining width.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    /**
     * Until this runs the icons have no click listeners; it also stores the helper and player that
     * the play/pause and lock handlers use.
     */
    public void initFunctions(@NonNull ControlBarActionHelper actionRequester, @NonNull RichPlayer richPlayer) {
        this.actionRequester = actionRequester;
        this.player = richPlayer;
        iconControllerManager.addController(new PlaySpeedIconController(speedView, richPlayer));
        iconControllerManager.addController(new PlayerDefinitionIconController(definitionView, richPlayer));
        iconControllerManager.addController(new PlayerBrightnessController(brightnessView, richPlayer));
        iconControllerManager.addController(new PlayerVolumeController(volumeView, richPlayer));
        iconControllerManager.addController(new PlayerErrorReport(richPlayer));
        iconControllerManager.addController(new PlayerTeenGuardianIconController(teenGuardianLayout, richPlayer));
        iconControllerManager.setControlBarActionRequester(actionRequester);
        playPauseView.setOnClickListener(this::onPlayPauseClick);
        moreView.setOnClickListener(v -> {
            actionRequester.requestResetHideTimer();
            richPlayer.showPanel("MorePanel");
            EventCollector.getInstance().onViewClicked(v);
        });
        lockView.setOnClickListener(this::onLockClick);
    }

    private void onPlayPauseClick(View v) {
        if (player == null) {
            return;
        }
        if (actionRequester != null) {
            actionRequester.requestResetHideTimer();
        }
        // Any status other than STATUS_PLAYING leads to startPlayFrom, with this view passed as
        // the caller.
        if (player.getPlayerStatus() == Player.PlayerStatus.STATUS_PLAYING) {
            player.pausePlayFrom(this);
        } else {
            player.startPlayFrom(this);
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Locks or unlocks the player: its own lock state, and the page's when the page keeps one.
     */
    private void onLockClick(View v) {
        // The new state is the opposite of the getter's lock value; with no getter, no lock
        // LiveData or a null value it reads as unlocked, so the first tap locks.
        boolean lock = !isLocked();
        // Only a MutableLiveData can be written; if the getter exposes a read-only LiveData, the
        // player's state stays as it is and only the page's view model changes.
        if (liveDataGetter != null && liveDataGetter.getLiveIsLock() instanceof MutableLiveData) {
            ((MutableLiveData<Boolean>) liveDataGetter.getLiveIsLock()).setValue(lock);
        }
        // The activity-scoped LockViewModel is the one any other code gets from the same
        // FragmentActivity; a context that is not a FragmentActivity, such as a ContextWrapper,
        // skips this step.
        if (getContext() instanceof FragmentActivity) {
            new ViewModelProvider((FragmentActivity) getContext()).get(LockViewModel.class).setLock(lock);
        }
        if (actionRequester != null) {
            actionRequester.requestResetHideTimer();
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    private boolean isLocked() {
        LiveData<Boolean> live = liveDataGetter == null ? null : liveDataGetter.getLiveIsLock();
        return live != null && Boolean.TRUE.equals(live.getValue());
    }

    private void onStatusChanged(Player.PlayerStatus status) {
        // Every status other than playing shows the play label.
        playPauseView.setText(status == Player.PlayerStatus.STATUS_PLAYING ? R.string.pause : R.string.play);
    }

    private void onLockChanged(Boolean lock) {
        boolean locked = Boolean.TRUE.equals(lock);
        // The lock icon stays and flips its label; the teen-guardian badge is left as it is.
        int visibility = locked ? GONE : VISIBLE;
        playPauseView.setVisibility(visibility);
        speedView.setVisibility(visibility);
        definitionView.setVisibility(visibility);
        brightnessView.setVisibility(visibility);
        volumeView.setVisibility(visibility);
        moreView.setVisibility(visibility);
        lockView.setText(locked ? R.string.unlock : R.string.lock);
    }

    @Override
    public void setUIType(PlayerLayerType layerType) {
        this.uiType = layerType;
    }

    @Override
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter getter) {
        // Removes observers from the previous getter before switching, so repeated calls do not
        // stack observers.
        unobserve();
        this.liveDataGetter = getter;
        iconControllerManager.setLiveDataGetter(getter);
        getter.getLivePlayerStatus().observeForever(onStatusChanged);
        // The lock LiveData may be null, and then the icons are never hidden by locking; otherwise
        // observeForever delivers its current value at once.
        if (getter.getLiveIsLock() != null) {
            getter.getLiveIsLock().observeForever(onLockChanged);
        }
    }

    /**
     * The icons do not depend on how much of the video may be played.
     */
    public void setProgressState(@NonNull ProgressState progressState) {
    }

    @Override
    public float getExpectedBottomMargin() {
        // This row asks for no extra bottom margin.
        return 0;
    }

    @Override
    public void release() {
        // Observers go first, then the controllers; a second release finds no getter and only
        // releases the manager again.
        unobserve();
        iconControllerManager.release();
    }

    private void unobserve() {
        if (liveDataGetter != null) {
            liveDataGetter.getLivePlayerStatus().removeObserver(onStatusChanged);
            if (liveDataGetter.getLiveIsLock() != null) {
                liveDataGetter.getLiveIsLock().removeObserver(onLockChanged);
            }
        }
        // Cleared even when already null, so after release isLocked reads false and a lock tap
        // reaches only the view model.
        liveDataGetter = null;
    }
}

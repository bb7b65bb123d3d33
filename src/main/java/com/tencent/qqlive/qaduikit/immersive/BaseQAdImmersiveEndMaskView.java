/*
 * Base view for the mask shown when an immersive ad video ends. Construction inflates the layout
 * named by getResourceID and finds each child view once. Binding a QAdMaskEndItem then fills the
 * icon, title and subtitle. Subclasses decide how a poster of type T is shown and how the action
 * button's background progress is drawn, and getActionButton lets callers reach the button.
 */
package com.tencent.qqlive.qaduikit.immersive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;

/**
 * The page shown when an immersive ad video has played to its end: the last frame as its poster
 * (of type T), the ad's icon, title and subtitle, its action button and a replay sign.
 */
public abstract class BaseQAdImmersiveEndMaskView<T> extends QAdFeedBaseUI<QAdMaskEndItem, QAdFeedBaseUiParams> {
    /**
     * Each view field is set once by init and is null if the layout lacks its id.
     */
    protected ImageView mImmersiveEndMaskPlayerPoster;
    protected View endMaskForegroundView;
    protected View endMaskTopGradientView;
    protected TXImageView mImmersiveEndMaskAppIcon;
    protected TextView mImmersiveEndMaskTitle;
    protected TextView mImmersiveEndMaskSubTitle;
    protected QAdActionButtonView mImmersiveEndMaskActionBtn;
    protected View mImmersiveEndMaskReplayIcon;

    public BaseQAdImmersiveEndMaskView(Context context) {
        this(context, null);
    }

    public BaseQAdImmersiveEndMaskView(Context context, AttributeSet attrs) {
        // init runs once the superclass constructor has returned, so the views exist when this
        // constructor finishes; the one-argument constructor also comes through here.
        super(context, attrs, 0);
        init(context);
    }

    /**
     * Overriding this swaps the inflated layout; the replacement should carry the ids that init
     * looks up.
     */
    protected int getResourceID() {
        return R.layout.qad_immersive_end_mask_view;
    }

    /** Runs from the constructor: a subclass's own fields are not set yet. */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getResourceID(), this);
        mImmersiveEndMaskPlayerPoster = findViewById(R.id.immersive_end_mask_poster);
        endMaskForegroundView = findViewById(R.id.immersive_end_mask_foreground);
        endMaskTopGradientView = findViewById(R.id.immersive_end_mask_top_gradient);
        mImmersiveEndMaskAppIcon = findViewById(R.id.immersive_end_mask_icon);
        mImmersiveEndMaskTitle = findViewById(R.id.immersive_end_mask_title);
        mImmersiveEndMaskSubTitle = findViewById(R.id.immersive_end_mask_subtitle);
        mImmersiveEndMaskActionBtn = findViewById(R.id.immersive_end_mask_action_btn);
        mImmersiveEndMaskReplayIcon = findViewById(R.id.mask_replay_layout);
    }

    public abstract void setImmersiveEndMaskPlayerPoster(T poster);

    public abstract void setEndMaskActionBtnBgProgress(float progress);

    public QAdActionButtonView getActionButton() {
        return mImmersiveEndMaskActionBtn;
    }

    @Override
    protected void onDataSet(QAdMaskEndItem data) {
        // A null item clears nothing, so the views keep what they showed before.
        if (data == null) {
            return;
        }
        // Only the icon and texts are bound here; the poster and the button are set through other
        // methods.
        mImmersiveEndMaskAppIcon.updateImageView(data.getActionIcon(), data.getDefaultIcon());
        mImmersiveEndMaskTitle.setText(data.getActionTitle());
        mImmersiveEndMaskSubTitle.setText(data.getActionSubTitle());
    }
}

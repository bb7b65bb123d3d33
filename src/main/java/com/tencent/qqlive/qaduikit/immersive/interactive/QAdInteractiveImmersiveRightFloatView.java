/*
 * Inflates the right-side float card layout into itself and fills it from the immersive item: the
 * title from the item, a remote icon image and the action button's text. The child views are only
 * looked up in init, so the click, close and update methods rely on init having run before them.
 * Until then they hit null fields. The feed click listener and the close listener are kept apart:
 * one covers the card's content views, the other only the close button.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/** The float card at the right of an immersive ad page: icon, title and action button. */
public class QAdInteractiveImmersiveRightFloatView extends QAdInteractiveImmersiveBaseFloatCardView {
    private TXImageView mIcon;
    private TextView mTitle;
    private QAdActionButtonView mActionButton;
    private View mCloseButton;

    public QAdInteractiveImmersiveRightFloatView(Context context) {
        super(context);
    }

    public QAdInteractiveImmersiveRightFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdInteractiveImmersiveRightFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        // Inflating with this as root attaches the layout's children directly to the card, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.qad_interactive_immersive_right_float_view, this);
        mIcon = findViewById(R.id.immersive_float_card_icon);
        mTitle = findViewById(R.id.immersive_float_card_title);
        mActionButton = findViewById(R.id.immersive_float_card_action_btn);
        mCloseButton = findViewById(R.id.immersion_float_card_close);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        super.initFeedClickListener(onFeedClickListener);
        // After the base class gets the listener, the icon, title and action button are handed to
        // setViewOnClickListener. The close button is not among them and only gets the listener
        // given to setCloseListener.
        setViewOnClickListener(mIcon, mTitle, mActionButton);
    }

    @Override
    public void setCloseListener(View.OnClickListener onCloseClickListener) {
        mCloseButton.setOnClickListener(onCloseClickListener);
    }

    @Override
    public void updateActBtnIcon(String url, int iconWidth) {
        // The icon image is loaded from url into the card's own icon view.
        mIcon.updateImageView(url, 0);
    }

    @Override
    public void updateActionTv(String title) {
        mActionButton.updateActionTv(title);
    }

    @Override
    public QAdActionButtonView getActionButton() {
        return mActionButton;
    }

    @Override
    public void setData(QAdImmersiveItem data) {
        if (data != null) {
            // A null item leaves the previously bound title in place rather than clearing it.
            mTitle.setText(data.getFloatCardTitle());
        }
    }
}

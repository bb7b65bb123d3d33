package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.model.IQAdItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * The base of every part of a feed ad card: it takes the card's data (T) and its layout
 * parameters (P), passes clicks and touches of the views its subclass names to the card's
 * listeners, and keeps the skin the card is drawn in.
 */
public abstract class QAdFeedBaseUI<T extends IQAdItem, P extends QAdFeedBaseUiParams> extends RoundRelativeLayout {
    protected OnFeedClickListener mOnFeedClickListener;
    /** The plain click listener of the card: the feed click listener seen as a click listener. */
    protected View.OnClickListener mOnClickListener;
    protected View.OnTouchListener mOnTouchListener;
    protected FeedViewSkinType mCurSkinType = FeedViewSkinType.DEFAULT;

    public QAdFeedBaseUI(Context context) {
        this(context, null);
    }

    public QAdFeedBaseUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdFeedBaseUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        mOnFeedClickListener = onFeedClickListener;
        mOnClickListener = onFeedClickListener;
    }

    public void initOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    public void initLayoutType(P layoutParams) {
    }

    public void setData(T data) {
        onDataSet(data);
    }

    /** Shows the data given to setData. */
    protected void onDataSet(T data) {
    }

    /** Each view given (null ones skipped) passes its clicks to the card's click listener. */
    protected void setViewOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(mOnFeedClickListener);
            }
        }
    }

    /** Each view given (null ones skipped) passes its touches to the card's touch listener. */
    protected void setViewOnTouchListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(mOnTouchListener);
            }
        }
    }

    public void setSkinType(FeedViewSkinType skinType) {
        if (skinType == null || skinType == mCurSkinType) {
            return;
        }
        mCurSkinType = skinType;
        onSkinChange(skinType);
    }

    public FeedViewSkinType getSkinType() {
        return mCurSkinType;
    }

    protected void onSkinChange(FeedViewSkinType skinType) {
    }

    /** The common labels of a recommend card in one line, the non-empty ones joined by " | ". */
    protected String getRecommendCardCommonLabelStr(java.util.List<String> labels) {
        StringBuilder text = new StringBuilder();
        if (labels != null) {
            for (String label : labels) {
                if (label == null || label.isEmpty()) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append(" | ");
                }
                text.append(label);
            }
        }
        return text.toString();
    }
}

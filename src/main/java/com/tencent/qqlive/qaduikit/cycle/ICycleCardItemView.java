package com.tencent.qqlive.qaduikit.cycle;

import android.view.View;

import com.tencent.qqlive.protocol.pb.AdFeedCycleCardPosterItemInfo;
import com.tencent.qqlive.qadfeedui.R;

import java.util.List;

/** One card of a cycle (carousel) ad: its data, size, mask, selection and whether it plays video. */
public interface ICycleCardItemView {
    /** View tags: the card item a clicked view belongs to, and its place in the cycle. */
    int TAG_ACTION_MAP = R.id.qad_cycle_card_tag_item;
    int TAG_AD_SEQUENCE = R.id.qad_cycle_card_tag_sequence;

    void bindData(AdFeedCycleCardPosterItemInfo data, int position, List<AdFeedCycleCardPosterItemInfo> itemList);

    void updateViewSize(int width, int height);

    void updateMaskAlpha(float alpha);

    View getView();

    void onItemSelect(boolean isSelect);

    boolean canVideoPlay();

    /** Passes the card's size and position to the player; cards without video have nothing to pass. */
    default void updatePlayerParam() {
    }
}

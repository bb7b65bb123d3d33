/*
 * The same single-selection dislike list as its parent, but rows are inflated from the pops item
 * layout. Binding, selection and click handling are all inherited unchanged.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;

import java.util.List;

public class FeedbackDislikePopsAdapter extends FeedbackDislikeAdapter {

    public FeedbackDislikePopsAdapter(List<DislikeItem> items, SelectChangeListener listener) {
        super(items, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull DislikeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The parent's bind has already reported this holder to EventCollector, and this call
        // reports it again with the same position and id.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @NonNull
    @Override
    public DislikeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.qad_layout_dislike_item_pops_mercury, null);
        return new DislikeViewHolder(view, this);
    }

}

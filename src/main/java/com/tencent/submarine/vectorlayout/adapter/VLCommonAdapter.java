/*
 * Backs a RecyclerView in which each row is a VLCardView bound to one VLCard from a list, and tags
 * each row for exposure reporting by position. setVLCardData destroys the old cards before taking
 * a new list, while appendVLCardData adds cards to the current list. Both refresh the whole list.
 */
package com.tencent.submarine.vectorlayout.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.VLCardView;

import java.util.ArrayList;

public class VLCommonAdapter extends RecyclerView.Adapter<VLCommonAdapter.ViewHolder> {

    /**
     * Null until setVLCardData is first called; getItemCount treats that as empty.
     */
    private ArrayList<VLCard> vlCards;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        VLCardView cardView;

        public ViewHolder(VLCardView cardView) {
            super(cardView);
            this.cardView = cardView;
        }
    }

    public void appendVLCardData(ArrayList<VLCard> vlCards) {
        // An empty batch returns early without a refresh. The current list must already be set,
        // since addAll runs on it.
        if (vlCards.size() <= 0) {
            return;
        }
        this.vlCards.addAll(vlCards);
        notifyDataSetChanged();
    }

    /**
     * Calls destroy on each non-null card but leaves them in the list; an unset or empty list does
     * nothing.
     */
    public void destroyCards() {
        if (getItemCount() == 0) {
            return;
        }
        for (VLCard vlCard : vlCards) {
            if (vlCard != null) {
                vlCard.destroy();
            }
        }
    }

    @Override
    public int getItemCount() {
        return vlCards == null ? 0 : vlCards.size();
    }

    public void setVLCardData(ArrayList<VLCard> vlCards) {
        // The old cards are destroyed before the reference is replaced, so the new list must not
        // share card objects with the old one.
        destroyCards();
        this.vlCards = vlCards;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        viewHolder.cardView.bindCard(vlCards.get(position), true);
        VideoReportUtils.setElementId(viewHolder.cardView, "vl_card");
        // The reuse identifier includes the position, so row 3 gets "vl_card3" and each row is
        // reported separately.
        VideoReport.setElementReuseIdentifier(viewHolder.cardView, "vl_card" + position);
        VideoReport.setElementScrollExposePolicy(viewHolder.cardView, ExposurePolicy.REPORT_ALL);
        VideoReport.setElementScrollEndExposePolicy(viewHolder.cardView, EndExposurePolicy.REPORT_NONE);
        EventCollector.getInstance().onRecyclerBindViewHolder(viewHolder, position, getItemId(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VLCardView cardView = new VLCardView(parent.getContext());
        return new ViewHolder(cardView);
    }
}

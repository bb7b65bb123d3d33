/*
 * Builds plain TextView rows in code and claims Integer.MAX_VALUE rows, mapping each position back
 * onto the short list so that scrolling never reaches an end.
 */
package com.tencent.submarine.promotionevents.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.promotionevents.R;

import java.util.List;

/**
 * The withdraw guide's endless list: the entries repeat one after another as the dialog scrolls
 * it, and a tap on any row is handed to the click listener.
 */
public class WithdrawGuideDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> itemList;
    private final View.OnClickListener clickListener;

    public WithdrawGuideDialogAdapter(List<String> itemList, View.OnClickListener clickListener) {
        this.itemList = itemList;
        this.clickListener = clickListener;
    }

    public List<String> getItemList() {
        return itemList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setTextColor(parent.getResources().getColor(R.color.text));
        // Every row shares the single listener given to the constructor, and that listener
        // receives the tapped TextView itself.
        textView.setOnClickListener(clickListener);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
        // TextView.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    /**
     * The position wraps around the list size: with three entries, position 7 gives 7 % 3 = 1, the
     * second entry.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(itemList.get(position % itemList.size()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so binding never takes a modulo by zero.
        return itemList == null || itemList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }
}

/*
 * initCategoryRecyclerView builds the menu list, adds it to the optional container, binds it to
 * the view model's category list and selected position, then asks the view model to load. A tap on
 * a new row updates the selection and restarts the host activity's own class with SINGLE_TOP and
 * CLEAR_TOP and an "originalUrl" extra built from the category path and its page_params.
 * getSelectedCategoryAction rebuilds that same URL from the view model's state.
 * getHomeCategoryRecycleView returns null until initCategoryRecyclerView has run.
 */
package com.tencent.submarine.ui.category;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryItem;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.route.UrlBuilder;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.ui.PlayerControlBarAutoHideCallback;
import com.tencent.submarine.ui.viewmodel.HomeCategoryViewModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The home page's left category menu: a list of the categories; tapping one sends its action
 * (path CategoryFeeds with the category's page params) back to the home page, which refreshes the
 * feed with those params. While the user scrolls the menu the player's control bar stays shown.
 */
public class HomeCategoryHelper {
    private static final String CATEGORY_PATH = "CategoryFeeds";

    private final FragmentActivity activity;
    @Nullable
    private final ViewGroup container;
    private final HomeCategoryViewModel viewModel;
    private RecyclerView recyclerView;
    @Nullable
    private PlayerControlBarAutoHideCallback autoHideCallback;
    /**
     * A local copy of the last observed list that the adapter reads; it starts empty, so the menu
     * shows no rows before the first load.
     */
    private List<SubmarineVideoCategoryItem> items = Collections.emptyList();

    public HomeCategoryHelper(FragmentActivity activity, @Nullable ViewGroup container, HomeCategoryViewModel viewModel) {
        this.activity = activity;
        this.container = container;
        this.viewModel = viewModel;
    }

    /**
     * Meant to run once; a second call would create another list and register another pair of
     * observers.
     */
    public void initCategoryRecyclerView() {
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        CategoryAdapter adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Without a callback, scrolling leaves the control bar's auto-hide as it is.
                if (autoHideCallback == null) {
                    return;
                }
                // Dragging or settling turns auto-hide off; returning to idle turns it back on.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoHideCallback.turnOnAutoHide();
                } else {
                    autoHideCallback.turnOffAutoHide();
                }
            }
        });
        // With no container, the list is built but is shown only if the caller adds it from
        // getHomeCategoryRecycleView.
        if (container != null) {
            container.addView(recyclerView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A null list is stored as empty so getItemCount never dereferences null.
        viewModel.getCategories().observe(activity, list -> {
            items = list == null ? Collections.emptyList() : list;
            adapter.notifyDataSetChanged();
        });
        // A change of selection rebinds every row so the highlight moves.
        viewModel.getSelected().observe(activity, position -> adapter.notifyDataSetChanged());
        viewModel.loadCategories();
    }

    public RecyclerView getHomeCategoryRecycleView() {
        return recyclerView;
    }

    public void setPlayerControlBarAutoHideCallback(PlayerControlBarAutoHideCallback callback) {
        autoHideCallback = callback;
    }

    /** The selected category's action URL, or null before the categories arrive. */
    @Nullable
    public String getSelectedCategoryAction() {
        Integer position = viewModel.getSelected().getValue();
        List<SubmarineVideoCategoryItem> list = viewModel.getCategories().getValue();
        // Out-of-range positions give null: with 3 categories, position 3 or -1 returns null.
        if (position == null || list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return actionOf(list.get(position));
    }

    private static String actionOf(SubmarineVideoCategoryItem item) {
        UrlBuilder builder = ActionUtils.createUrlBuilderByPath(CATEGORY_PATH);
        // With no page_params, the URL carries only the path.
        if (item.page_params != null) {
            for (Map.Entry<String, String> entry : item.page_params.entrySet()) {
                builder.appendParams(entry.getKey(), entry.getValue());
            }
        }
        return builder.getUrl();
    }

    private void onCategoryClick(int position) {
        // NO_POSITION comes from a holder no longer tied to an adapter position, such as during a
        // pending update.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Integer selected = viewModel.getSelected().getValue();
        // Tapping the row that is already selected does nothing, so the feed is not reloaded.
        if (selected != null && selected == position) {
            return;
        }
        viewModel.select(position);
        // With SINGLE_TOP and CLEAR_TOP, an existing instance of this activity in the task has the
        // activities above it finished and receives the intent through onNewIntent, instead of a
        // new instance being stacked.
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Relies on items matching the adapter's positions, since both are indexed by the same
        // position.
        intent.putExtra("originalUrl", actionOf(items.get(position)));
        activity.startActivity(intent);
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_category_opt, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            textView.setText(items.get(position).title);
            Integer selected = viewModel.getSelected().getValue();
            textView.setTextColor(selected != null && selected == position ? Color.YELLOW : Color.WHITE);
            // The position is read at click time rather than captured at bind, so a row that moved
            // after binding reports where it is now.
            textView.setOnClickListener(v -> onCategoryClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

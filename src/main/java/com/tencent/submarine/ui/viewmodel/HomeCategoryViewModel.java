/*
 * Both values are live data for the page to observe. Categories come from the shared
 * HomeCategoryPreload cache, and select records a position without checking it against the list.
 */
package com.tencent.submarine.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.qqlive.protocol.pb.submarine.SubmarineVideoCategoryItem;
import com.tencent.submarine.ui.repository.HomeCategoryPreload;

import java.util.List;

/**
 * The home page's category menu: the categories and which one is selected (the first by default).
 */
public class HomeCategoryViewModel extends ViewModel {
    private final MutableLiveData<List<SubmarineVideoCategoryItem>> categories = new MutableLiveData<>();
    private final MutableLiveData<Integer> selected = new MutableLiveData<>(0);

    public MutableLiveData<List<SubmarineVideoCategoryItem>> getCategories() {
        return categories;
    }

    public MutableLiveData<Integer> getSelected() {
        return selected;
    }

    public void loadCategories() {
        // Uses postValue because the preload may call back at once inside load, or later from the
        // request listener.
        HomeCategoryPreload.getInstance().load(categories::postValue);
    }

    public void select(int position) {
        selected.setValue(position);
    }
}

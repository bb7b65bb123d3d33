/*
 * Section title cell: inflates cell_title_default into this LinearLayout, keeps its text view and,
 * on each bind, binds that view to the view model's HTML title field.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.qqlive.modules.universal.commonview.UVTextView;
import com.tencent.submarine.business.mvvm.submarinevm.TitleDefaultVM;

public class TitleDefaultView extends LinearLayout implements MVVMCardView<TitleDefaultVM> {

    private TitleDefaultVM mViewModel;

    @Nullable
    private UVTextView title;

    public TitleDefaultView(Context context) {
        super(context);
        // Inflates into this layout before initView looks up the title view.
        LinearLayout.inflate(context, getLayoutResId(), this);
        initView();
    }

    private int getLayoutResId() {
        return R.layout.cell_title_default;
    }

    private void initView() {
        title = findViewById(R.id.tv_title);
    }

    @Override
    public void bindViewModel(TitleDefaultVM viewModel) {
        mViewModel = viewModel;
        // The title text comes from titleHtmlField through DataBinding.
        DataBinding.bind(title, viewModel.titleHtmlField);
    }
}

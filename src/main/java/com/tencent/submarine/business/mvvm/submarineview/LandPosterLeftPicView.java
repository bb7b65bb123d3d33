/*
 * A landscape left-picture poster cell. It supplies its layout id to BasePosterLeftPicView and
 * rounds the poster container's corners by 4dp. It binds the image, title text and color, and the
 * mark label to PosterLeftPicTileVM fields, then asks the VM to check its selection status.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.qqlive.modules.universal.commonview.UVTextView;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterLeftPicTileVM;

public class LandPosterLeftPicView extends BasePosterLeftPicView {

    @Nullable
    private ImageView posterView;
    @Nullable
    private TextView rbMarkView;
    @Nullable
    private UVTextView title;

    /**
     * The shorter constructors chain to the three-argument one with null attributes and style 0.
     */
    public LandPosterLeftPicView(final Context context) {
        this(context, null);
    }

    public LandPosterLeftPicView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LandPosterLeftPicView(final Context context, final AttributeSet attrs, final int i) {
        super(context, attrs, i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.cell_land_poster_left_pic_view;
    }

    @Override
    protected void initView(View view) {
        // The passed view is not used; lookups go through this view's own findViewById.
        RoundRelativeLayout roundRelativeLayout = findViewById(R.id.poster_content);
        roundRelativeLayout.setRadius(AppUIUtils.dip2px(4f));
        posterView = findViewById(R.id.image);
        rbMarkView = findViewById(R.id.tv_rb_mark);
        title = findViewById(R.id.title);
    }

    @Override
    protected void dataBinding(PosterLeftPicTileVM viewModel) {
        DataBinding.bind(this.posterView, viewModel.imageUrlField);
        // The title is bound twice: once to the HTML text field and once to the color field.
        DataBinding.bind(this.title, viewModel.titleHtmlField);
        DataBinding.bind(this.title, viewModel.titleColorField);
        DataBinding.bind(rbMarkView, viewModel.rbMarkField);
        // Called last, after every field is bound.
        viewModel.checkSelectStatus();
    }
}

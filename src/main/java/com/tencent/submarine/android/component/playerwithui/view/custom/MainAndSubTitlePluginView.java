/*
 * Inflates a title layout with no parent and keeps five of its child views. createView must run
 * first, since every setter returns early while the inflated view is null. Right after inflating,
 * the header icon and the label are hidden by passing null. setMainAndSubTitle bolds the main
 * title with a span and hides the subtitle line when it is empty. setTitleLabel shows the image
 * view or the text view, never both. The live data and window hooks do nothing.
 */
package com.tencent.submarine.android.component.playerwithui.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.submarine.android.component.playerwithui.R;
import com.tencent.submarine.android.component.playerwithui.api.PlayerStatusLiveDataGetter;
import com.tencent.submarine.android.component.playerwithui.view.common.titlelabel.TitleLabelUiType;

/**
 * The title part of the controls, made from its layout: a header icon (a creator's picture), the
 * main title in bold, the subtitle, and a label beside the title (text, or an image).
 */
public class MainAndSubTitlePluginView {
    @Nullable
    private View view;
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView labelView;
    private TXImageView headerIconView;
    private TXImageView labelImageView;

    public void createView(@NonNull Context context, int layoutId) {
        // With a null parent, the root's layout_ attributes are not turned into layout params, so
        // whoever adds this view must supply them.
        view = LayoutInflater.from(context).inflate(layoutId, null);
        mainTitleView = view.findViewById(R.id.title_main);
        subTitleView = view.findViewById(R.id.title_sub);
        labelView = view.findViewById(R.id.title_label);
        headerIconView = view.findViewById(R.id.title_header);
        labelImageView = view.findViewById(R.id.label_image);
        setHeaderIcon(null);
        setTitleLabel(null);
    }

    @Nullable
    public View getView() {
        return view;
    }

    public void setMainAndSubTitle(@Nullable String mainTitle, @Nullable String subTitle) {
        // When both titles are empty, nothing changes and the earlier titles stay. When only a
        // subtitle is given, the main title is set to empty text.
        if (view == null || (TextUtils.isEmpty(mainTitle) && TextUtils.isEmpty(subTitle))) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(mainTitle)) {
            builder.append(mainTitle);
            // The bold covers just the main title. INCLUSIVE_EXCLUSIVE means text inserted at its
            // start would also be bold.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, mainTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mainTitleView.setText(builder);
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public void setHeaderIcon(@Nullable String url) {
        if (view == null) {
            return;
        }
        // A null or empty URL hides the icon instead of loading anything.
        if (TextUtils.isEmpty(url)) {
            headerIconView.setVisibility(View.GONE);
            return;
        }
        headerIconView.setVisibility(View.VISIBLE);
        headerIconView.updateImageView(url, 0);
    }

    /**
     * Shows the label (null: none).
     */
    public void setTitleLabel(@Nullable TitleLabelUiType label) {
        if (view == null) {
            return;
        }
        // Both views are hidden first, so a switch from an image label to a text label, or to
        // null, leaves no old view showing.
        labelView.setVisibility(View.GONE);
        labelImageView.setVisibility(View.GONE);
        if (label instanceof TitleLabelUiType.ImageLabel) {
            labelImageView.setVisibility(View.VISIBLE);
            labelImageView.updateImageView(((TitleLabelUiType.ImageLabel) label).getImageUrl(), 0);
        } else if (label != null && !TextUtils.isEmpty(label.getText())) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label.getText());
        }
    }

    /**
     * The title layout hands the titles and labels over; the part follows no live state itself.
     */
    public void setLiveDataGetter(@NonNull PlayerStatusLiveDataGetter liveDataGetter) {
    }

    /**
     * Nothing is held while the part is off the window.
     */
    public void onAttachedToWindow() {
    }

    public void onDetachedFromWindow() {
    }
}

/*
 * A white RelativeLayout title bar whose children exist only after init(); until then every getter
 * except getTitleBar and getTitleBarHeightInDp returns null. init gives each button a generated id
 * and places the other views by rules naming those ids. The right button's text is switched later
 * through updateShareState.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tads.util.AdUtils;

/**
 * The default title bar of the ad landing page, built in code: close ("×") on the left, the back
 * button beside it (shown once the page has history), the page title in the middle, refresh or
 * share on the right and a small loading indicator.
 */
public class TitleBarView extends RelativeLayout {
    private static final int TITLE_BAR_HEIGHT_DP = 48;
    private TextView exitView;
    private TextView backButton;
    private TextView titleView;
    private TextView refreshAndShareButton;
    private ProgressBar loadingView;

    public TitleBarView(Context context) {
        super(context);
    }

    public void init() {
        Context context = getContext();
        setBackgroundColor(Color.WHITE);
        int pad = AdUtils.dpToPx(10);
        // button() sets the id up front because the RIGHT_OF and LEFT_OF rules below find views by
        // that id.
        exitView = button(context, "×", View.generateViewId());
        LayoutParams exitLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        exitLP.addRule(ALIGN_PARENT_LEFT);
        addView(exitView, exitLP);

        backButton = button(context, "返回", View.generateViewId());
        // Starts hidden; the bar itself never shows it, so whoever holds getBackButton must.
        backButton.setVisibility(GONE);
        LayoutParams backLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLP.addRule(RIGHT_OF, exitView.getId());
        addView(backButton, backLP);

        refreshAndShareButton = button(context, "刷新", View.generateViewId());
        LayoutParams rightLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightLP.addRule(ALIGN_PARENT_RIGHT);
        addView(refreshAndShareButton, rightLP);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, 0, pad, 0);
        // Full-size params are narrowed by the two side rules, so the title takes the width left
        // between back and the right button.
        LayoutParams titleLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleLP.addRule(RIGHT_OF, backButton.getId());
        titleLP.addRule(LEFT_OF, refreshAndShareButton.getId());
        addView(titleView, titleLP);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        // AdUtils.dpToPx(20) at density 2.5 gives 50 px per side.
        LayoutParams loadingLP = new LayoutParams(AdUtils.dpToPx(20), AdUtils.dpToPx(20));
        loadingLP.addRule(LEFT_OF, refreshAndShareButton.getId());
        loadingLP.addRule(CENTER_VERTICAL);
        addView(loadingView, loadingLP);
    }

    private static TextView button(Context context, String text, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        // 12 dp of side padding widens each button's touch area past its text.
        int pad = AdUtils.dpToPx(12);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    public View getTitleBar() {
        return this;
    }

    public View getExitView() {
        return exitView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getRefreshAndShareButton() {
        return refreshAndShareButton;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getTitleBarLoadingView() {
        return loadingView;
    }

    /**
     * A fixed value; init sets no height on the bar, so its parent decides how tall it is.
     */
    public int getTitleBarHeightInDp() {
        return TITLE_BAR_HEIGHT_DP;
    }

    /** The right button shares when sharing is possible, else it refreshes. */
    public void updateShareState(boolean canShare) {
        // Does nothing before init, when the button is still null.
        if (refreshAndShareButton != null) {
            refreshAndShareButton.setText(canShare ? "分享" : "刷新");
        }
    }
}

/*
 * Shows a login prompt whose text has a gold-coin icon on its right, with the icon size and
 * padding taken from dimension resources. It also sends a click report when asked. The constructor
 * sets a default icon, and later calls can replace that icon but never clear it.
 */
package com.tencent.submarine.promotionevents.reward;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.promotionevents.R;

import java.util.HashMap;
import java.util.Map;

public class GoldCoinLoginView extends ConstraintLayout {
    private TextView textView;

    private float maxWidth;

    private String text;

    private Drawable rightIcon;

    private int drawableWidth;

    private int drawablePadding;

    private Map<String, Object> reportData;

    public GoldCoinLoginView(Context context) {
        this(context, null);
    }

    public GoldCoinLoginView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_gold_coin_login, this);
        textView = findViewById(R.id.tv_login);
        Resources resources = context.getResources();
        if (resources != null) {
            rightIcon = resources.getDrawable(R.drawable.gold_coin_icon);
            // The size and padding have to be loaded before setRightIcon, which uses them for the
            // bounds. Without resources, no icon is set.
            drawableWidth = (int) resources.getDimension(R.dimen.d28);
            drawablePadding = (int) resources.getDimension(R.dimen.d04);
            setRightIcon(rightIcon);
        }
        initReportData();
    }

    private void initReportData() {
        if (reportData == null) {
            // Nothing in this class adds entries to reportData, so reportClickData sends an empty
            // map under the element id set below.
            reportData = new HashMap<>(1);
        }
        VideoReportUtils.setElementId(this, "get_gold_coins");
        VideoReportUtils.setElementNoReport(this);
    }

    public void setMaxWidth(float width) {
        this.maxWidth = width;
        if (textView != null) {
            textView.setMaxWidth((int) width);
        }
    }

    public void setText(String text) {
        if (textView == null) {
            return;
        }
        this.text = text;
        textView.setText(text);
    }

    public void setRightIcon(Drawable drawable) {
        if (textView == null) {
            return;
        }
        // A null drawable is skipped, which keeps the current icon.
        if (drawable == null) {
            return;
        }
        this.rightIcon = drawable;
        // The bounds form a square of drawableWidth on each side, because setCompoundDrawables
        // draws a drawable only within its bounds.
        rightIcon.setBounds(0, 0, drawableWidth, drawableWidth);
        textView.setCompoundDrawables(null, null, rightIcon, null);
        textView.setCompoundDrawablePadding(drawablePadding);
    }

    public void reportClickData() {
        if (reportData == null) {
            return;
        }
        VideoReportUtils.reportClickEvent(this, reportData);
    }
}

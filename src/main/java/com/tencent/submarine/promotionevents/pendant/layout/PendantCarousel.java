package com.tencent.submarine.promotionevents.pendant.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.promotionevents.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pendant spot of a page that shows its pendants one after another (CAROUSEL_INTERVAL_MS each).
 * The page hands it the pendants of its tab data under getTabDataKey(); a tap on a pendant opens
 * its url. Without pendants the spot is hidden.
 */
public abstract class PendantCarousel extends FrameLayout {
    public static final long CAROUSEL_INTERVAL_MS = 3000L;

    /**
     * One pendant: the words it shows and the url it opens.
     */
    public static class PendantItem {
        private final String text;
        private final String url;

        public PendantItem(String text, String url) {
            this.text = text;
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PendantItem> items = new ArrayList<>();
    private final TextView textView;
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                showItem((index + 1) % items.size());
                handler.postDelayed(this, CAROUSEL_INTERVAL_MS);
            }
        }
    };

    public PendantCarousel(@NonNull Context context) {
        this(context, null);
    }

    public PendantCarousel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PendantCarousel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setId(R.id.pendant_carousel_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.card_text));
        textView.setBackgroundResource(R.drawable.gold_coin_icon);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView.setOnClickListener(v -> {
            if (index < items.size() && !TextUtils.isEmpty(items.get(index).getUrl())) {
                ActionUtils.doAction(getContext(), items.get(index).getUrl());
            }
        });
        setVisibility(GONE);
    }

    /**
     * The key the page's pendant panel knows this carousel by.
     */
    public abstract String getCarouselKey();

    /**
     * The key of this carousel's pendants in the page's tab data.
     */
    public abstract String getTabDataKey();

    public void setPendants(@Nullable List<PendantItem> pendants) {
        handler.removeCallbacks(next);
        items.clear();
        if (pendants != null) {
            for (PendantItem item : pendants) {
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    items.add(item);
                }
            }
        }
        if (items.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        showItem(0);
        handler.postDelayed(next, CAROUSEL_INTERVAL_MS);
    }

    public int getCurrentIndex() {
        return index;
    }

    private void showItem(int newIndex) {
        index = newIndex;
        textView.setText(items.get(newIndex).getText());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(next);
    }
}

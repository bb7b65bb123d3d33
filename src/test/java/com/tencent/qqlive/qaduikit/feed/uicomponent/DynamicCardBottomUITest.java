/*
 * Exercises the dynamic feed card's bottom bar: binding it to a QAdBottomItem and a theme style,
 * then opening its label area after a delayed exposure. Holder is the card view that the bar is
 * added into. It implements the dynamic-card callback interface and counts height changes and
 * animation starts and ends, so tests can tell an animated open from a static one. Tests bind
 * through bind(), trigger the exposure, and advance the main looper by one second. They then check
 * the label's layout height, the Holder counters and the item's expanded flag.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.protocol.pb.AdActionBarThemeStyle;
import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.view.IPosterFeedDynamicCardAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dynamic feed card's bottom bar: on the tall theme styles its label area opens after exposure and tells the
 * card holding it how much it grew; other styles keep it shut.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicCardBottomUITest {

    /**
     * Parent view for the bar; its counters record what the bar reports to the card that holds it.
     */
    private static class Holder extends FrameLayout implements IPosterFeedDynamicCardAdView {
        /**
         * Sum of every height change reported; after a full open it equals COMMON_LABEL_HEIGHT,
         * whether the growth came in one step or several.
         */
        int grown;
        /**
         * Animation start and end counts; 1 and 1 mean one animated open, and 0 starts mean no
         * animation ran.
         */
        int starts;
        int ends;

        Holder(Activity activity) {
            super(activity);
        }

        @Override
        public void onDynamicCardAdHeightChange(int heightChange) {
            grown += heightChange;
        }

        @Override
        public void onDynamicCardAdAnimationStart() {
            starts++;
        }

        @Override
        public void onDynamicCardAdAnimationEnd() {
            ends++;
        }
    }

    /**
     * Order of steps: the layout type is set up first, and the bar sits inside the holder before
     * any data or exposure reaches it.
     */
    private QAdFeedBottomRecommendDynamicCardUI bind(Holder holder, AdActionBarThemeStyle style, QAdBottomItem item) {
        QAdFeedBottomRecommendDynamicCardUI ui = new QAdFeedBottomRecommendDynamicCardUI(holder.getContext());
        ui.initLayoutType(new QAdFeedBottomUiParams());
        holder.addView(ui);
        // Only the theme style is set in the image style info; that style decides whether the
        // label may open.
        ui.setData(item, new AdFeedImageStyleInfo.Builder().action_bar_theme_style(style).build());
        return ui;
    }

    @Test
    public void tallStyleOpensLabelAfterExposureAndMarksItemExpanded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Holder holder = new Holder(activity);
        QAdBottomItem item = new QAdBottomItem();
        item.actionTitle = "Open";
        QAdFeedBottomRecommendDynamicCardUI ui = bind(holder, AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_L, item);
        // Label container; its layout height is its state, 0 when shut and COMMON_LABEL_HEIGHT
        // when open.
        View label = ui.findViewById(R.id.feed_ad_bottom_common_label_layout);
        // Freshly bound and not yet exposed, the label starts shut.
        assertEquals(0, label.getLayoutParams().height);

        // A zero delay; the looper is then advanced one second so the open and its animation run
        // to the end.
        ui.delayExposureAdExtLabelUI(0);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

        int full = QAdFeedBottomRecommendDynamicCardUI.COMMON_LABEL_HEIGHT;
        assertEquals(full, label.getLayoutParams().height);
        assertEquals(full, holder.grown);
        assertEquals(1, holder.starts);
        assertEquals(1, holder.ends);
        // The item records the open, which is what lets a later bind show the label open straight
        // away.
        assertTrue(item.isDynamicCardExpanded());

        // Bound again, the expanded item shows its label open without animating.
        Holder again = new Holder(activity);
        // Same item in a new bar and holder: the label is at full height right after setData,
        // before any exposure.
        QAdFeedBottomRecommendDynamicCardUI rebound = bind(again, AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_L, item);
        assertEquals(full, rebound.findViewById(R.id.feed_ad_bottom_common_label_layout).getLayoutParams().height);
        rebound.delayExposureAdExtLabelUI(0);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Exposing an already expanded item starts no animation on the new holder.
        assertEquals(0, again.starts);
    }

    @Test
    public void exposureAfterAPauseStillOpensTheLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QAdBottomItem item = new QAdBottomItem();
        QAdFeedBottomRecommendDynamicCardUI ui = bind(new Holder(activity), AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_L, item);

        ui.delayExposureAdExtLabelUI(0);
        // A pause between two exposure calls does not stop the label from opening once the second
        // call has run.
        ui.pauseDelayExposureAdExtLabelUI();
        ui.delayExposureAdExtLabelUI(0);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(QAdFeedBottomRecommendDynamicCardUI.COMMON_LABEL_HEIGHT,
                ui.findViewById(R.id.feed_ad_bottom_common_label_layout).getLayoutParams().height);
        assertTrue(item.isDynamicCardExpanded());
    }

    @Test
    public void reboundItemWithoutLabelsClearsTheOldLabelText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QAdBottomItem first = new QAdBottomItem();
        // The conversion text is what the default label text view shows for this item.
        first.setConversionTxt("Download now");
        QAdFeedBottomRecommendDynamicCardUI ui = bind(new Holder(activity), AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_L, first);
        TextView label = ui.findViewById(R.id.feed_ad_default_ext_info);
        assertEquals("Download now", label.getText().toString());

        // Rebinding the same bar to an item with no text must blank the view, since the bar's
        // views carry over from the earlier binding.
        ui.setData(new QAdBottomItem(), new AdFeedImageStyleInfo.Builder()
                .action_bar_theme_style(AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_L).build());
        assertEquals("", label.getText().toString());
    }

    @Test
    public void otherStyleKeepsLabelShut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Holder holder = new Holder(activity);
        QAdBottomItem item = new QAdBottomItem();
        // Style M is not one of the tall styles, so exposure leaves the label alone.
        QAdFeedBottomRecommendDynamicCardUI ui = bind(holder, AdActionBarThemeStyle.AD_ACTION_BAR_THEME_STYLE_M, item);

        ui.delayExposureAdExtLabelUI(0);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

        // Still shut, never animated, and the item is not marked expanded.
        assertEquals(0, ui.findViewById(R.id.feed_ad_bottom_common_label_layout).getLayoutParams().height);
        assertEquals(0, holder.starts);
        assertFalse(item.isDynamicCardExpanded());
    }
}

/*
 * Checks the encourage carousel on a freshly set-up activity. It stays hidden until it is given
 * pendants. It then rotates their texts, one per carousel interval on the main looper, and leaves
 * out an item whose text is empty. An empty list hides it again.
 */
package com.tencent.submarine.promotionevents.pendant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.pendant.layout.PendantCarousel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Guards the pendants: the encourage carousel of the home and play pages shows its pendants
 * one after another and hides when it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class PendantCarouselTest {

    @Test
    public void pendantsTakeTurnsAndNoPendantsHideTheSpot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EncourageCarousel carousel = new EncourageCarousel(activity);
        activity.setContentView(carousel);
        assertEquals("encourage_pendants", carousel.getTabDataKey());
        // Before any pendants are set, the spot is hidden.
        assertEquals(View.GONE, carousel.getVisibility());

        // The empty-text item is left out of the rotation, while the item with a null link still
        // shows, so the cycle has two entries.
        carousel.setPendants(Arrays.asList(new PendantCarousel.PendantItem("签到领金币", "submarine://x/Welfare"),
                new PendantCarousel.PendantItem("", "ignored"),
                new PendantCarousel.PendantItem("抽奖", null)));
        TextView text = carousel.findViewById(R.id.pendant_carousel_text);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals("签到领金币", text.getText().toString());
        // One interval of looper time moves to the next shown item. A second interval wraps back
        // to the first, which shows the empty-text item was skipped.
        ShadowLooper.idleMainLooper(PendantCarousel.CAROUSEL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        assertEquals("抽奖", text.getText().toString());
        ShadowLooper.idleMainLooper(PendantCarousel.CAROUSEL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        assertEquals("签到领金币", text.getText().toString());

        // Handing over an empty list hides the whole carousel again.
        carousel.setPendants(Collections.emptyList());
        assertEquals(View.GONE, carousel.getVisibility());
    }
}

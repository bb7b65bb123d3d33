/*
 * Checks that a view pre-inflated for a page is not handed back after that page is destroyed, so a
 * later request for the same layout gets a different view.
 */
package com.tencent.submarine.basic.component.ui.asyntools;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tencent.submarine.basic.component.activity.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Pre-inflated views: the cache does not outlive the page they were made for. */
@RunWith(RobolectricTestRunner.class)
public class AsyncInflateManagerTest {
    @Test
    public void viewsLeftForAClosedPageAreDropped() {
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class).setup();
        CommonActivity activity = page.get();
        View made = new View(activity);
        int layout = android.R.layout.simple_list_item_1;
        // The factory always returns the same view, so the test can tell whether the cached one is
        // handed back.
        AsyncInflateManager.getInstance().asyncInflateViews(activity, layout, 1, 1, (c, id, root, attach) -> made, null);
        // Runs the work this request posted to the main looper before the page closes.
        shadowOf(Looper.getMainLooper()).idle();
        page.destroy();

        // On a cache miss, the fallback factory builds a new view, which is never the same as
        // made.
        assertNotSame(made, AsyncInflateManager.getInstance().getInflatedView(activity, layout, null,
                (c, id, root, attach) -> new View(c)));
    }
}

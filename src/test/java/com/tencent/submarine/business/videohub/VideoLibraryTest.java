/*
 * Opens the video library activity against the backend and waits for the vertical tab layout to
 * list three categories. It then reads the first feed row's title to check that the first tab
 * shows its films and that selecting the second tab swaps in its series. Every opened activity is
 * tracked in sOpened, so that tearDown can pause, stop and destroy it and then idle the main
 * looper.
 */
package com.tencent.submarine.business.videohub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.business.mvvm.verticaltablayout.VerticalTabLayout;
import com.tencent.submarine.business.videohub.ui.VideoLibraryActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * The video library (route VideoHub) shows the library's categories as tabs and the feed page of
 * the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Static so that open() can record controllers; it is emptied in tearDown after each test.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    /** Closes the test's pages and lets their last frames run. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : sOpened) {
            controller.pause().stop().destroy();
        }
        sOpened.clear();
        // Advancing the main looper by a second keeps delayed work posted by the destroyed pages
        // from running during the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <A extends Activity> A open(ActivityController<A> controller) {
        sOpened.add(controller);
        // setup() runs the activity through create, start and resume before it is returned.
        return controller.setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(500, "timed out", done);
    }

    private static String firstTitle(Activity activity) {
        // Returns null while the list, its adapter or its data is missing, so that await keeps
        // polling instead of failing.
        RecyclerView list = activity.findViewById(com.tencent.submarine.business.mvvm.R.id.swipe_target);
        if (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            return null;
        }
        // The list is measured and laid out by hand at 1080 by 2000 so that row 0 gets a view
        // holder; without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(com.tencent.submarine.business.mvvm.R.id.tv_title))
                .getText().toString();
    }

    @Test
    public void categoriesBecomeTabsShowingTheirFeeds() throws Exception {
        VideoLibraryActivity activity = open(Robolectric.buildActivity(VideoLibraryActivity.class));
        VerticalTabLayout tabs = activity.findViewById(R.id.tab_title_list);
        await(() -> tabs.getTabCount() == 3);
        await(() -> "films 1".equals(firstTitle(activity)));

        // Selecting index 1 should replace the feed with the second category's rows.
        tabs.setTabSelected(1);
        await(() -> "series 1".equals(firstTitle(activity)));
        // Switching tabs must not show the error view.
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
    }
}

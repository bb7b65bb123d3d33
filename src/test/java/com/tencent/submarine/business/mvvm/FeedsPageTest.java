/*
 * Opens real feed screens in Robolectric against the backend server and waits for item counts
 * before measuring and reading cells. A screen is either a FeedsFragment added to a CommonActivity
 * for a page id, or a ListPageActivity built from an intent with a title and a JSON requestParams
 * string. Every opened activity controller is recorded in sOpened, so tearDown can pause, stop and
 * destroy them after each test and then drain a second of main-looper work. Cells are read through
 * fixed ids: swipe_target for the list, and tv_title or title for text.
 */
package com.tencent.submarine.business.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.refreshmanager.swipetoloadlayout.SwipeToLoadLayout;
import com.tencent.submarine.business.mvvm.activity.ListPageActivity;
import com.tencent.submarine.business.mvvm.fragment.FeedsFragment;
import com.tencent.submarine.business.mvvm.submarineview.FeedEndFooterView;
import com.tencent.submarine.business.mvvm.submarineview.PosterTopPicBottomTitleView;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * A feeds fragment loads its pages from the backend through the page logic and shows their cells;
 * load more appends the next page until there is none, a pull refreshes from the first page, and a
 * page without cells shows the empty view. The list page shows the page its params name.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedsPageTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(300, "timed out", done);
    }

    @Before
    public void initFeeds() {
        // Image loading is initialised before any page creates poster cells.
        new ImageLoaderInitTask().execute();
    }

    /**
     * Static because the static open helpers add to it; tearDown clears it after every test.
     */
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    /** Closes the test's pages and lets their last frames run. */
    @After
    public void tearDown() {
        // The lifecycle is walked in order. Idling afterwards lets work posted by the closed pages
        // run inside this test rather than leaking into the next.
        for (ActivityController<?> controller : sOpened) {
            controller.pause().stop().destroy();
        }
        sOpened.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The controller is recorded before setup, so a page is registered for tearDown even if its
     * setup throws.
     */
    private static <A extends Activity> A open(ActivityController<A> controller) {
        sOpened.add(controller);
        return controller.setup().get();
    }

    /**
     * The page id reaches the fragment inside a PageRequestParam under the argument key it reads.
     * commitNow adds it synchronously, so getView is ready on return.
     */
    private static FeedsFragment open(String pageId) {
        CommonActivity activity = open(Robolectric.buildActivity(CommonActivity.class));
        FeedsFragment fragment = new FeedsFragment();
        Bundle args = new Bundle();
        args.putSerializable("feed_fragment_page_request_param",
                new PageRequestParam(Collections.singletonMap("page_id", pageId)));
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(FeedsFragment fragment) {
        // swipe_target is the list inside the swipe-to-load layout.
        return fragment.getView().findViewById(R.id.swipe_target);
    }

    /**
     * Returns null holders for rows that were never laid out, so callers measure and lay out
     * first; 4000 px is tall enough for the rows they read.
     */
    private static String text(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void pagesLoadMoreAndRefresh() throws Exception {
        FeedsFragment fragment = open("drama");
        RecyclerView list = list(fragment);
        // The first drama page holds five cells.
        await(() -> list.getAdapter().getItemCount() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("drama 1", text(list, 0));
        assertEquals("drama 5", text(list, 4));

        SwipeToLoadLayout layout = fragment.getView().findViewById(R.id.swipe_to_load_layout);
        // Starting load more by hand stands in for the user's drag; each page adds five cells, 5
        // -> 10 -> 15.
        layout.setLoadingMore(true);
        await(() -> list.getAdapter().getItemCount() == 10 && !layout.isLoadingMore());
        layout.setLoadingMore(true);
        await(() -> list.getAdapter().getItemCount() == 15 && !layout.isLoadingMore());
        // Three pages are all there is: load more turns off.
        assertFalse(layout.isLoadMoreEnabled());

        // A refresh reloads from the first page and replaces the list, 15 -> 5, and turns load
        // more back on.
        layout.setRefreshing(true);
        await(() -> list.getAdapter().getItemCount() == 5 && !layout.isRefreshing());
        assertTrue(layout.isLoadMoreEnabled());
    }

    @Test
    public void aFirstPageWithoutANextOneLeavesLoadMoreOff() throws Exception {
        FeedsFragment fragment = open("posters");
        SwipeToLoadLayout layout = fragment.getView().findViewById(R.id.swipe_to_load_layout);
        // The first posters page carries no next page, so load more stays off once it is shown.
        await(() -> list(fragment).getAdapter().getItemCount() >= 4);
        assertFalse(layout.isLoadMoreEnabled());
    }

    /**
     * The title is fixed at "Films"; the requestParams string is passed as given, JSON or not.
     */
    private static ListPageActivity listPage(String requestParams) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListPageActivity.class)
                .putExtra("title", "Films").putExtra("requestParams", requestParams);
        return open(Robolectric.buildActivity(ListPageActivity.class, intent));
    }

    @Test
    public void listPageRequestsThePageItsParamsName() throws Exception {
        ListPageActivity activity = listPage("{\"page_id\":\"films\",\"page_type\":\"film_library_subpage\"}");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // A list shorter than the screen goes on to load its next pages by itself.
        await(() -> list.getAdapter().getItemCount() >= 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals("films 1", text(list, 0));

        // Params that are not JSON leave the request without a page id: one row, then the footer.
        RecyclerView broken = listPage("films").findViewById(R.id.swipe_target);
        // A count of exactly 2 is one row plus the footer.
        await(() -> broken.getAdapter().getItemCount() == 2);
    }

    @Test
    public void postersShowTwoARowWithTheirLabels() throws Exception {
        ListPageActivity activity = listPage("{\"page_id\":\"posters\",\"page_type\":\"film_library_subpage\"}");
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // The four posters are the only page: the list page's "no more" footer follows them.
        await(() -> list.getAdapter().getItemCount() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Equal tops for positions 0 and 1 put them on one row; a lower top at position 2 starts
        // the second row, giving two per row.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(first.getTop(), second.getTop());
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.getTop() > first.getTop());
        assertEquals("Poster 1", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The first poster's label comes from the backend's answer.
        assertEquals("EP1", ((TextView) first.findViewById(R.id.tv_rb_mark)).getText().toString());
        // Five items are the four posters plus the footer at position 4.
        assertTrue(list.findViewHolderForAdapterPosition(4).itemView instanceof FeedEndFooterView);

        // In the portrait style the list page's five to a row leaves all four on one row.
        RecyclerView portraits = listPage("{\"page_id\":\"portraits\"}").findViewById(R.id.swipe_target);
        await(() -> portraits.getAdapter().getItemCount() == 5);
        portraits.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        portraits.layout(0, 0, 1080, 4000);
        // Position 3 sharing position 0's top means all four posters fit on the first row.
        View last = portraits.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(portraits.findViewHolderForAdapterPosition(0).itemView.getTop(), last.getTop());
        assertEquals("Poster 4", ((TextView) last.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void portraitPosterLaysItsPictureOutAgainAfterAConfigurationChange() throws Exception {
        RecyclerView list = listPage("{\"page_id\":\"portraits\"}").findViewById(R.id.swipe_target);
        await(() -> list.getAdapter().getItemCount() == 5);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The picture's laid-out width is recorded, then corrupted to 1. After a configuration
        // change and 100 ms of idling it must be back to the recorded value, showing that the view
        // recomputes the width itself.
        View poster = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(poster instanceof PosterTopPicBottomTitleView);
        View picture = poster.findViewById(R.id.poster);
        int width = picture.getLayoutParams().width;
        picture.getLayoutParams().width = 1;
        poster.dispatchConfigurationChanged(poster.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(width, picture.getLayoutParams().width);
    }

    @Test
    public void aPageWithoutCellsShowsTheEmptyView() throws Exception {
        FeedsFragment fragment = open("empty");
        View empty = fragment.getView().findViewById(R.id.empty_view);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // An empty page shows no footer either: the adapter holds zero items.
        assertEquals(0, list(fragment).getAdapter().getItemCount());
    }
}

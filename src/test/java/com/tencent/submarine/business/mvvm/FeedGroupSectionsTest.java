/*
 * Drives a FeedPageLogic-backed RecyclerView inside a Robolectric activity. Each test builds one
 * protobuf Section, wraps it as the only module of a NormalModuleController and lays the list out
 * at a fixed 1080x1920. It then inspects the view at adapter position 0. The carousel test moves
 * the main looper's clock forward to step pages, and the fix-page test clicks the change bar and
 * polls until the backend's batch arrives.
 */
package com.tencent.submarine.business.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.protocol.pb.Action;
import com.tencent.qqlive.protocol.pb.Any;
import com.tencent.qqlive.protocol.pb.Block;
import com.tencent.qqlive.protocol.pb.BlockList;
import com.tencent.qqlive.protocol.pb.BlockListLayoutType;
import com.tencent.qqlive.protocol.pb.BlockType;
import com.tencent.qqlive.protocol.pb.CarouselConfigureExtraInfo;
import com.tencent.qqlive.protocol.pb.ExtraData;
import com.tencent.qqlive.protocol.pb.Module;
import com.tencent.qqlive.protocol.pb.Operation;
import com.tencent.qqlive.protocol.pb.OperationMapKey;
import com.tencent.qqlive.protocol.pb.OperationType;
import com.tencent.qqlive.protocol.pb.Poster;
import com.tencent.qqlive.protocol.pb.Section;
import com.tencent.qqlive.protocol.pb.SectionExtraInfoKey;
import com.tencent.qqlive.protocol.pb.SectionType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineBlockListLayoutType;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.business.framework.ui.RecyclerViewPager;
import com.tencent.submarine.business.mvvm.controller.module.NormalModuleController;
import com.tencent.submarine.business.mvvm.logic.FeedPageLogic;
import com.tencent.submarine.business.mvvm.submarineview.CarouselView;
import com.tencent.submarine.business.mvvm.submarineview.FeedsFixPageView;
import com.tencent.submarine.init.task.all.ImageLoaderInitTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import okio.ByteString;
import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * A feed page's group sections become their rows: a carousel turns its pages by itself, and a
 * fixed page of posters swaps them for the next batch (from the page its change bar names) when
 * "change" is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedGroupSectionsTest {
    /**
     * Recreated in every setUp, so no rows carry over from one test to the next.
     */
    private RecyclerView list;
    private FeedPageLogic pageLogic;

    /**
     * The backend runs once for the whole class and serves the page the change bar requests.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        // Image loading is set up before the activity and any poster row are created.
        new ImageLoaderInitTask().execute();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // The page logic owns the adapter; the list must show that same adapter so that setModules
        // reaches the visible rows.
        pageLogic = new FeedPageLogic(list, new HashMap<>(), false);
        list.setAdapter(pageLogic.getModuleFeedsAdapter());
    }

    /**
     * Every nested message (poster, carousel config, action) is first encoded with its ADAPTER and
     * then packed as raw bytes into an Any's value.
     */
    private static Any any(byte[] bytes) {
        return new Any.Builder().value(ByteString.of(bytes)).build();
    }

    /**
     * Titles run "Poster 1" to "Poster count": with 3, the carousel gets three pages and the fix
     * page three rows.
     */
    private static BlockList posters(int count) {
        List<Block> blocks = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Poster poster = new Poster.Builder().title("Poster " + i).build();
            blocks.add(new Block.Builder().block_type(BlockType.BLOCK_TYPE_POSTER)
                    .data(any(Poster.ADAPTER.encode(poster))).build());
        }
        return new BlockList.Builder().blocks(blocks).build();
    }

    /**
     * Installs a module with id "1" holding only this section as the page's sole module, so the
     * section's view lands at position 0.
     */
    private void show(Section section) {
        Module module = new Module.Builder().id("1").sections(Collections.singletonList(section)).build();
        pageLogic.setModules(Collections.singletonList(
                new NormalModuleController(pageLogic.getModuleFeedsAdapter().getContext(), module)));
        layout();
    }

    /**
     * Exact measure specs give the list a screen-sized viewport without a real window; idling
     * afterwards runs whatever the layout posted to the main looper.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls done through MainLooperWait with a limit of 300 and the given failure message; used
     * where the answer comes back from the backend.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(300, "timed out", done);
    }

    @Test
    public void carouselTurnsItsPagesByItself() {
        // Each 2100 ms idle below is just over one scroll_period of 2000, so each should move the
        // pager by exactly one page.
        CarouselConfigureExtraInfo info = new CarouselConfigureExtraInfo.Builder().scroll_period(2000).build();
        // The carousel config travels in extra_any_data under the int value of the
        // carousel-configure key; the layout type is likewise stored as an int via getValue().
        show(new Section.Builder().section_id("c").section_type(SectionType.SECTION_TYPE_BLOCK_LIST)
                .section_layout_type(BlockListLayoutType.BLOCK_LIST_LAYOUT_TYPE_CAROUSEL.getValue())
                .extra_any_data(new ExtraData.Builder().data(Collections.singletonMap(
                        SectionExtraInfoKey.SECTION_EXTRA_INFO_KEY_CAROUSEL_CONFIGURE.getValue(),
                        any(CarouselConfigureExtraInfo.ADAPTER.encode(info)))).build())
                .block_list(posters(3)).build());

        // The carousel is the only row, so it is the view at position 0.
        CarouselView carousel = (CarouselView) list.getLayoutManager().findViewByPosition(0);
        RecyclerViewPager pager = carousel.getRecyclerViewPager();
        assertEquals(3, pager.getAdapter().getItemCount());
        // Page indices are traced 0, then 1 after the first period, then 2 after the second.
        assertEquals(0, pager.getCurrentPosition());
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.carousel_view_indicator).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, pager.getCurrentPosition());

        // A press that drags down hands the gesture to the list; the pages go on turning.
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The move goes from y 10 to y 200 with x unchanged, a purely vertical drag of 190 px.
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        carousel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 100, 200, 0));
        // A second period after the cancelled gesture must still advance the pager, from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(2, pager.getCurrentPosition());
    }

    @Test
    public void fixPageChangeShowsTheNextBatch() throws Exception {
        // The action's page_id selects which backend page supplies the next batch.
        Action next = new Action.Builder().url("submarine://com.tencent.submarine/Page?page_id=posters").build();
        // An ACTION-type operation holding the encoded action, stored in operation_map under the
        // change-bar key.
        Operation change = new Operation.Builder().operation_type(OperationType.OPERATION_TYPE_ACTION)
                .operation(any(Action.ADAPTER.encode(next))).build();
        show(new Section.Builder().section_id("f").section_type(SectionType.SECTION_TYPE_BLOCK_LIST)
                .section_layout_type(SubmarineBlockListLayoutType.SUBMARINE_BLOCK_LIST_LAYOUT_TYPE_FIX_PAGE.getValue())
                .operation_map(Collections.singletonMap(OperationMapKey.OPERATION_MAP_KEY_CHANGE_BAR.getValue(), change))
                .block_list(posters(3)).build());

        FeedsFixPageView fixPage = (FeedsFixPageView) list.getLayoutManager().findViewByPosition(0);
        RecyclerView posters = fixPage.findViewById(R.id.top_recycler_view);
        // The section's own three posters show before any change.
        assertEquals(3, posters.getAdapter().getItemCount());
        View changeBar = fixPage.findViewById(R.id.next_page_container);
        assertEquals(View.VISIBLE, changeBar.getVisibility());

        // The batch replaces rather than appends: appending would give 3 + 4 = 7 rows, so waiting
        // for exactly 4 also shows the old rows are gone.
        changeBar.performClick();
        // The backend's "posters" page has four posters.
        await(() -> posters.getAdapter().getItemCount() == 4);
        // That page is the last batch: the change bar goes.
        assertEquals(View.INVISIBLE, changeBar.getVisibility());
    }
}

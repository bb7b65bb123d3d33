/*
 * Tests the home category menu helper on a bare FragmentActivity against the local backend. After
 * the business proxies are registered, the helper builds its list, which fills from the navigation
 * response with three categories and selects the first. A tap on another laid-out item starts an
 * activity of the same class, carrying that category's action as originalUrl, and moves the
 * selection there. A second tap on the now-selected item starts nothing. The shared preload
 * instance is destroyed after each test.
 */
package com.tencent.submarine.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.ui.repository.HomeCategoryPreload;
import com.tencent.submarine.ui.viewmodel.HomeCategoryViewModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * The home page's category menu: the categories come from the navigation request, the first is
 * selected, and a tap sends the tapped category's action back to the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCategoryMenuTest {
    /**
     * Started once for the whole class; the category list in the test is read from this backend.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        // HomeCategoryPreload is a process-wide instance; destroying it after every test,
        // including a failing one, keeps one test's preload from reaching the next.
        HomeCategoryPreload.getInstance().onDestroy();
    }

    /**
     * Idles the main looper until the condition holds and fails with "timed out" otherwise; 500 is
     * passed through as MainLooperWait's bound.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(500, "timed out", done);
    }

    @Test
    public void categoriesListedAndTapSendsTheTappedAction() throws Exception {
        // Registers the business proxies, as the launch would, before any helper is built.
        new BusinessProxyInitTask().execute();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        activity.setContentView(container);
        HomeCategoryViewModel viewModel = new ViewModelProvider(activity).get(HomeCategoryViewModel.class);
        HomeCategoryHelper helper = new HomeCategoryHelper(activity, container, viewModel);
        // Before initCategoryRecyclerView has run nothing is selected, so the action is null.
        assertNull(helper.getSelectedCategoryAction());

        helper.initCategoryRecyclerView();
        RecyclerView list = helper.getHomeCategoryRecycleView();
        // The adapter fills asynchronously from the navigation response, and the wait ends only
        // once all three categories are in it.
        await(() -> list.getAdapter().getItemCount() == 3);
        // The first category is selected by default: its action is a URI with path /CategoryFeeds
        // and page_id films.
        Uri selected = Uri.parse(helper.getSelectedCategoryAction());
        assertEquals("/CategoryFeeds", selected.getPath());
        assertEquals("films", selected.getQueryParameter("page_id"));

        // A RecyclerView binds no view holders until it is measured and laid out; a 400 by 800 box
        // is enough to bind position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        TextView second = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Series", second.getText().toString());
        second.performClick();

        // The tap reaches the home page as a start of the same activity class, with the tapped
        // category's action in the originalUrl extra.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getClass().getName(), sent.getComponent().getClassName());
        assertEquals("series", Uri.parse(sent.getStringExtra("originalUrl")).getQueryParameter("page_id"));
        assertEquals("series", Uri.parse(helper.getSelectedCategoryAction()).getQueryParameter("page_id"));
        // Tapping the selected category again sends nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // Lay out again so the list rebinds after the selection change before the repeated tap.
        list.layout(0, 0, 400, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tap on the already-selected category starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

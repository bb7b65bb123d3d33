/*
 * Drives the search page under Robolectric with BackendServer running. The test opens the page by
 * its route, types words into the search box and fires the search action, then polls the main
 * looper until the result list's titles match. titles lays the list out at a fixed size so its
 * rows exist, then joins their titles with semicolons. search replaces the box text before sending
 * the action, so each search uses only the new words.
 */
package com.tencent.submarine.videosearch;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.R;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.host.RouteOpen;
import com.tencent.submarine.videosearch.search.ui.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/**
 * The search page (route SearchPage) shows the results page for the words in its box, a new search replacing
 * the last; words that find nothing show the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class, before any page is opened.
        BackendServer.start();
    }

    /**
     * Returns "" when there is no list view, so a missing list reads the same as a list with no
     * rows.
     */
    private static String titles(Activity page) {
        RecyclerView list = page.findViewById(com.tencent.submarine.business.mvvm.R.id.swipe_target);
        if (list == null) {
            return "";
        }
        // Measures and lays out the list at exactly 1080 by 2000, because a RecyclerView creates
        // its child views during layout and would otherwise report no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(com.tencent.submarine.business.mvvm.R.id.tv_title);
            // A row without a title view adds nothing, not even a separator; two titled rows "A"
            // and "B" give "A;B;".
            titles.append(title == null ? "" : title.getText() + ";");
        }
        return titles.toString();
    }

    private static void search(EditText box, String words) {
        box.setText(words);
        // Runs the box's editor-action handling with IME_ACTION_SEARCH, as the keyboard's search
        // key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsTheResultsOfTheWords() throws Exception {
        ActivityController<SearchActivity> controller =
                RouteOpen.open("submarine://com.tencent.submarine/SearchPage", SearchActivity.class);
        SearchActivity page = controller.get();
        EditText box = page.findViewById(R.id.search_input);

        search(box, "drama");
        // Polls under the label "drama" until both matching titles are shown, in this order and
        // with nothing else.
        MainLooperWait.await(300, "drama", () -> "Palace drama;Family drama at home;".equals(titles(page)));
        search(box, "Cooking");
        MainLooperWait.await(300, "cooking", () -> "Cooking at home;Street food cooking;".equals(titles(page)));
        search(box, "zebra");
        // Both conditions sit in one check, so the wait ends only when the list has no titled rows
        // and the empty view is visible together.
        MainLooperWait.await(300, "empty", () -> "".equals(titles(page))
                && page.findViewById(com.tencent.submarine.business.mvvm.R.id.empty_view).getVisibility() == View.VISIBLE);
        // Finishes the activity lifecycle so the page is torn down after the test.
        controller.pause().stop().destroy();
    }
}

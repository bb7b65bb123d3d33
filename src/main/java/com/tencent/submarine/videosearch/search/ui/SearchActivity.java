/*
 * The whole layout is built in code: a single-line search box on top and a result container that
 * takes the remaining height. The keyboard action on the box trims the text. When something is
 * left, it replaces the container's fragment with a SearchResultFeedsFragment whose arguments
 * carry the words. The page reports itself as page_search with no extra parameters.
 */
package com.tencent.submarine.videosearch.search.ui;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.R;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.mvvm.fragment.SearchResultFeedsFragment;

import java.util.Collections;
import java.util.Map;

/**
 * The search page (route "SearchPage"): a search box; a search shows the results page for the words under it.
 */
public class SearchActivity extends BaseBusinessActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setId(R.id.search_input);
        input.setHint("Search");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        FrameLayout result = new FrameLayout(this);
        result.setId(R.id.search_result_container);
        // Every editor action is handled and consumed, not only the search key. Text that trims to
        // empty, such as "   ", shows nothing new.
        input.setOnEditorActionListener((v, actionId, event) -> {
            String words = v.getText().toString().trim();
            if (!words.isEmpty()) {
                showResults(words);
            }
            return true;
        });
        layout.addView(input);
        // Height 0 with weight 1 lets the results fill whatever height the box leaves.
        layout.addView(result, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    /** A new results page for the words replaces the one shown. */
    private void showResults(String words) {
        Bundle bundle = new Bundle();
        // The words go in as the only page parameter. For "  cats  " typed, the map holds
        // PARAMS_PAGE_SEARCH_KEY_WORD mapped to "cats".
        bundle.putSerializable("feed_fragment_page_request_param", new PageRequestParam(
                Collections.singletonMap(SearchResultFeedsFragment.PARAMS_PAGE_SEARCH_KEY_WORD, words)));
        SearchResultFeedsFragment fragment = new SearchResultFeedsFragment();
        fragment.setArguments(bundle);
        // commit schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_result_container, fragment).commit();
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_search";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }
}

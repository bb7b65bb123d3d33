package com.tencent.submarine.videosearch.search.ui;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;

import java.util.Map;

/**
 * The search page (route "SearchPage"): a search box; the words searched for show under it.
 */
public class SearchActivity extends BaseBusinessActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setHint("Search");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        TextView result = new TextView(this);
        input.setOnEditorActionListener((v, actionId, event) -> {
            String words = v.getText().toString().trim();
            result.setText(words.isEmpty() ? "" : "Searching for " + words);
            return true;
        });
        layout.addView(input);
        layout.addView(result);
        setContentView(layout);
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

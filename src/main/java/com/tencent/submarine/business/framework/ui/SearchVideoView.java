/*
 * A centred text view labelled for search. Its onClick builds an action whose URL points at the
 * search page path and hands that action to the app's router.
 */
package com.tencent.submarine.business.framework.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submarine.business.route.ActionUtils;

/**
 * The search button of a title bar: a click opens the search page.
 */
public class SearchVideoView extends TextView implements View.OnClickListener {
    public SearchVideoView(Context context) {
        super(context);
        // The label and centring are set in code, because only the context constructor exists.
        setText("Search");
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View view) {
        Action action = new Action();
        // The URL comes from the router's builder for the "SearchPage" path. The action carries
        // that URL and nothing else.
        action.url = ActionUtils.createUrlBuilderByPath("SearchPage").getUrl();
        ActionUtils.doAction(getContext(), action);
    }
}

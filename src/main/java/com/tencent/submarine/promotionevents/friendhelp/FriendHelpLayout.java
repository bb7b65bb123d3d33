package com.tencent.submarine.promotionevents.friendhelp;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.submarine.promotionevents.util.RoutePromotionLayout;

/**
 * The content of a friend-help route dialog: title, text, an action button and a close button.
 */
public class FriendHelpLayout extends RoutePromotionLayout {
    public FriendHelpLayout(Context context) {
        super(context);
    }

    public FriendHelpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendHelpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getDefaultButtonText() {
        return getResources().getString(com.tencent.submarine.promotionevents.R.string.friend_help_button);
    }
}

package com.tencent.submarine.promotionevents.pendant.newuser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.promotionevents.pendant.layout.PendantCarousel;

/**
 * The new-user reward pendant that takes the home page's second spot while a new user has a
 * reward to collect (the lottery carousel does not replace it).
 */
public class NewUserRewardPendant extends PendantCarousel {
    public NewUserRewardPendant(@NonNull Context context) {
        super(context);
    }

    public NewUserRewardPendant(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getCarouselKey() {
        return "new_user_reward";
    }

    @Override
    public String getTabDataKey() {
        return "new_user_reward_pendants";
    }
}

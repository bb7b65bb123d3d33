package com.tencent.submarine.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.submarine.R;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.host.RouteOpen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import standin.backend.BackendServer;

/**
 * The creator page (route CreatorFeeds, as the creator control layer opens it) shows the creator of its
 * creatorInfo JSON over the feed of the creator's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class CreatorPageTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void creatorPageShowsTheCreatorAndTheirVideos() throws Exception {
        String info = URLEncoder.encode("{\"creatorId\":\"chef\",\"creatorName\":\"Chef Lin\",\"currentPosition\":3000}",
                "UTF-8");
        ActivityController<CreatorActivity> page = RouteOpen.open(
                "submarine://com.tencent.submarine/CreatorFeeds?creatorInfo=" + info, CreatorActivity.class);
        try {
            ViewGroup feeds = page.get().findViewById(R.id.creator_feeds_container);
            assertEquals("Chef Lin", ((TextView) ((ViewGroup) feeds.getParent()).getChildAt(0)).getText().toString());
            MainLooperWait.await(300, "creator's videos", () -> feeds.findViewById(R.id.immersive_title) != null
                    && "chef 1".contentEquals(((TextView) feeds.findViewById(R.id.immersive_title)).getText()));
        } finally {
            // The page's player stops with it, so that it reports no play time to later tests.
            page.pause().stop().destroy();
        }
    }
}

package com.tencent.submarine.promotionevents.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.submarine.R;
import com.tencent.submarine.promotionevents.fission.FissionInviteActivity;
import com.tencent.submarine.promotionevents.util.RoutePromotionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Guards the route promotions FissionInvite / LocalPromotion: the route page shows the
 * promotion its params describe and finishes on close; the params rule the route dialog rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutePromotionTest {

    @Test
    public void routePageShowsItsIntentAndFinishesOnClose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FissionInviteActivity.class);
        intent.putExtra("title", "Invite");
        ActivityController<FissionInviteActivity> controller = Robolectric.buildActivity(FissionInviteActivity.class, intent).setup();
        FissionInviteActivity activity = controller.get();
        assertEquals("Invite", ((TextView) activity.findViewById(R.id.route_title)).getText().toString());
        // Without a content param the text is hidden, and the button falls back to its own word.
        assertEquals(View.GONE, activity.findViewById(R.id.route_content).getVisibility());
        assertEquals("邀请好友", ((TextView) activity.findViewById(R.id.route_button)).getText().toString());
        activity.findViewById(R.id.route_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paramsAreDecodedAndBrokenPairsDropped() {
        Map<String, String> params = RoutePromotionLayout.parseParams("a=1&b=x%20y&broken&=v&url=submarine%3A%2F%2Fx");
        assertEquals("1", params.get("a"));
        assertEquals("x y", params.get("b"));
        assertEquals("submarine://x", params.get("url"));
        assertEquals(3, params.size());
    }
}

/*
 * Opens the debug page directly, once with the ckey extra and once without it, and inspects its
 * window by searching for visible text. With a key from DebugAccessExt.genCKey the page shows its
 * sections, and clicking the "日志管理" row brings up the "上传日志文件" entry. Without the key the page
 * finishes and shows none of them.
 */
package com.tencent.submarine.ui.debug;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.submarine.business_debug.DebugAccessExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The DebugTestActivity route opens the debug page with its sections, the log upload among them.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTestActivityTest {

    /**
     * Depth-first search from the given view: returns the first TextView whose text equals the
     * label exactly, or null when no descendant matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs from a label to the nearest clickable view, starting with the label itself, so the
     * click reaches whichever view holds the handler.
     */
    private static View clickable(View view) {
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void debugPageListsTheLogUpload() {
        // The route's intent carries the key that this process made (see AboutFragment).
        Intent intent = new Intent().putExtra("ckey", DebugAccessExt.genCKey());
        DebugTestActivity activity = Robolectric.buildActivity(DebugTestActivity.class, intent).setup().get();
        // Idle the main looper so work the page posted during setup runs before the tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, "环境配置"));
        // The upload entry is looked for only after this row has been clicked and the looper idled
        // again.
        clickable(find(root, "日志管理")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(root, "上传日志文件"));
    }

    @Test
    public void debugPageWithoutTheKeyShowsNothing() {
        DebugTestActivity activity = Robolectric.buildActivity(DebugTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without ckey the page finishes itself during setup, and none of its sections appear in
        // the window.
        assertTrue(activity.isFinishing());
        assertNull(find(activity.getWindow().getDecorView(), "环境配置"));
    }
}

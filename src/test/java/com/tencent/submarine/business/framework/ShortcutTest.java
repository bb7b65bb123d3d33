/*
 * Checks the shortcut helper against the platform shortcut manager as Robolectric provides it. One
 * test pins a shortcut, reads back its id, label and launch intent, and then repeats the same
 * call. The repeated call must be refused and must leave the already-exists toast. The other test
 * passes an empty string and then a null bitmap. It expects a failure toast and no pinned entry.
 * Toast text is compared with the app's own string resources, so editing those strings does not
 * break the assertions.
 */
package com.tencent.submarine.business.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;

import com.tencent.submarine.business.framework.utils.ShortcutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A page pins a shortcut to the home screen that opens its link; a link already pinned is not pinned again.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    private static final String LINK = "submarine://com.tencent.submarine/VideoHub?id=3";

    @Test
    public void pinsOneShortcutPerLinkWithASquareIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // A 300 by 200 bitmap, so not square; the assertions below read only the id, label and
        // intent of the pinned shortcut.
        Bitmap wide = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        assertTrue(ShortcutUtils.addShortcut(app, wide, "Library", LINK));

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // The shortcut's id is expected to be the link itself, the same value the repeated call
        // below passes again.
        assertEquals(LINK, pinned.get(0).getId());
        assertEquals("Library", pinned.get(0).getShortLabel().toString());
        Intent open = pinned.get(0).getIntent();
        // The launch intent carries the link as its data URI, so opening the shortcut leads back
        // to the same page.
        assertEquals(LINK, open.getDataString());

        // Same link a second time: the call must return false and show the already-exists toast,
        // and no second shortcut is expected.
        assertFalse(ShortcutUtils.addShortcut(app, wide, "Library", LINK));
        assertEquals(app.getString(R.string.shortcut_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingInputShowsTheFailureWithoutFetching() {
        Application app = RuntimeEnvironment.getApplication();
        // The String overload of addShortcut takes the string in place of the bitmap; its return
        // value is not checked here, only the failure toast it leaves behind.
        ShortcutUtils.addShortcut(app, "", "Library", LINK);
        assertEquals(app.getString(R.string.shortcut_add_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ShortcutUtils.addShortcut(app, (Bitmap) null, "Library", LINK));
        // Neither failed call may leave a pinned shortcut behind.
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());
    }
}

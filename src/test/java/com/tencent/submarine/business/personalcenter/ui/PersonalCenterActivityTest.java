/*
 * Builds PersonalCenterActivity from an intent carrying destPath and checks the result of setup: a
 * FramesetFragment sits in frameset_content, and the activity's own intent has gained tabKey and
 * itemKey extras taken from destPath.
 */
package com.tencent.submarine.business.personalcenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.submarine.business.frameset.FramesetFragment;
import com.tencent.submarine.business.personalcenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PersonalCenter route opens the personal center, its frameset in place and the tab named by destPath
 * handed on to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    /**
     * Only builds the intent; each test hands it to buildActivity.
     */
    private static Intent open(String destPath) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalCenterActivity.class);
        intent.putExtra("destPath", destPath);
        return intent;
    }

    @Test
    public void opensFramesetWithTabAndItemFromDestPath() {
        // With "history/42/x", the first segment becomes tabKey and the second becomes itemKey;
        // the third, "x", appears in neither.
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class,
                open("history/42/x")).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameset_content)
                instanceof FramesetFragment);
        assertEquals("history", activity.getIntent().getStringExtra("tabKey"));
        assertEquals("42", activity.getIntent().getStringExtra("itemKey"));
    }

    @Test
    public void pathOfOnlySlashesBecomesTheTabKey() {
        // With "//", the whole path is expected as tabKey and no itemKey is set.
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class,
                open("//")).setup().get();
        assertEquals("//", activity.getIntent().getStringExtra("tabKey"));
        assertNull(activity.getIntent().getStringExtra("itemKey"));
    }
}

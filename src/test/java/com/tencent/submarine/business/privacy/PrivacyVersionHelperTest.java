package com.tencent.submarine.business.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy consent the start rests on: asked until the current version is agreed to, asked
 * again after it is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyVersionHelperTest {

    @Before
    public void setUp() {
        PrivacyVersionHelper.clearPrivacyProtocolVersion();
    }

    @Test
    public void consentIsAskedUntilTheCurrentVersionIsAgreed() {
        assertTrue(PrivacyVersionHelper.isNeedToAuth());
        assertFalse(PrivacyVersionHelper.isAuthorized());

        PrivacyVersionHelper.markPrivacyProtocolShownVersion();
        assertTrue(PrivacyVersionHelper.isAuthorized());
        assertFalse(PrivacyVersionHelper.isNeedToAuth());

        PrivacyVersionHelper.clearPrivacyProtocolVersion();
        assertTrue(PrivacyVersionHelper.isNeedToAuth());
    }
}

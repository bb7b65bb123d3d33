/*
 * Checks that WXEntryActivity.parse, given an intent that names the sign-in command type but
 * carries no error code, reports ERR_COMM rather than a success code.
 */
package com.tencent.submarine.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat's sign-in answer as the entry activity reads it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void signInAnswerWithoutErrorCodeIsNoSuccess() {
        Intent answer = new Intent().putExtra(WXEntryActivity.KEY_COMMAND_TYPE, SendAuth.TYPE);
        assertEquals(BaseResp.ErrCode.ERR_COMM, WXEntryActivity.parse(answer).errCode);
    }
}

package com.tencent.submarine.movement.invitationcode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Guards the rule the clipboard invitation rests on: the code is the run of letters and digits
 * after the configured keyword in the copied text; text without the keyword, or no keyword set,
 * gives no code.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeFromClipboardTest {

    private static String post(String clip) {
        final String[] result = {null};
        new InvitationCodeModel().postGetInvitationRequest(clip, new InvitationCodeModel.Callback() {
            @Override
            public void onSuccess(String invitationCode) {
                result[0] = invitationCode;
            }

            @Override
            public void onFail() {
                result[0] = "FAIL";
            }
        });
        return result[0];
    }

    @Test
    public void codeAfterTheKeywordIsFound() {
        InvitationCodeModel.setKeyword("邀请码");
        assertEquals("AB12CD", post("复制这段话，邀请码：AB12CD 打开看视频"));
        assertEquals("X9Y8", post("邀请码X9Y8"));
    }

    @Test
    public void textWithoutKeywordOrWithoutKeywordSetFails() {
        InvitationCodeModel.setKeyword("邀请码");
        assertEquals("FAIL", post("今天天气不错 AB12CD"));
        assertEquals("FAIL", post("邀请码：!!"));
        InvitationCodeModel.setKeyword(null);
        assertEquals("FAIL", post("邀请码：AB12CD"));
    }
}

package com.tencent.qqlive.util.adloadchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.qqlive.adinfo.QAdRequestInfo;
import com.tencent.qqlive.mediaad.controller.QAdPlayController;
import com.tencent.qqlive.mediaad.data.ErrorCode;
import com.tencent.qqlive.ona.protocol.jce.AdPageInfo;
import com.tencent.qqlive.ona.protocol.jce.AdVideoInfo;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.util.QADInsideDataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Whether an in-video ad (pre-, mid-, post-roll) may be requested for a video: the checks its player runs first.
 */
@RunWith(RobolectricTestRunner.class)
public class InVideoAdLoadCheckTest {

    @Before
    public void setUp() {
        // QAdInitTask gives the ad SDK its app context at launch; until the launch tasks run under the test
        // runner, set it here.
        if (QADUtilsConfig.getAppContext() == null) {
            QADUtilsConfig.setAppContext(RuntimeEnvironment.getApplication());
        }
        QADInsideDataHelper.setLastPlayVid(null);
        QADInsideDataHelper.setLastPlayPid(null);
    }

    private static QAdRequestInfo request(int adType, String vid, int playMode) {
        QAdRequestInfo info = new QAdRequestInfo();
        info.mAdType = adType;
        info.adVideoInfo = new AdVideoInfo();
        info.adVideoInfo.vid = vid;
        info.adPageInfo = new AdPageInfo();
        info.adPageInfo.adPlayMode = playMode;
        return info;
    }

    private static ErrorCode check(int adType, QAdRequestInfo info) {
        return QAdLoadCheckerFactory.buildLoadCheckerWithAdType(adType)
                .check(RuntimeEnvironment.getApplication(), info);
    }

    @Test
    public void adsLoadForAPlainVideoButNotRightAfterACrash() {
        assertNull(check(1, request(1, "v1", 0)));
        assertNull(check(3, request(3, "v1", 0)));
        assertNull(check(4, request(4, "v1", 0)));

        QAdPlayController.getInstance().setCrashTime();
        ErrorCode crash = check(1, request(1, "v1", 0));
        assertEquals(126, crash.getCode());
        assertEquals(21, crash.getFailReason());
        // the crash mark is used up by the first check
        assertNull(check(1, request(1, "v1", 0)));
    }

    @Test
    public void playModesWithoutAdsAndHotOrAudioVideos() {
        ErrorCode mode = check(3, request(3, "v1", 4));
        assertEquals(104, mode.getCode());
        assertEquals(4, mode.getFailReason());
        // mode 15 has ads for the pre- and mid-roll, not the post-roll; mode 16 means no ad request for the pre-roll
        assertNull(check(3, request(3, "v1", 15)));
        assertEquals(104, check(4, request(4, "v1", 15)).getCode());
        assertEquals(103, check(1, request(1, "v1", 16)).getCode());

        QAdRequestInfo hot = request(1, "v1", 0);
        hot.adPageInfo.style = 2;
        assertEquals(19, check(1, hot).getFailReason());
        QAdRequestInfo audio = request(1, "v1", 0);
        audio.adVideoInfo.defn = "audio";
        assertEquals(18, check(1, audio).getFailReason());
    }

    @Test
    public void preRollNotAgainForAContinuedPlayOfTheSameVideo() {
        QADInsideDataHelper.setLastPlayVid("v1");
        assertEquals(20, check(1, request(1, "v1", 0)).getFailReason());
        assertNull(check(1, request(1, "v2", 0)));
        // with a previous vid given (episode switch), the same vid is not a continued play
        QAdRequestInfo next = request(1, "v1", 0);
        next.adVideoInfo.preVid = "v0";
        assertNull(check(1, next));
    }
}

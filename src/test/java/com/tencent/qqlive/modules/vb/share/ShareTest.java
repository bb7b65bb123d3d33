/*
 * Drives the share service end to end in Robolectric. Each share to WeChat, QQ or Weibo starts an
 * activity on the host, and the test reads that intent back and builds the activity itself so the
 * share's answer can reach the shared listener. Every outcome is appended to mResults as the type
 * plus "ok", "fail" with its error code, or "cancel". Each test then checks the order and kind of
 * answers with one list comparison. The helper web builds a titled web page with an 8x8 thumbnail,
 * and throughAParcel round-trips content the way an intent carries it.
 */
package com.tencent.qqlive.modules.vb.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;

import com.tencent.qqlive.modules.vb.share.export.IVBShareListener;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareContentDateType;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareImageData;
import com.tencent.qqlive.modules.vb.share.export.VBShareTextData;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;
import com.tencent.qqlive.modules.vb.share.export.VBShareWebData;
import com.tencent.qqlive.modules.vb.share.impl.VBShareQQActivity;
import com.tencent.qqlive.modules.vb.share.impl.VBShareSinaActivity;
import com.tencent.qqlive.modules.vb.share.service.IVBShareService;
import com.tencent.qqlive.modules.vb.share.service.VBShareServiceFactory;
import com.tencent.submarine.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Share: web pages shared to WeChat, QQ and Weibo through the share service, WeChat's answer through the app's
 * entry activity, QQ and Weibo through their activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Filled in call order by mListener; JUnit creates a new test instance per method, so answers
     * from one test never reach another's list.
     */
    private final List<String> mResults = new ArrayList<>();
    private final IVBShareListener mListener = new IVBShareListener() {
        @Override
        public void onSuccess(VBShareType type, VBShareContent shareData) {
            mResults.add(type + " ok");
        }

        @Override
        public void onFail(VBShareType type, VBShareContent shareData, VBShareError error) {
            mResults.add(type + " fail " + error.getErrCode());
        }

        @Override
        public void onCancel(VBShareType type, VBShareContent shareData) {
            mResults.add(type + " cancel");
        }
    };

    /**
     * Gives a web page the title, subtitle, link and thumbnail a share uses; a null url yields
     * content without a link, which the failure test relies on.
     */
    private static VBShareContent web(String url) {
        VBShareWebData data = new VBShareWebData();
        data.setTitle("An episode");
        data.setSubTitle("Watch it");
        data.setTargetUrl(url);
        data.setThumbBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return VBShareContent.webData(data);
    }

    @Test
    // Its own sandbox: the WeChat stand-in returns to the app through the context the share module's launch task
    // gave it, the first Application of its process; here this test's.
    @Config(instrumentedPackages = "com.tencent.mm.opensdk")
    public void webPageToWeChatFriendAndQQ() {
        // A started activity is needed as the host so that its shadow records the intents the
        // share starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IVBShareService share = VBShareServiceFactory.create();
        assertTrue(share.isSupportShareType(VBShareType.WeChatMoments));

        // The call does not answer by itself; the answer arrives only once the activity it starts
        // is built below.
        share.shareWithType(VBShareType.WeChatFriend, web("https://video.example/play?vid=1"), mListener, activity);
        // WeChat returns to the app's entry activity, which hands its answer to the share service.
        Intent wxAnswer = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wxAnswer.getComponent().getClassName());
        // Building the entry activity from the received intent runs its create path, where the
        // answer must reach mListener as "WeChatFriend ok".
        Robolectric.buildActivity(WXEntryActivity.class, wxAnswer).setup();

        share.shareWithType(VBShareType.QQFriend, web("https://video.example/play?vid=2"), mListener, activity);
        Intent qqIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VBShareQQActivity.class.getName(), qqIntent.getComponent().getClassName());
        Robolectric.buildActivity(VBShareQQActivity.class, qqIntent).setup();
        // Runs tasks posted to the main looper, so an answer the QQ activity posts instead of
        // delivering directly is in mResults before the Sina share starts.
        shadowOf(Looper.getMainLooper()).idle();

        // Weibo's answer comes back to its activity as an activity result.
        share.shareWithType(VBShareType.Sina, web("https://video.example/play?vid=4"), mListener, activity);
        Intent sinaIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VBShareSinaActivity.class.getName(), sinaIntent.getComponent().getClassName());
        // The activity is built from the intent the share started and is then handed RESULT_OK
        // with request code 0 and no data, as a return from Weibo.
        shadowOf(Robolectric.buildActivity(VBShareSinaActivity.class, sinaIntent).setup().get())
                .callOnActivityResult(0, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one success per share, in the order the shares were made, with no failure or
        // cancel.
        assertEquals(List.of("WeChatFriend ok", "QQFriend ok", "Sina ok"), mResults);
    }

    @Test
    // Its own sandbox: a file provider keeps the folders of the first Application of its process, and the share
    // module the context its launch task gave it; here both are this test's.
    @Config(instrumentedPackages = "com.tencent.qqlive.modules.vb.share")
    public void localPictureToWeChatGoesThroughTheAppsFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A real PNG in the app's cache dir gives the share a local file that the file provider
        // can serve.
        File picture = new File(activity.getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        VBShareImageData data = new VBShareImageData();
        data.setLocalImage(picture.getPath());
        IVBShareService share = VBShareServiceFactory.create();
        share.shareWithType(VBShareType.WeChatFriend, VBShareContent.imageData(data), mListener, activity);
        // The service is given WeChat's return as an empty intent, and this alone must report
        // success for the pending share.
        share.handleWeChatIntent(activity, new Intent());
        assertEquals(List.of("WeChatFriend ok"), mResults);
    }

    /** The share activities get their content through an intent, that is, through a parcel. */
    private static VBShareContent throughAParcel(VBShareContent content) {
        // Parcel.obtain hands out a pooled parcel, so the finally block returns it to the pool
        // even if reading throws.
        Parcel parcel = Parcel.obtain();
        try {
            content.writeToParcel(parcel, 0);
            // Rewinds to the start; without it, createFromParcel would read from the end of the
            // written data.
            parcel.setDataPosition(0);
            return VBShareContent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void contentKeepsItsTypeThroughAParcel() {
        VBShareContent content = throughAParcel(web("https://video.example/play?vid=5"));
        // The type must survive the round trip so that getWebData returns the web payload, here
        // with its title intact.
        assertEquals(VBShareContentDateType.Web, content.getType());
        assertEquals("An episode", content.getWebData().getTitle());
    }

    @Test
    public void textKeepsItsTitleThroughAParcel() {
        VBShareTextData text = new VBShareTextData();
        text.setTitle("An episode");
        text.setContent("Watch it");
        // Text content goes through the same helper, and both of its fields must come back.
        VBShareTextData back = throughAParcel(VBShareContent.textData(text)).getTextData();
        assertEquals("An episode", back.getTitle());
        assertEquals("Watch it", back.getContent());
    }

    @Test
    public void webPageWithoutLinkOrCoverFails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // web(null) has a thumbnail but no link, while noCover below has a link but no thumbnail,
        // so each share lacks exactly one part.
        VBShareServiceFactory.create().shareWithType(VBShareType.WeChatMoments, web(null), mListener, activity);
        VBShareWebData noCover = new VBShareWebData();
        noCover.setTargetUrl("https://video.example/play?vid=3");
        VBShareServiceFactory.create().shareWithType(VBShareType.WeChatFriend, VBShareContent.webData(noCover),
                mListener, activity);
        // Both failures are in mResults with code -1000 without any looper idling or activity
        // building, so each is reported during its share call.
        assertEquals(List.of("WeChatMoments fail -1000", "WeChatFriend fail -1000"), mResults);
    }
}

/*
 * Builds post-processing chains from sequential configs with VBImagePostProcessorFactory, then
 * checks their cache keys and their pixels on 5×1 bitmaps that hold one coloured pixel on black.
 * Before any blur, the tests set VBImageBlurHelper's static list of blur processes, so they choose
 * which implementation runs. A step whose parameter has the wrong type is dropped from the chain.
 */
package com.tencent.qqlive.modules.vb.image.impl.postprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.tencent.qqlive.modules.vb.image.export.config.VBImageColorFilterConfig;
import com.tencent.qqlive.modules.vb.image.export.config.VBImageSequentialProcessConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Image processing: a post-processing chain (grey filter with a blur appended) built from its config and run on a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class ImagePostProcessTest {
    /**
     * Allocates the bitmaps that chain.process writes into; when the last reference to one closes,
     * it goes to SimpleBitmapReleaser.
     */
    private final PlatformBitmapFactory mFactory = new PlatformBitmapFactory() {
        @Override
        public CloseableReference<Bitmap> createBitmapInternal(int width, int height, Bitmap.Config config) {
            return CloseableReference.of(Bitmap.createBitmap(width, height, config), SimpleBitmapReleaser.getInstance());
        }
    };

    @Test
    public void appendedBlurRunsBeforeTheGreyFilter() {
        // The native blur library is not on this host: the Java stack blur does the work.
        VBImageBlurHelper.blurProcesses = Collections.singletonList(new VBImageJavaStackBlurProcess());
        VBImageSequentialProcessConfig grey = new VBImageSequentialProcessConfig(2,
                new VBImageColorFilterConfig(0.5f, 0.5f, 0f));
        // Type 1 with a float radius is a blur step, and type 2 with a VBImageColorFilterConfig is
        // a colour step, as the keys asserted here show.
        VBImageSequentialProcessConfig blur = new VBImageSequentialProcessConfig(1, 2f);
        VBImageBasePostProcessor chain = new VBImagePostProcessorFactory().createWithConfig(grey, blur);
        // The key lists the last config first: grey was passed first, yet GaussianBlur2.00 leads.
        assertEquals("GaussianBlur2.00|ColorFilter0.500.500.00", chain.getPostprocessorCacheKey().getUriString());

        Bitmap src = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        src.setPixel(2, 0, Color.rgb(200, 100, 255));
        CloseableReference<Bitmap> out = chain.process(src, mFactory);
        // The asserted values round down: at x=2, 200*3/9 = 66.7 and 100*3/9 = 33.3 give 66 and
        // 33, and (66+33)/2 = 49.5 gives 49; at x=1, 44 and 22 give 33; at x=0, 22 and 11 give 16.
        Bitmap result = out.get();
        // The last step wraps the ones before it, so the blur runs first: weights 1,2,3,2,1 (sum 9) spread the
        // centre (200, 100) as 3/9, 2/9, 1/9; then grey is (R + G) / 2.
        assertEquals(Color.rgb(49, 49, 49), result.getPixel(2, 0));
        assertEquals(Color.rgb(33, 33, 33), result.getPixel(1, 0));
        assertEquals(Color.rgb(16, 16, 16), result.getPixel(0, 0));
        out.close();
    }

    @Test
    public void threeStepChainsThatDifferInTheirFirstStepHaveTheirOwnCacheKeys() {
        VBImagePostProcessorFactory factory = new VBImagePostProcessorFactory();
        VBImageSequentialProcessConfig light = new VBImageSequentialProcessConfig(1, 1f);
        // In the key a next step comes before its owner, so the light chain reads GaussianBlur2.00
        // then GaussianBlur1.00.
        light.setNext(new VBImageSequentialProcessConfig(1, 2f));
        VBImageSequentialProcessConfig strong = new VBImageSequentialProcessConfig(1, 3f);
        strong.setNext(new VBImageSequentialProcessConfig(1, 2f));
        VBImageSequentialProcessConfig grey = new VBImageSequentialProcessConfig(2,
                new VBImageColorFilterConfig(0.5f, 0.5f, 0f));
        assertEquals("ColorFilter0.500.500.00|GaussianBlur2.00|GaussianBlur1.00",
                factory.createWithConfig(light, grey).getPostprocessorCacheKey().getUriString());
        // Only the trailing part differs (1.00 against 3.00), and it comes from the first step of
        // each chain.
        assertEquals("ColorFilter0.500.500.00|GaussianBlur2.00|GaussianBlur3.00",
                factory.createWithConfig(strong, grey).getPostprocessorCacheKey().getUriString());
    }

    @Test
    public void aFailingNativeBlurLeavesTheWorkToTheJavaBlur() {
        // The native blur library is not on this host, so each of its tasks fails.
        VBImageNativeStackBlurProcess nativeBlur = new VBImageNativeStackBlurProcess();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        nativeBlur.setExecutor(executor);
        VBImageBlurHelper.blurProcesses = Arrays.asList(nativeBlur, new VBImageJavaStackBlurProcess());
        Bitmap src = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLACK);
        src.setPixel(2, 0, Color.rgb(200, 100, 255));
        Bitmap dst = Bitmap.createBitmap(5, 1, Bitmap.Config.ARGB_8888);
        VBImageBlurHelper.blur(dst, src, 2f);
        // No grey step follows here, so blue shows too: 255*3/9 = 85 at the centre, and 255*2/9 =
        // 56.7, asserted as 56, beside it.
        assertEquals(Color.rgb(66, 33, 85), dst.getPixel(2, 0));
        assertEquals(Color.rgb(44, 22, 56), dst.getPixel(1, 0));
        executor.shutdown();
    }

    @Test
    public void stepWithWrongParametersIsSkipped() {
        VBImagePostProcessorFactory factory = new VBImagePostProcessorFactory();
        // A string where the blur expects a float leaves no valid step, and the factory returns
        // null.
        assertNull(factory.createWithConfig(new VBImageSequentialProcessConfig(1, "2")));
        VBImageBasePostProcessor only = factory.createWithConfig(new VBImageSequentialProcessConfig(1, "2"),
                new VBImageSequentialProcessConfig(2, new VBImageColorFilterConfig(1f, 0f, 0f)));
        assertEquals("ColorFilter1.000.000.00", only.getPostprocessorCacheKey().getUriString());
        // The dropped step leaves no link after the colour step.
        assertNull(only.getNext());
    }
}

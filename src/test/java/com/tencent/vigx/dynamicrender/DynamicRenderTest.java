/*
 * Tests the dynamic render engine on a DRView inside a Robolectric activity, using native graphics
 * so real bitmaps can be drawn and read pixel by pixel. A JSON template string goes through
 * JSONInput and Parser to a Root element tree, which the view then hosts. Each test lays out or
 * idles the view, looks up elements by id, checks their rectangles and drawn colours, and
 * dispatches taps. A tap on an element with actions reaches the processor registered for that
 * action name on the root's dispatcher. The second test also sets properties with
 * BaseElementSetter and steps an AlphaAnimation by moving the clock.
 */
package com.tencent.vigx.dynamicrender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.vigx.dynamicrender.androidimpl.AndroidPlatformFactory;
import com.tencent.vigx.dynamicrender.androidimpl.DRView;
import com.tencent.vigx.dynamicrender.androidimpl.parse.JSONInput;
import com.tencent.vigx.dynamicrender.action.processor.FunctionReducer;
import com.tencent.vigx.dynamicrender.action.processor.IReducer;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.Root;
import com.tencent.vigx.dynamicrender.element.animation.AlphaAnimation;
import com.tencent.vigx.dynamicrender.element.property.setter.BaseElementSetter;
import com.tencent.vigx.dynamicrender.element.Text;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.parser.Parser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The dynamic render engine: a JSON template becomes an element tree that is laid out (flex
 * column, absolute corner button), drawn with its loaded image, and whose tapped element runs its
 * action.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicRenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void templateRendersLaysOutAndRunsTappedAction() throws Exception {
        // A solid blue 40 x 20 PNG is written to disk. The template loads it by absolute path and
        // stretches it to 200 x 100 with fit-xy, so any point inside the image's rectangle should
        // read blue.
        File cover = folder.newFile("cover.png");
        Bitmap blue = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cover)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The template is a full-size white column with padding 10, and flex-end pushes its
        // content to the bottom. The title therefore sits on the bottom padding, with the image 8
        // above it (the title's margin-top). The skip box is absolute, 10 from the top and the
        // right. The Marquee type is expected to be dropped from the tree.
        String template = "{type: 'Container', width: '100%', height: '100%', 'background-color': '#FFFFFF',"
                + " padding: 10, 'justify-content': 'flex-end', children: ["
                + " {type: 'Image', id: 'cover', url: '" + cover.getAbsolutePath() + "', width: 200, height: 100,"
                + "  'scale-type': 'fit-xy'},"
                + " {type: 'Marquee', id: 'unknown'},"
                + " {type: 'Text', id: 'title', text: 'Deep Sea premiere', 'font-size': 20, 'margin-top': 8},"
                + " {type: 'Container', id: 'skip', width: 80, height: 30, 'background-color': '#FF0000',"
                + "  position: 'absolute', right: 10, top: 10, actions: [{name: 'skip', target: 'splash'}]}]}";
        Root root = new Parser(AndroidPlatformFactory.getInstance()).parse(JSONInput.parse(template), 0);
        List<String> skipped = new ArrayList<>();
        // Records the action's target and first argument; the test expects this argument to be
        // "skip", giving "splash:skip".
        root.getDispatcher().registerProcessor("skip", (source, action, args) ->
                skipped.add(action.getTarget() + ":" + args.get(0)));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DRView view = new DRView(activity);
        view.setRoot(root);
        activity.setContentView(view);
        // The view is measured and laid out by hand at 320 x 480 pixels, so its size does not
        // depend on the activity window.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        // Waits for the cover to report its first frame shown. Each of up to 500 rounds sleeps 20
        // ms and then idles the main looper, about 10 s in all.
        for (int i = 0; i < 500 && !root.getElementById("cover").isFirstFrameShow(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Template numbers are in dp, so each is multiplied by density to compare with pixel
        // rectangles. Example at density 1 in a 320-wide view: skip spans 230 to 310 across and 10
        // to 40 down.
        float d = activity.getResources().getDisplayMetrics().density;
        assertRect(root.getElementById("skip").getRect(), view.getWidth() - 90 * d, 10 * d, view.getWidth() - 10 * d, 40 * d);
        RectF title = root.getElementById("title").getRect();
        // With flex-end, the title's bottom is the view height minus the padding of 10.
        assertEquals(view.getHeight() - 10 * d, title.bottom, 0.5f);
        RectF image = root.getElementById("cover").getRect();
        // The image's left edge is at the padding of 10, it is 100 tall, and it ends 8 above the
        // title. At density 1 with the title's top at 400, the image would span 292 to 392.
        assertRect(image, 10 * d, title.top - 8 * d - 100 * d, 10 * d + 200 * d, title.top - 8 * d);
        assertNull(root.getElementById("unknown"));
        assertEquals("Deep Sea premiere", ((Text) root.getElementById("title")).getContent());

        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // At density 1, (width - 20, 20) falls inside the skip box and reads red, and (5, 5) lies
        // in the white padding.
        assertEquals(Color.RED, screen.getPixel(view.getWidth() - 20, 20));
        assertEquals(Color.BLUE, screen.getPixel((int) image.left + 5, (int) image.top + 5));
        assertEquals(Color.WHITE, screen.getPixel(5, 5));

        // Tap coordinates are in pixels. The first tap hits the skip box and the second misses
        // every action, so exactly one record is expected.
        tap(view, view.getWidth() - 20, 20);
        tap(view, 100, 100); // the background has no action
        assertEquals(List.of("splash:skip"), skipped);
    }

    @Test
    public void boundDataSetsPropertiesAndFadeInBlendsUntilItEnds() throws Exception {
        // A single red 100 x 50 banner at the top-left of a white page, with one open action whose
        // params are {from: banner}.
        String template = "{type: 'Container', width: '100%', height: '100%', 'background-color': '#FFFFFF',"
                + " children: [{type: 'Container', id: 'banner', width: 100, height: 50, 'background-color': '#FF0000',"
                + "  actions: [{name: 'open', target: 'landing', params: {from: 'banner'}}]}]}";
        Root root = new Parser(AndroidPlatformFactory.getInstance()).parse(JSONInput.parse(template), 0);
        List<String> opened = new ArrayList<>();
        // The state map is kept between calls for this action, so times counts the taps. Two taps
        // give "banner:banner:1" and then "banner:banner:2".
        root.getDispatcher().registerProcessor("open", new FunctionReducer() {
            @Override
            public void reduce(BaseElement element, IReducer reducer, String name, Map params, Map state,
                    List<String> args) {
                // A missing times key means this is the first call, so times starts at 1.
                int times = state.containsKey("times") ? (Integer) state.get("times") + 1 : 1;
                state.put("times", times);
                opened.add(element.getId() + ":" + params.get("from") + ":" + times);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DRView view = new DRView(activity);
        view.setRoot(root);
        activity.setContentView(view);
        // Unlike the first test, the view is not measured by hand; idling the main looper lets the
        // activity lay it out before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        BaseElement banner = root.getElementById("banner");
        BaseElementSetter setter = new BaseElementSetter();
        // set is expected to return true only for a known property with a value it can parse. The
        // colour succeeds, "half" fails as an alpha, and an unknown name is refused.
        assertTrue(setter.set(banner, "background-color", "#0000FF"));
        assertFalse(setter.set(banner, "alpha", "half"));
        assertFalse(setter.set(banner, "unknown", "x"));
        assertEquals(Color.BLUE, draw(view).getPixel(10, 10));

        AlphaAnimation fadeIn = new AlphaAnimation();
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(false);
        banner.startAnimation(fadeIn);
        // Moves the clock 500 ms ahead, half of the 1000 ms duration. Half-opaque blue over white
        // gives red near 128 (0.5 x 255) and blue at 255.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 500);
        int half = draw(view).getPixel(10, 10);
        assertEquals(128, Color.red(half), 3); // half the blue over the white page
        assertEquals(255, Color.blue(half), 3);
        // Another 600 ms takes the clock to 1100 ms, past the end of the fade, so the banner draws
        // solid blue again.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 600);
        assertEquals(Color.BLUE, draw(view).getPixel(10, 10));

        tap(view, 10, 10);
        tap(view, 10, 10);
        assertEquals(List.of("banner:banner:1", "banner:banner:2"), opened);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the view into a new bitmap of its current size. The view must already be laid out,
     * because createBitmap throws on a zero width or height.
     */
    private static Bitmap draw(View view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /**
     * Each edge is compared within half a pixel to absorb rounding in layout.
     */
    private static void assertRect(RectF rect, float left, float top, float right, float bottom) {
        assertEquals(left, rect.left, 0.5f);
        assertEquals(top, rect.top, 0.5f);
        assertEquals(right, rect.right, 0.5f);
        assertEquals(bottom, rect.bottom, 0.5f);
    }

    /**
     * Sends a down and then an up at the same point, with the up 50 ms later in event time and a
     * meta state of 0.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

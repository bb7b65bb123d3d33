/*
 * Tests the barcode route and scan activities under Robolectric, feeding the camera a picture
 * through ScanCamera.feed and letting the scan activity decode frames once it has its preview
 * surface. The controller the scan activity hosts comes from the static
 * BarcodeScanActivity.controllerClass. Tests that set RecordingController read the decoded strings
 * from its static FOUND list; tests that keep the app's own controller check its toast or the
 * route it opens. Because these fields are static, setUp saves the app's controller the first
 * time, and tearDown puts it back, clears FOUND and resets the fed picture, so a test's settings
 * don't carry into the next. scanUntil and scan build the activity, hand it a 640x480 surface and
 * idle the main looper in 20 ms steps.
 */
package com.tencent.qbar.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.qbarcamera.ScanCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Barcode scan screens: the route screen asks for the camera, the scan screen decodes the frames the
 * camera sees and hands the codes to its controller.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

    /** The controller the scan screen hosts (the app names its own through controllerClass). */
    public static class RecordingController extends ScanController {
        /**
         * Static, because the activity creates its own controller instance and the test can only
         * read what that instance recorded; cleared in tearDown.
         */
        static final List<String> FOUND = new ArrayList<>();

        @Override
        public int getCameraLayout() {
            return com.tencent.qt.barcode.R.layout.qbar_scan_camera;
        }

        @Override
        public boolean onBarcodeFound(List<ScanResult> barCodeList) {
            for (ScanResult result : barCodeList) {
                FOUND.add(result.getData());
            }
            // Records every code in the list, in the order the list gives them.
            return true;
        }

        /**
         * Left empty: the blank-picture test only checks that FOUND stays empty.
         */
        @Override
        protected void onBarcodeNotFoundInPhoto() {
        }
    }

    /** The controller the app's routes named at its start (kept across the tests of this class). */
    private static Class<? extends ScanController> sAppController;

    @Before
    public void setUp() {
        // The app's controller asks the server (the backend stand-in) to check each code.
        standin.backend.BackendServer.start();
        // Read only once, before any test has set the field, so the saved value is the app's
        // controller and not a RecordingController left from an earlier test.
        if (sAppController == null) {
            sAppController = BarcodeScanActivity.controllerClass;
        }
    }

    @After
    public void tearDown() {
        // Resets the fed picture to null so the next test starts without this one's picture.
        ScanCamera.feed(null);
        RecordingController.FOUND.clear();
        BarcodeScanActivity.controllerClass = sAppController;
    }

    @Test
    public void routeWithCameraGrantedOpensScanScreenThatDecodesQrImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        BarcodeScanActivity.controllerClass = RecordingController.class;

        // Only create() runs: with the camera granted, the route activity starts the scan activity
        // and finishes within onCreate.
        BarcodeRouteActivity route = Robolectric.buildActivity(BarcodeRouteActivity.class).create().get();
        Intent next = shadowOf(route).getNextStartedActivity();
        assertEquals(BarcodeScanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(route.isFinishing());

        // The picture is fed after the route ran but before the scan activity exists; scanUntil
        // builds it from the intent the route started.
        ScanCamera.feed(qrPicture("submarine://com.tencent.submarine/Play?vid=v42"));
        scanUntil(next, () -> !RecordingController.FOUND.isEmpty());
        assertEquals("submarine://com.tencent.submarine/Play?vid=v42", RecordingController.FOUND.get(0));
    }

    @Test
    public void pictureWithoutCodeFindsNothing() throws Exception {
        BarcodeScanActivity.controllerClass = RecordingController.class;
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        ScanCamera.feed(blank);
        scan(new Intent(RuntimeEnvironment.getApplication(), BarcodeScanActivity.class));
        assertTrue(RecordingController.FOUND.isEmpty());
    }

    @Test
    public void routeWithCameraDeniedShowsHintAndOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<BarcodeRouteActivity> controller = Robolectric.buildActivity(BarcodeRouteActivity.class).create();
        BarcodeRouteActivity route = controller.get();
        // Runs the queued main-thread work before the route's fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        // The request fragment hears the answer and the route screen closes with the hint.
        for (androidx.fragment.app.Fragment fragment : route.getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                    new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        }
        Intent started;
        // Drains every started intent: none may name the scan activity, and intents without a
        // component are allowed.
        while ((started = shadowOf(route).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !BarcodeScanActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // The hint toast for a denied camera.
        assertEquals("请到权限设置打开相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(route.isFinishing());
    }

    @Test
    public void scanRouteOpensTheAppsScanScreenThatShowsACodeThatIsNoAppLink() throws Exception {
        // The BarcodeScan route (set at the app's start, opened from the start command) names the route screen and
        // hands the scan screen the app's controller.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // controllerClass holds the app's controller here, so the scan goes through it and through
        // the server that checks each code.
        BarcodeRouteActivity routeScreen = Robolectric.buildActivity(BarcodeRouteActivity.class).create().get();
        Intent scanIntent = shadowOf(routeScreen).getNextStartedActivity();
        ScanCamera.feed(qrPicture("WIFI:S:home;;"));
        // Stops as soon as any toast has appeared.
        BarcodeScanActivity shown = scanUntil(scanIntent, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("WIFI:S:home;;", ShadowToast.getTextOfLatestToast());
        // A code that isn't an app link shows in a toast, and the scan screen stays open.
        assertTrue(!shown.isFinishing());
    }

    @Test
    public void anAppLinkThatTheServerChecksOpensAndTheScanScreenCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BarcodeRouteActivity routeScreen = Robolectric.buildActivity(BarcodeRouteActivity.class).create().get();
        Intent scanIntent = shadowOf(routeScreen).getNextStartedActivity();
        ScanCamera.feed(qrPicture("submarine://com.tencent.submarine/VideoHub"));
        // The condition never holds, so the loop ends only when the activity finishes or after 500
        // rounds of 20 ms sleep.
        BarcodeScanActivity shown = scanUntil(scanIntent, () -> false);
        assertTrue(shown.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The route opens through the app's route screen.
        assertTrue(opened.getStringExtra("action_key").startsWith("submarine://com.tencent.submarine/VideoHub"));
        // An app link that opens shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAControllerTheScanScreenClosesQuietly() {
        // With no controller named, the scan activity must finish in onCreate.
        BarcodeScanActivity.controllerClass = null;
        ActivityController<BarcodeScanActivity> controller = Robolectric.buildActivity(BarcodeScanActivity.class).create();
        assertTrue(controller.get().isFinishing());
        // As the system does for a screen that finishes in onCreate, it is destroyed next.
        controller.destroy();
    }

    /**
     * Builds the activity through resume from the given intent, so it keeps the route's extras,
     * then hands it a 640x480 surface, from which point frames are decoded. It polls up to 500
     * times, sleeping 20 ms each time, and stops when done holds or the activity finishes. A final
     * idle runs whatever the last decode posted.
     */
    private static BarcodeScanActivity scanUntil(Intent intent, java.util.function.BooleanSupplier done) throws Exception {
        BarcodeScanActivity activity = Robolectric.buildActivity(BarcodeScanActivity.class, intent)
                .create().start().resume().get();
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        for (int i = 0; i < 500 && !done.getAsBoolean() && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void scan(Intent intent) throws Exception {
        BarcodeScanActivity activity = Robolectric.buildActivity(BarcodeScanActivity.class, intent)
                .create().start().resume().get();
        // The system hands the screen its preview surface; from then on frames are decoded one by one.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        // Only 50 rounds, about 1 s of sleep. A blank picture is expected to give nothing, so this
        // only bounds how long the test waits before concluding that.
        for (int i = 0; i < 50 && RecordingController.FOUND.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap qrPicture(String text) throws Exception {
        // A 300 px code in the middle of an 800 px view, inside the screen's scan area.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // The offset 250 centers the code: (800 - 300) / 2 = 250, so the dark modules
                    // fill x and y from 250 to 549.
                    bitmap.setPixel(250 + x, 250 + y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }
}

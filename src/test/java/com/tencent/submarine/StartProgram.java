package com.tencent.submarine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import standin.backend.BackendServer;

/**
 * The start command (README): Robolectric as the host. It creates the Application from the manifest, launches the
 * launcher or the screen that a URL (-Dstart.url) routes to, lets the main looper run, prints the texts the screen
 * shows, saves a PNG of it (-Dstart.png) and taps views by text or id name (-Dstart.tap=a,b). The backend stand-in
 * starts first, on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private Activity current;
    /** The activities beneath the current one: when it finishes, the one below shows again. */
    private final java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
    /** Every activity started, so that the ones that finish are destroyed as the system would. */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> started =
            new java.util.ArrayList<>();
    /** Set for -Dstart.launches and -Dstart.background: the looper runs in half seconds and each change of texts prints. */
    private boolean watch;
    private String lastTexts = "";
    private int watchedFrames;
    /** Set from a second launch or a return from the background on: a dialog of a screen beneath the top one is hidden. */
    private boolean returned;
    /** -Dstart.tapshown: a view (text or id) tapped as soon as it shows during those runs, e.g. a splash's material. */
    private String tapShown = System.getProperty("start.tapshown", "");

    @BeforeClass
    public static void backend() {
        System.out.println("== backend " + BackendServer.start());
        // -Dstart.abi=arm64-v8a: the device's CPU kinds, before the app starts (Robolectric's device is 32-bit Arm).
        String abi = System.getProperty("start.abi", "");
        if (!abi.isEmpty()) {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "SUPPORTED_ABIS",
                    abi.split(","));
        }
    }

    /** The system's part: each service of the manifest is created and answers the app's bindService with its binder. */
    private static void serveBoundServices(Application app) throws Exception {
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo info : pkg.services == null ? new ServiceInfo[0] : pkg.services) {
            Intent bind = new Intent().setClassName(app, info.name);
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), bind)
                    .create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, info.name),
                    service.onBind(bind));
        }
    }

    @Test
    public void start() throws Exception {
        // Frames come 16 ms apart on the looper's clock, as on a device: a frame callback that posts
        // itself again (the home screen's frame monitor) then waits for the clock instead of running
        // at once forever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        // {backend} in the URL stands for the backend stand-in's address, e.g. for a page it serves.
        String url = System.getProperty("start.url", "").replace("{backend}", BackendServer.url());
        Intent intent = url.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        serveBoundServices(app);
        // -Dstart.grant=a,b: the permissions that the user has allowed (e.g. android.permission.CAMERA).
        String grant = System.getProperty("start.grant", "");
        if (!grant.isEmpty()) {
            shadowOf(app).grantPermissions(grant.split(","));
        }
        // -Dstart.camera=text: what the camera sees, a QR code of the text in the middle of the view (the zxing encoder).
        String seen = System.getProperty("start.camera", "");
        if (!seen.isEmpty()) {
            com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(seen, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            Bitmap picture = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.WHITE);
            for (int i = 0; i < 300 * 300; i++) {
                picture.setPixel(250 + i % 300, 250 + i / 300,
                        code.get(i % 300, i / 300) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
            }
            com.tencent.qbarcamera.ScanCamera.feed(picture);
        }
        // -Dstart.qualifiers=land: the device's configuration, e.g. held in landscape (the roll ad's full-screen banner).
        if (!System.getProperty("start.qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("start.qualifiers"));
        }
        // -Dstart.clipboard=text: what the user copied before the app starts.
        String clip = System.getProperty("start.clipboard", "");
        if (!clip.isEmpty()) {
            ((android.content.ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(android.content.ClipData.newPlainText(null, clip));
        }
        watch = System.getProperty("start.launches") != null || System.getProperty("start.background") != null;
        launch(intent);
        show();
        for (String tap : System.getProperty("start.tap", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // "back" presses the back key: the dialog on top takes it, else the screen.
            if (tap.trim().equals("back")) {
                System.out.println("== back");
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (current != null) {
                    current.onBackPressed();
                }
                follow();
                show();
                continue;
            }
            // "open:url" opens a route URL as a link from outside the app would (the system's VIEW intent).
            if (tap.trim().startsWith("open:")) {
                System.out.println("== open " + tap.trim().substring(5));
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(tap.trim().substring(5))));
                show();
                continue;
            }
            // "up:view" / "down:view" drags a finger over the view by half its height: up scrolls a list on (at its
            // end, loads more), down at its top pulls to refresh.
            if (tap.trim().startsWith("up:") || tap.trim().startsWith("down:")) {
                View view = find(root(), tap.trim().substring(tap.trim().indexOf(':') + 1), false);
                System.out.println("== drag " + tap + (view == null ? ": not found" : ""));
                if (view != null) {
                    drag(view, (tap.trim().startsWith("up:") ? -0.5f : 0.5f) * view.getHeight());
                    follow();
                    show();
                }
                continue;
            }
            // "hold:view" keeps a finger on the view's middle (a long press): the screen prints while it is held, then it lifts.
            if (tap.trim().startsWith("hold:")) {
                View view = find(root(), tap.trim().substring(5), true);
                view = view != null ? view : find(root(), tap.trim().substring(5), false);
                System.out.println("== hold " + tap + (view == null ? ": not found" : ""));
                if (view != null) {
                    long down = android.os.SystemClock.uptimeMillis();
                    press(view, down, android.view.MotionEvent.ACTION_DOWN);
                    follow();
                    show();
                    press(view, down, android.view.MotionEvent.ACTION_UP);
                    follow();
                    show();
                }
                continue;
            }
            // "name*n" taps it n times in a row, as fast as a user would.
            int times = tap.matches(".*\\*\\d+") ? Integer.parseInt(tap.substring(tap.lastIndexOf('*') + 1)) : 1;
            tap = times > 1 ? tap.substring(0, tap.lastIndexOf('*')) : tap;
            // "name=text" types the text into that field instead of tapping it.
            String[] typed = tap.trim().split("=", 2);
            // A view on screen goes first, as a user taps what shows; else one that does not show.
            View view = find(root(), typed[0], true);
            view = view != null ? view : find(root(), typed[0], false);
            // An earlier dialog of this screen that still shows beneath the one on top.
            for (Dialog earlier : shownDialogs()) {
                if (view == null) {
                    view = find(earlier.getWindow().getDecorView(), typed[0], true);
                }
            }
            if (typed.length > 1 && view instanceof TextView) {
                System.out.println("== type " + tap);
                ((TextView) view).setText(typed[1]);
                // A field that names a keyboard action (e.g. search) gets it pressed after the text, as a user does.
                int action = ((TextView) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                if (action > android.view.inputmethod.EditorInfo.IME_ACTION_NONE) {
                    ((TextView) view).onEditorAction(action);
                }
                follow();
                show();
                continue;
            }
            // "seekbar=0.4" touches a seek bar at that part of its width, as a finger would.
            if (typed.length > 1 && view instanceof android.widget.AbsSeekBar) {
                System.out.println("== touch " + tap);
                float x = view.getPaddingLeft() + Float.parseFloat(typed[1])
                        * (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
                long time = android.os.SystemClock.uptimeMillis();
                for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, x, view.getHeight() / 2f, 0));
                }
                follow();
                show();
                continue;
            }
            // -Dstart.touch: a finger taps the view's middle through its window instead; the walk stops where the view
            // is missing, 0 px, off the screen or covered, so that the touch does not reach it.
            if (Boolean.getBoolean("start.touch")) {
                System.out.println("== touch " + tap);
                for (int i = 0; i < times; i++) {
                    touch(view, tap);
                }
                follow();
                show();
                continue;
            }
            // A tap reaches the nearest view that takes clicks, as a touch would; a row of a list is the list's item.
            android.widget.AdapterView<?> list = null;
            View row = null;
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                if (view.getParent() instanceof android.widget.AdapterView) {
                    list = (android.widget.AdapterView<?>) view.getParent();
                    row = view;
                    break;
                }
                view = (View) view.getParent();
            }
            System.out.println("== tap " + tap + (view == null ? ": not found" : ""));
            if (list != null) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                follow();
                show();
            } else if (view != null) {
                for (int i = 0; i < times; i++) {
                    view.performClick();
                }
                follow();
                show();
            }
        }
        // -Dstart.launches=n: the launcher closes and starts again, n launches in the same process (stored data stays).
        for (int n = 2; n <= Integer.getInteger("start.launches", 1) && current != null; n++) {
            System.out.println("== close " + current.getClass().getName() + ", launch " + n);
            closeAll();
            returned = true;
            launch(intent);
            show();
        }
        // -Dstart.background=s: the app stays s seconds in the background and comes back.
        String background = System.getProperty("start.background", "");
        if (!background.isEmpty() && current != null) {
            System.out.println("== background " + background + " s");
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(current);
            host.callActivityOnStop(current);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(background)));
            System.out.println("== foreground");
            returned = true;
            host.callActivityOnRestart(current);
            host.callActivityOnStart(current);
            host.callActivityOnResume(current);
            follow();
            show();
        }
    }

    /** A finger put on the view's middle, moved by dy in ten steps 16 ms apart and lifted, as the window gets it. */
    private static void drag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : step == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + step * 16L, action, x,
                    y + dy * Math.min(step, 10) / 10, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** A finger put down on (or lifted from) the view's middle, as the window gets it. */
    private static void press(View view, long down, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger's tap on the view's middle, as the window gets it; fails where the touch cannot reach the view. */
    private static void touch(View view, String name) {
        if (view == null || !view.isShown()) {
            throw new AssertionError(name + ": not on the screen");
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= window.getWidth()
                || y >= window.getHeight()) {
            throw new AssertionError(name + " is 0 px or off the screen: " + at[0] + "," + at[1] + " "
                    + view.getWidth() + "x" + view.getHeight());
        }
        // The view's own touch listener stays; the touch is only noted on its way to it.
        Object info = org.robolectric.util.ReflectionHelpers.callInstanceMethod(View.class, view, "getListenerInfo");
        View.OnTouchListener own = org.robolectric.util.ReflectionHelpers.getField(info, "mOnTouchListener");
        boolean[] reached = new boolean[1];
        view.setOnTouchListener((touched, event) -> {
            reached[0] = true;
            return own != null && own.onTouch(touched, event);
        });
        long down = android.os.SystemClock.uptimeMillis();
        press(view, down, android.view.MotionEvent.ACTION_DOWN);
        // Or a view inside it takes the touch: it lies on the way that the window's views hand the touch down.
        for (Object target = view.getRootView(); target != null && !reached[0]; ) {
            reached[0] = target == view;
            Object next = target instanceof ViewGroup
                    ? org.robolectric.util.ReflectionHelpers.getField(target, "mFirstTouchTarget") : null;
            target = next == null ? null : org.robolectric.util.ReflectionHelpers.getField(next, "child");
        }
        press(view, down, android.view.MotionEvent.ACTION_UP);
        view.setOnTouchListener(own);
        if (!reached[0]) {
            throw new AssertionError(name + " is covered: a touch on its middle does not reach it");
        }
    }

    /** Closes every activity that is not destroyed yet, as leaving the app with back does; their windows go too. */
    private static void closeAll() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance()
                    .getActivitiesInStage(stage))) {
                activity.finish();
                if (stage == Stage.RESUMED) {
                    host.callActivityOnPause(activity);
                }
                if (stage == Stage.RESUMED || stage == Stage.PAUSED || stage == Stage.STARTED) {
                    host.callActivityOnStop(activity);
                }
                host.callActivityOnDestroy(activity);
            }
        }
        ShadowDialog.reset();
    }

    private void launch(Intent intent) throws InterruptedException {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("== nothing handles " + intent + (shared == null ? "" : ", sharing " + shared.getStringExtra(Intent.EXTRA_TEXT)));
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // CLEAR_TOP brings a running activity of the class back to the top with the new intent.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (org.robolectric.android.controller.ActivityController<?> running : started) {
                    if (cls.isInstance(running.get()) && !running.get().isFinishing()) {
                        System.out.println("== new intent " + cls.getName());
                        for (Activity above = current; above != null && above != running.get(); above = below.poll()) {
                            above.finish();
                        }
                        current = running.get();
                        running.newIntent(intent);
                        follow();
                        return;
                    }
                }
            }
            System.out.println("== start " + cls.getName() + (intent.hasExtra(com.tencent.submarine.basic.route.IntentBuilder.ACTION_KEY)
                    ? " " + intent.getStringExtra(com.tencent.submarine.basic.route.IntentBuilder.ACTION_KEY)
                    : intent.getData() == null ? "" : " " + intent.getData()));
            org.robolectric.android.controller.ActivityController<?> controller =
                    Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            if (current != null) {
                below.push(current);
            }
            current = controller.get();
            follow();
        } catch (ClassNotFoundException e) {
            System.out.println("== " + info.activityInfo.name + " is not in the build");
            return;
        }
        follow();
    }

    /** Lets the main looper run and opens each activity that the current one starts. */
    private void follow() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            // Work off the main thread (requests, picking the splash) gets real time too: three
            // rounds of a second at least.
            Thread.sleep(1000);
            idle(3);
            giveSurfaces(root());
            for (org.robolectric.android.controller.ActivityController<?> controller : started) {
                giveSurfaces(controller.get().isDestroyed() ? null : controller.get().getWindow().getDecorView());
            }
            for (org.robolectric.android.controller.ActivityController<?> controller : started) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            if (next == null) {
                if (i >= 4) {
                    return;
                }
                continue;
            }
            launch(next);
        }
    }

    private void idle(int seconds) {
        // The screen is drawn a frame each 100 ms of the looper's clock, whole: view animations
        // (a panel's fade-out, then hidden; a roll ad's banner zooming in) and drawables that move on as they are
        // drawn (a loaded image's fade-in) move on as the frames are drawn, as on a device.
        for (int frame = 1; frame <= seconds * 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Bitmap bitmap = screenBitmap(root());
            drawFrame(bitmap);
            if (!watch || frame % 5 != 0) {
                continue;
            }
            StringBuilder texts = new StringBuilder();
            texts(root(), texts);
            if (!texts.toString().equals(lastTexts)) {
                lastTexts = texts.toString();
                System.out.print("== texts of " + current.getClass().getSimpleName() + "\n" + lastTexts);
                // the frame of these texts, beside the last screen's PNG: a splash or banner gone by the end
                save(bitmap, System.getProperty("start.png", "target/screen.png").replaceFirst("(\\.png)?$",
                        "-" + (++watchedFrames) + ".png"));
            }
            View view = tapShown.isEmpty() ? null : find(root(), tapShown, false);
            view = view != null && view.isShown() ? view : null;
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                System.out.println("== tap " + tapShown);
                tapShown = "";
                view.performClick();
            }
        }
    }

    /** Views that the system has given their surface. */
    private final java.util.Set<View> surfaced = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /**
     * The system's part: each preview view (TextureView) that shows gets its surface, each GL view (GLSurfaceView) a
     * GL context on its own thread (a stand-in GPU that names itself and draws nothing).
     */
    private void giveSurfaces(View view) {
        if (view instanceof android.view.TextureView && ((android.view.TextureView) view).getSurfaceTextureListener() != null
                && surfaced.add(view)) {
            ((android.view.TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(
                    new android.graphics.SurfaceTexture(0), view.getWidth(), view.getHeight());
        }
        if (view instanceof android.opengl.GLSurfaceView && surfaced.add(view)) {
            try {
                java.lang.reflect.Field field = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
                field.setAccessible(true);
                android.opengl.GLSurfaceView.Renderer renderer = (android.opengl.GLSurfaceView.Renderer) field.get(view);
                javax.microedition.khronos.opengles.GL10 gl = (javax.microedition.khronos.opengles.GL10)
                        java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                                new Class<?>[] {javax.microedition.khronos.opengles.GL10.class},
                                (proxy, method, args) -> method.getName().equals("glGetString") ? "Stand-in GPU" : null);
                if (renderer != null) {
                    new Thread(() -> renderer.onSurfaceCreated(gl, null), "GLThread").start();
                }
            } catch (ReflectiveOperationException e) {
                System.out.println("== no GL context for " + view);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append("  ").append(((TextView) view).getText()).append('\n');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The activity a dialog was made for. */
    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private View root() {
        while (current != null && current.isFinishing() && !below.isEmpty()) {
            current = below.pop();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()
                && (!returned || current == null || current.isFinishing() || ownerOf(dialog) == current)) {
            return dialog.getWindow().getDecorView();
        }
        // else the top one of the screen's dialogs that still show (a later one is dismissed), else the screen
        java.util.List<Dialog> shown = shownDialogs();
        if (!shown.isEmpty()) {
            return shown.get(shown.size() - 1).getWindow().getDecorView();
        }
        return current == null ? null : current.getWindow().getDecorView();
    }

    /** The dialogs of the current screen that still show, the one shown last at the end. */
    private java.util.List<Dialog> shownDialogs() {
        java.util.List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && current != null && ownerOf(dialog) == current) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private void show() throws Exception {
        View root = root();
        System.out.println("== screen " + (current == null ? "none" : current.getClass().getName()));
        if (root == null) {
            return;
        }
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.print(texts);
        if (Boolean.getBoolean("start.views")) {
            views(root, root, "  ");
        }
        runPages(root);
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
            System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            org.robolectric.shadows.ShadowToast.reset();
        }
        Bitmap bitmap = screenBitmap(root);
        drawFrame(bitmap);
        save(bitmap, System.getProperty("start.png", "target/screen.png"));
        if (Boolean.getBoolean("start.views")) {
            save(bitmap, System.getProperty("start.png", "target/screen.png").replaceFirst("(\\.png)?$",
                    "-v" + (++watchedFrames) + ".png"));
        }
    }

    /** -Dstart.views: each view that shows, with its place and size in the window, and the marks of its faults. */
    private static void views(View root, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        String name = view.getId() == View.NO_ID ? "" : "#" + view.getId();
        try {
            name = name.isEmpty() ? "" : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException ignored) {
            // an id without a name
        }
        boolean control = view.isClickable() || view instanceof TextView && ((TextView) view).length() > 0;
        String fault = !control ? "" : view.getWidth() == 0 || view.getHeight() == 0 ? " ZERO"
                : at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0 || at[0] >= root.getWidth()
                || at[1] >= root.getHeight() ? " OFF" : "";
        // a control with neither word nor picture; a text of under 2:1 contrast with the opaque background behind it
        boolean blank = view.getBackground() == null && !(view instanceof ViewGroup) && (!(view instanceof TextView)
                || ((TextView) view).length() == 0) && (!(view instanceof android.widget.ImageView)
                || ((android.widget.ImageView) view).getDrawable() == null);
        fault += view.isClickable() && blank ? " BLANK" : "";
        for (View back = view; fault.isEmpty() && view instanceof TextView && ((TextView) view).length() > 0
                && back != null; back = back.getParent() instanceof View ? (View) back.getParent() : null) {
            if (back.getBackground() instanceof android.graphics.drawable.ColorDrawable
                    && ((android.graphics.drawable.ColorDrawable) back.getBackground()).getAlpha() == 255) {
                int text = ((TextView) view).getCurrentTextColor();
                int color = ((android.graphics.drawable.ColorDrawable) back.getBackground()).getColor();
                float light = Math.max(android.graphics.Color.luminance(text), android.graphics.Color.luminance(color));
                float dark = Math.min(android.graphics.Color.luminance(text), android.graphics.Color.luminance(color));
                fault = (light + 0.05f) / (dark + 0.05f) < 2 ? " UNREADABLE" : "";
                break;
            }
        }
        System.out.println(indent + view.getClass().getSimpleName() + name + " " + at[0] + "," + at[1] + " "
                + view.getWidth() + "x" + view.getHeight() + (view instanceof TextView ? " '" + ((TextView) view).getText()
                + "'" : "") + fault);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(root, ((ViewGroup) view).getChildAt(i), indent + " ");
        }
    }

    private static void save(Bitmap bitmap, String path) {
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        System.out.println("== saved " + png.getAbsolutePath());
    }

    /** The pages whose scripts ran, each with its script scope. */
    private final java.util.Map<android.webkit.WebView, org.mozilla.javascript.Scriptable> pages =
            new java.util.HashMap<>();

    /**
     * The device's web engine, in part: a page of the backend stand-in loaded by a web view of the screen has its
     * inline scripts run (Rhino) with the bridge object the app gave the view; the script that the app then evaluates
     * in the page runs there too, and the texts that the scripts set on the page's elements are printed.
     */
    private void runPages(View view) throws Exception {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            runPages(((ViewGroup) view).getChildAt(i));
        }
        if (!(view instanceof android.webkit.WebView) || !view.isShown()) {
            return;
        }
        android.webkit.WebView web = (android.webkit.WebView) view;
        String url = shadowOf(web).getLastLoadedUrl();
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            js.setOptimizationLevel(-1);
            org.mozilla.javascript.Scriptable scope = pages.get(web);
            if (scope == null && url != null && url.startsWith(BackendServer.url() + "/")) {
                scope = js.initStandardObjects();
                pages.put(web, scope);
                String html;
                try (java.io.InputStream in = new java.net.URL(url).openStream()) {
                    html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    System.out.println("  page " + url + ": " + e);
                    return;
                }
                scope.put("window", scope, scope);
                js.evaluateString(scope, "var document = {els: {}, getElementById: function (id) {"
                        + " return this.els[id] || (this.els[id] = {}); }};", "page", 1, null);
                String bridge = com.tencent.qqlive.module.jsapi.webview.JsApiBridge.NAME;
                scope.put(bridge, scope, org.mozilla.javascript.Context.javaToJS(
                        shadowOf(web).getJavascriptInterface(bridge), scope));
                java.util.regex.Matcher script =
                        java.util.regex.Pattern.compile("(?s)<script>(.*?)</script>").matcher(html);
                while (script.find()) {
                    js.evaluateString(scope, script.group(1), url, 1, null);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            String answer = shadowOf(web).getLastEvaluatedJavascript();
            if (scope == null || answer == null || answer.equals(scope.get("answered", scope))) {
                return;
            }
            scope.put("answered", scope, answer);
            js.evaluateString(scope, answer.replaceFirst("^javascript:", ""), "answer", 1, null);
            Object texts = js.evaluateString(scope, "var t = ''; for (var id in document.els) {"
                    + " t += '  page #' + id + ': ' + document.els[id].textContent + '\\n'; } t", "texts", 1, null);
            System.out.print(org.mozilla.javascript.Context.toString(texts));
        } catch (org.mozilla.javascript.RhinoException e) {
            System.out.println("  page " + url + ": " + e.getMessage());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    /** A bitmap of the screen's size. */
    private static Bitmap screenBitmap(View root) {
        return Bitmap.createBitmap(root == null ? 1 : Math.max(root.getWidth(), 1),
                root == null ? 1 : Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
    }

    /** Draws the screen at the looper's time, the drawing time that view animations read. */
    private void drawFrame(Bitmap bitmap) {
        View root = root();
        if (root == null) {
            return;
        }
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attachInfo = info.get(root);
            if (attachInfo != null) {
                java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            // no drawing time: the screen is still drawn
        }
        root.draw(new android.graphics.Canvas(bitmap));
    }

    private static View find(View view, String key, boolean shown) {
        if (view == null || shown && view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && key.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (key.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view.getId() != View.NO_ID) {
            try {
                if (key.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Exercises TDFMultiDomThreadHolder across its DOM threads; every state call runs on the target
 * thread's looper through onDom, which posts a FutureTask and waits up to 10 seconds. The test
 * creates a thread state for each DOM thread and checks that a bundle gets one cached state per
 * thread with its own script context. It reads the bundle's i18n text, calls a registered Java
 * module from script, pushes data changes that must reach both threads' states, then releases the
 * bundle. Asynchronous effects are polled with await.
 */
package com.tencent.tdf.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.tencent.tdf.bundle.TDFBundle;
import com.tencent.vectorlayout.data.keypath.VLKeyPath;
import com.tencent.vectorlayout.scripting.JavaCallback;
import com.tencent.vectorlayout.vnutil.dispatcher.VLMultiDomManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The TDF card runtime: each DOM thread gets a script runtime; a bundle used on a thread gets one
 * state there (shared data with its i18n texts, a script environment that requires the bundle's app
 * modules); bundle data changes reach every thread's state; a released bundle's state goes.
 */
@RunWith(RobolectricTestRunner.class)
public class TDFCardRuntimeTest {
    private static final TDFMultiDomThreadHolder HOLDER = TDFMultiDomThreadHolder.INSTANCE;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bundleStatePerThreadWithI18nModulesAndSharedData() throws Exception {
        // A bundle folder holding i18n/en.json; the bundle's config points its i18n dir there and
        // makes en the default.
        File root = folder.newFolder();
        new File(root, "i18n").mkdirs();
        Files.write(new File(root, "i18n/en.json").toPath(), "{\"hello\": \"Hello\"}".getBytes(StandardCharsets.UTF_8));
        TDFBundle bundle = new TDFBundle(root.getAbsolutePath(), "{\"dir\": \"i18n\", \"default\": \"en\"}");
        // Registers module "history" whose count function doubles its first argument, so count(4)
        // from script gives 8.
        bundle.getScriptHandler().put("history", module ->
                module.registerFunction("count", (JavaCallback) (receiver, params) -> params.getInteger(0) * 2));

        TDFMultiDomThreadHolder.preloadJSEnvironment();
        // Each thread state is created on its own DOM thread, for ids 0 up to the manager's
        // threshold minus one.
        for (int id = 0; id < VLMultiDomManager.getDomMaxThreadThreshold(); id++) {
            int threadId = id;
            onDom(threadId, () -> {
                HOLDER.createTDFThreadState$submarine(threadId);
                return null;
            });
        }
        TDFBundleState state = onDom(0, () -> HOLDER.getBundleState$submarine(0, bundle));
        // A second lookup on the same thread returns the cached state, not a new one.
        assertSame(state, onDom(0, () -> HOLDER.getBundleState$submarine(0, bundle)));
        TDFBundleState other = onDom(1, () -> HOLDER.getBundleState$submarine(1, bundle));
        assertNotSame(state, other);
        // The holder maps each state's script context back to the thread that owns it.
        assertEquals(0, HOLDER.findThreadIdByScriptEnv$submarine(state.getJsContext()));
        assertEquals(1, HOLDER.findThreadIdByScriptEnv$submarine(other.getJsContext()));

        // The i18n text is loaded asynchronously, so the query is retried until it is non-null;
        // vlbundle.i18n.hello reads the default language's hello key.
        Object i18n = await(() -> onDomQuietly(0, () -> state.getBundleDataSource().query(new VLKeyPath("vlbundle.i18n.hello"))));
        assertEquals("Hello", i18n);
        assertEquals(8, onDom(0, () -> state.getJsContext().executeScript("requireModule('history').count(4)", "t.js")));
        // Requiring a module that was never registered gives null instead of throwing.
        assertNull(onDom(0, () -> state.getJsContext().executeScript("requireModule('none')", "t.js")));

        // The change is made from the test thread yet must reach the state on thread 1.
        HOLDER.notifyBundleDataSourceChanged$submarine(bundle, new VLKeyPath("user"), new JSONObject("{\"name\": \"u1\"}"));
        assertEquals("u1", await(() -> onDomQuietly(1, () -> other.getBundleDataSource().query(new VLKeyPath("user.name")))));
        HOLDER.notifyBundleDataSourceChanged$submarine(bundle, new VLKeyPath("user"), null);
        // A null value removes the path; the supplier turns that null into true because await
        // reads null as not yet.
        assertTrue(await(() -> onDomQuietly(0, () -> state.getBundleDataSource().query(new VLKeyPath("user")) == null ? true : null)));
        HOLDER.notifyBundleDataSourceChanged$submarine(bundle, new VLKeyPath("shows"), new JSONObject("{\"list\": [{\"name\": \"a\"}]}"));
        // The second change writes under an element of the first one's list, so cover is merged
        // into shows.list[0] and its name survives.
        HOLDER.notifyBundleDataSourceChanged$submarine(bundle, new VLKeyPath("shows.list[0].cover"), new JSONObject("{\"url\": \"c\"}"));
        assertEquals("c", await(() -> onDomQuietly(0, () -> state.getBundleDataSource().query(new VLKeyPath("shows.list[0].cover.url")))));
        assertEquals("a", onDom(0, () -> state.getBundleDataSource().query(new VLKeyPath("shows.list[0].name"))));

        HOLDER.releaseBundle$submarine(bundle);
        assertTrue(await(() -> bundle.isReleased() ? true : null));
        assertTrue(state.getJsContext().isReleased() || await(() -> state.getJsContext().isReleased() ? true : null));
        // After release, a fresh bundle on the same root must get a new state on thread 0, not the
        // released one.
        assertNotSame(state, onDom(0, () -> HOLDER.getBundleState$submarine(0, new TDFBundle(root.getAbsolutePath(), null))));
    }

    private static <T> T onDom(int threadId, Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Handler(VLMultiDomManager.getLooperByThreadId(threadId)).post(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Wraps checked exceptions so onDom can be called inside a Supplier passed to await.
     */
    private static <T> T onDomQuietly(int threadId, Callable<T> work) {
        try {
            return onDom(threadId, work);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Tries up to 1000 times 20 ms apart, about 20 seconds plus the suppliers' own time; on
     * timeout it returns null, so the caller's assertion fails.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        return null;
    }
}

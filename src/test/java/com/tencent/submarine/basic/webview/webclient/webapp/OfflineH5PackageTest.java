/*
 * Runs the start-up tasks in the order the test needs them (backend, service config, threads, then
 * the web-app manager) and polls until the manager maps the package page to a local file. It then
 * checks that the mapping keeps the query string, points at an unpacked index.html with the served
 * body, and gives an empty string for a URL outside the package.
 */
package com.tencent.submarine.basic.webview.webclient.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.submarine.init.config.JCEServiceConfigImpl;
import com.tencent.submarine.init.task.all.ThreadInitTask;
import com.tencent.submarine.init.task.main.WebAppManagerStartTask;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.CoreKinds;

/**
 * Offline H5 packages: the start task asks the backend which packages there are, downloads the
 * zip, checks its MD5, unpacks it and maps the package's page URL to its local file.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineH5PackageTest {
    @Test
    public void startTaskInstallsThePackageAndMapsItsPage() throws Exception {
        BackendServer.start();
        JCEServiceConfigImpl.init();
        new ThreadInitTask().execute();
        new WebAppManagerStartTask().execute();

        String page = BackendServer.url() + CoreKinds.PAGE_PATH;
        WebAppManager manager = WebAppManager.get();
        // Up to 200 rounds of draining the main looper and sleeping 50 ms, about ten seconds in
        // all; download and unpacking finish asynchronously, and a timeout shows up as a failed
        // assertion below.
        for (int i = 0; i < 200 && !manager.hasLocalUrl(CoreKinds.PACKAGE_BID, page); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(manager.hasOfflinePackage(CoreKinds.PACKAGE_BID));
        String local = manager.convertUrlToLocalFilePath(CoreKinds.PACKAGE_BID, page + "?from=feed");
        assertTrue(local, local.startsWith("file://") && local.endsWith("index.html?from=feed"));
        File file = new File(local.substring("file://".length(), local.indexOf('?')));
        assertEquals("<html><body>Offline package 30033</body></html>", new String(Files.readAllBytes(file.toPath())));
        assertEquals("", manager.convertUrlToLocalFilePath(CoreKinds.PACKAGE_BID, BackendServer.url() + "/other.html"));
    }
}

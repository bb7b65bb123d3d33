/*
 * Checks that the mini-program package cache downloads the packages of in-video ad orders, and
 * checks which orders each manager picks. The helpers build JCE orders and templet items, and each
 * templet carries its item as serialized bytes. The parse tests call parseCacheParams on the pause
 * and mid-roll managers and read back getMiniProgramInfo. The download tests start caching, poll
 * QADCacheMiniProgramManager.fetchTasks until it drains, and then inspect the files. setUp starts
 * the BackendServer and runs QAdInitTask before each test, and every download comes from that
 * server.
 */
package com.tencent.qqlive.qadcache.cachemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlive.ona.protocol.jce.AdAction;
import com.tencent.qqlive.ona.protocol.jce.AdActionItem;
import com.tencent.qqlive.ona.protocol.jce.AdAnchorItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideAnchorResponse;
import com.tencent.qqlive.ona.protocol.jce.AdInsideInteractVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPauseItemList;
import com.tencent.qqlive.ona.protocol.jce.AdPauseOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoResponse;
import com.tencent.qqlive.ona.protocol.jce.AdOpenMiniProgramItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.ona.protocol.jce.AdTempletItem;
import com.tencent.qqlive.ona.protocol.jce.AdUrlItem;
import com.tencent.qqlive.qadsplash.cache.minprogram.QADMiniProgramManager;
import com.tencent.qqlive.qadsplash.model.SplashAdPreloadModel;
import com.tencent.submarine.host.MainLooperWait;
import com.tencent.submarine.init.task.main.QAdInitTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.backend.BackendServer;
import standin.backend.SplashAdKinds;

/**
 * In-video ads, the mini-program package cache: the roll-ad response's mini programs (action type
 * 102 on view type 4 items) have their packages downloaded and MD5-checked into the cache; other
 * actions and packages whose MD5 does not match are not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMiniProgramCacheTest {
    /**
     * Rebuilt in setUp, so each test gets a fresh roll-ad manager; the cache it writes to and the
     * static fetchTasks queue are not reset.
     */
    private NormalVideoADMiniProgramManager manager;

    @Before
    public void setUp() {
        // The backend must be running before the init task, since the download tests fetch their
        // packages from it.
        BackendServer.start();
        new QAdInitTask().execute();
        manager = new NormalVideoADMiniProgramManager();
    }

    /**
     * Builds an order whose action carries an open-mini-program item with the given app name and
     * package URL. The order id is derived from the app name, so two orders with the same app name
     * get the same id.
     */
    private static AdOrderItem order(int actionType, String appName, String url) {
        AdOpenMiniProgramItem mini = new AdOpenMiniProgramItem();
        mini.appName = appName;
        mini.urlItem = new AdUrlItem();
        mini.urlItem.url = url;
        AdOrderItem order = new AdOrderItem();
        order.orderId = "order_" + appName;
        order.adAction = new AdAction();
        order.adAction.actionType = actionType;
        order.adAction.actionItem = new AdActionItem();
        order.adAction.actionItem.adOpenMiniProgram = mini;
        return order;
    }

    /**
     * The templet holds its item only as the item's serialized JCE bytes, so the managers under
     * test must decode data according to viewType; a view type they do not expect leaves the bytes
     * unread.
     */
    private static AdTempletItem templet(int viewType, com.qq.taf.jce.JceStruct item) {
        AdTempletItem templet = new AdTempletItem();
        templet.viewType = viewType;
        templet.data = item.toByteArray();
        return templet;
    }

    /**
     * Wraps an order in a roll-ad video item inside a templet. For example, rollAd(4, 102,
     * "gh_mini_1", url1) gives a view type 4 templet whose order opens mini program gh_mini_1.
     */
    private static AdTempletItem rollAd(int viewType, int actionType, String appName, String url) {
        AdInsideVideoItem item = new AdInsideVideoItem();
        item.orderItem = order(actionType, appName, url);
        return templet(viewType, item);
    }

    /**
     * Every pause item uses action type 102, and its package URL is built from the app name.
     */
    private static AdInsideVideoPauseItem pauseItem(String appName) {
        AdInsideVideoPauseItem item = new AdInsideVideoPauseItem();
        item.pauseOrderItem = new AdPauseOrderItem();
        item.pauseOrderItem.orderItem = order(102, appName, "http://ad.test/" + appName + ".pkg");
        return item;
    }

    /**
     * Reduces the manager's parsed mini-program info to the app names in order, so the tests can
     * compare plain lists.
     */
    private static List<String> appNames(AdActionMiniProgramManager<?> manager) {
        return manager.getMiniProgramInfo().stream().map(info -> info.appName).collect(Collectors.toList());
    }

    @Test
    public void pauseAndMidRollAdsGiveOnlyTheirMiniPrograms() {
        PauseADMiniProgramManager pause = new PauseADMiniProgramManager();
        AdInsideVideoPauseItemList list = new AdInsideVideoPauseItemList();
        list.itemList = new ArrayList<>(List.of(pauseItem("first"), pauseItem("second")));
        // The same pause list is accepted under view type 14 and refused under view type 5, and
        // the refused parse goes to a separate manager so it cannot affect the one under check.
        assertTrue(pause.parseCacheParams(templet(14, list)));
        assertFalse(new PauseADMiniProgramManager().parseCacheParams(templet(5, list)));
        // The list holds "first" and "second", yet only "first" comes back: the pause manager
        // takes the mini program of the first pause item only.
        assertEquals(List.of("first"), appNames(pause));

        AdInsideInteractVideoItem interact = new AdInsideInteractVideoItem();
        interact.orderItem = order(102, "interact", "http://ad.test/interact.pkg");
        AdAnchorItem midRoll = new AdAnchorItem();
        midRoll.adType = 3;
        midRoll.templetItemList = new ArrayList<>(List.of(templet(12, interact)));
        AdAnchorItem corner = new AdAnchorItem();
        corner.adType = 1;
        // The corner anchor carries a mini-program order of its own, so the check below shows that
        // anchors of other ad types are skipped, not merely empty.
        corner.templetItemList = new ArrayList<>(List.of(rollAd(4, 102, "corner", "http://ad.test/corner.pkg")));
        AdInsideAnchorResponse response = new AdInsideAnchorResponse();
        response.anchorItemList = new ArrayList<>(List.of(corner, midRoll));
        MiddleVideoADMiniProgramManager middle = new MiddleVideoADMiniProgramManager();
        assertTrue(middle.parseCacheParams(response));
        // Only the order in the adType 3 anchor's view type 12 interact item is kept, even though
        // the corner anchor comes first in the list.
        assertEquals(List.of("interact"), appNames(middle));
    }

    /**
     * Waits at most about 5.3 s. It first sleeps 200 ms so the downloads can be queued, because an
     * empty fetchTasks before then would end the poll at once. It then polls every 50 ms, up to
     * 100 times, and sleeps 100 ms more after the queue empties so the last file is written.
     */
    private void waitForDownloads() throws InterruptedException {
        Thread.sleep(200);
        for (int i = 0; i < 100 && !QADCacheMiniProgramManager.fetchTasks.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
    }

    @Test
    public void rollAdMiniProgramPackagesAreCached() throws Exception {
        String url1 = SplashAdKinds.miniProgramUrl("mini_1");
        String url2 = SplashAdKinds.miniProgramUrl("mini_2");
        AdInsideVideoResponse response = new AdInsideVideoResponse();
        response.videoAdItemList = new ArrayList<>();
        // Only this item pairs view type 4 with action type 102. The other two use url2 with the
        // wrong action type or the wrong view type, so url2 should never be fetched.
        response.videoAdItemList.add(rollAd(4, 102, "gh_mini_1", url1));
        response.videoAdItemList.add(rollAd(4, 101, "gh_mini_2", url2));
        response.videoAdItemList.add(rollAd(1, 102, "gh_mini_2", url2));

        manager.cacheMiniProgramResource(response);
        waitForDownloads();

        assertTrue(manager.validateFile(url1));
        // The cached file must have the full package length of 4096 bytes served by the backend,
        // not just exist.
        assertEquals(4096, new File(manager.getFileName(url1)).length());
        // url2 is checked by its file's absence, since it never matched the caching rule.
        assertFalse(new File(manager.getFileName(url2)).exists());
    }

    @Test
    public void packageWithWrongMd5IsNotKept() throws Exception {
        // Keeps the package URL but swaps its md5 parameter for a well-formed hex digest that is
        // not the package's, so the download succeeds and the MD5 check fails.
        String url = SplashAdKinds.miniProgramUrl("mini_2").replaceAll("md5=[0-9a-f]+", "md5=0123456789abcdef0123456789abcdef");
        AdInsideVideoResponse response = new AdInsideVideoResponse();
        response.videoAdItemList = new ArrayList<>();
        response.videoAdItemList.add(rollAd(4, 102, "gh_mini_2", url));

        manager.cacheMiniProgramResource(response);
        waitForDownloads();

        // A package that fails the MD5 check leaves no file, and validateFile rejects its URL as
        // well.
        assertFalse(new File(manager.getFileName(url)).exists());
        assertFalse(manager.validateFile(url));
    }

    @Test
    public void splashPreloadCachesItsOrdersMiniProgram() throws Exception {
        String url = SplashAdKinds.miniProgramUrl("mini_splash");
        // refresh must return true before the wait starts. After that, only the splash's own
        // QADMiniProgramManager, and not the roll-ad manager, is expected to hold the package.
        assertTrue(SplashAdPreloadModel.getInstance().refresh());
        // the splash caches its mini programs after the preload's delay (10 s)
        MainLooperWait.until(30000, () -> QADMiniProgramManager.get().validateFile(url));
    }
}

/*
 * Checks the vector-layout card page and the watch-history view model against the local backend.
 * The favorites page builds its card fragment, whose view model loads page one (request status 1)
 * and, on request, page two (status 2). The history tests write watch records through the history
 * manager and wait until the record server lists them. They then read the view model's JSON
 * answers through a proxy script callback. A last test calls the fragment's next-page merge on
 * plain JSON.
 */
package com.tencent.submarine.vectorlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.modules.vb.watchhistory.export.VBWatchRecord;
import com.tencent.qqlive.modules.vb.watchhistory.impl.VBWatchHistoryManager;
import com.tencent.submarine.business.favorite.ui.VLFavoriteActivity;
import com.tencent.submarine.business.favorite.viewmodel.VLHistoryWithCacheViewModel;
import com.tencent.submarine.business.watchrecord.WatchRecordServer;
import com.tencent.submarine.init.task.all.BusinessProxyInitTask;
import com.tencent.submarine.init.task.main.ResHubStartTask;
import com.tencent.submarine.vectorlayout.fragment.VLCardViewFragment;
import com.tencent.submarine.vectorlayout.viewmodel.VLCardViewModel;
import com.tencent.submarine.vectorlayout.viewmodel.VLCommonViewModel;

import com.tencent.vectorlayout.scripting.ScriptValue;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import com.tencent.submarine.host.MainLooperWait;

/**
 * A vector-layout card page (the favorites' page, opened by its intent) asks the backend for
 * its page and gets the page card with its items; a next page adds the next items.
 */
@RunWith(RobolectricTestRunner.class)
public class VLCardPageTest {
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        // Each test registers the business proxies and starts the resource hub, as the launch
        // tasks would, before any page is built.
        new BusinessProxyInitTask().execute();
        new ResHubStartTask().execute();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        MainLooperWait.await(500, "timed out", done);
    }

    @Test
    public void cardPageShowsCardsFromTheBackend() throws Exception {
        // The page takes its request from this JSON string extra, naming page p1 of type favorite.
        Intent intent = new Intent().putExtra("requestParams", "{\"page_id\":\"p1\",\"page_type\":\"favorite\"}");
        VLFavoriteActivity activity = Robolectric.buildActivity(VLFavoriteActivity.class, intent).setup().get();
        VLCardViewFragment fragment = (VLCardViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.vl_card_container);
        // A provider scoped to the fragment hands back the instance already stored there under
        // this class, so vm watches the page's own live data.
        VLCommonViewModel vm = new ViewModelProvider(fragment).get(VLCardViewModel.class);

        // Request status 1 marks the first page's result; the wait also rides out the null value
        // that comes before any response.
        await(() -> vm.getVLCardResultLiveData().getValue() != null
                && vm.getVLCardResultLiveData().getValue().getRequestStatus() == 1);
        VLCommonViewModel.VLResultData first = vm.getVLCardResultLiveData().getValue();
        assertEquals(0, first.getErrorType());
        assertEquals("favorite", first.getCardList().get(0).type);
        // The favorite card keeps its items under children_list "favorite", and page one starts at
        // Item 1.
        assertEquals("Item 1", first.getCardList().get(0).children_list.get("favorite").cards.get(0).params.get("title"));
        assertTrue(vm.hasNextPage());

        // The next page replaces the live value with status 2, and its item list starts at Item 6.
        vm.loadVLNextPage();
        await(() -> vm.getVLCardResultLiveData().getValue().getRequestStatus() == 2);
        assertEquals("Item 6", vm.getVLCardResultLiveData().getValue().getCardList().get(0)
                .children_list.get("favorite").cards.get(0).params.get("title"));
    }

    @Test
    public void historyViewModelPagesTheWatchRecords() throws Exception {
        // The write is asynchronous; the wait below ends once the record server lists cid hist-c1.
        VBWatchHistoryManager.getInstance().updateWatchRecord(
                VBWatchRecord.create("", "", "hist-c1", "h1", 30, 1, "", "", "", 0, 2, 0, 30), null);
        await(() -> WatchRecordServer.getInstance().getAllWatchRecords().stream()
                .anyMatch(record -> record.cid.equals("hist-c1")));
        String[] answer = new String[1];
        ScriptValue callback = answerInto(answer);
        // With null params the single new record is on the first page, so the answer lists it and
        // reports hasMore false.
        new VLHistoryWithCacheViewModel().loadFirstPage(null, callback);
        assertTrue(answer[0], answer[0].contains("\"cid\":\"hist-c1\"") && answer[0].contains("\"hasMore\":false"));
    }

    @Test
    public void deletingALoadedRecordDoesNotSkipTheNextOne() throws Exception {
        for (String cid : new String[] {"del-c1", "del-c2"}) {
            VBWatchHistoryManager.getInstance().updateWatchRecord(
                    VBWatchRecord.create("r-" + cid, "", cid, cid, 30, 1, "", "", "", 0, 2, 0, 30), null);
        }
        await(() -> WatchRecordServer.getInstance().getAllWatchRecords().stream()
                .filter(record -> record.cid.startsWith("del-c")).count() == 2);
        // The server's full list, including records from earlier tests, decides which record is
        // last.
        List<VBWatchRecord> records = WatchRecordServer.getInstance().getAllWatchRecords();
        VBWatchRecord deleted = records.stream().filter(record -> record.cid.startsWith("del-c")).findFirst().get();
        String last = "\"cid\":\"" + records.get(records.size() - 1).cid + "\"";
        String[] answer = new String[1];
        ScriptValue callback = answerInto(answer);
        VLHistoryWithCacheViewModel vm = new VLHistoryWithCacheViewModel();
        // A page size one less than the record count leaves only the last record off page one; for
        // example, with 5 records page one holds 4, and last is the fifth.
        vm.loadFirstPage(new JSONObject().put("pageSize", records.size() - 1), callback);
        assertFalse(answer[0], answer[0].contains(last));
        // Deletes a record that is already on page one; the model answers through the same
        // callback with a status JSON.
        vm.deleteItems(new JSONObject().put("recordIds", new JSONArray().put(deleted.recordId)), callback);
        // The delete answers asynchronously, so wait for the status reply before reading it.
        await(() -> answer[0].contains("\"status\""));
        assertEquals("{\"status\":0}", answer[0]);
        // After a loaded record is deleted, the next page must still begin with the first unread
        // record, here last.
        vm.loadNextPage(null, callback);
        assertTrue(answer[0], answer[0].contains(last));
    }

    @Test
    public void nextPageParamsRefreshTheCardsWhenOneIsMissing() throws Exception {
        JSONObject card = new JSONObject("{\"children_list\":{},\"params\":{\"a\":\"1\",\"b\":\"2\",\"c\":\"3\"}}");
        JSONObject next = new JSONObject("{\"params\":{\"b\":\"5\",\"c\":\"6\"}}");
        // The anonymous subclass's initializer can call the protected merge; the fragment is never
        // attached to anything.
        new VLCardViewFragment() {
            {
                mergeNextPageCardData(null, next, card);
            }
        };
        // Next-page params that lack one of the card's keys (here a) replace the card's params
        // whole instead of merging into them.
        assertEquals("{\"b\":\"5\",\"c\":\"6\"}", card.getJSONObject("params").toString());
    }

    /** The page script's callback: the JSON answer it is called with lands in answer[0]. */
    private static ScriptValue answerInto(String[] answer) {
        // A dynamic proxy acts as the ScriptValue: callVoid's second argument is the argument
        // array, whose first element is stored as the answer, and isFunction answers true.
        return (ScriptValue) Proxy.newProxyInstance(VLCardPageTest.class.getClassLoader(),
                new Class<?>[] {ScriptValue.class}, (proxy, method, args) -> {
                    if (method.getName().equals("callVoid")) {
                        answer[0] = (String) ((Object[]) args[1])[0];
                    }
                    return method.getName().equals("isFunction");
                });
    }
}

/*
 * Tests vector-layout cards built from FlatBuffers templates. bundle() writes a template as
 * <url>.vlc and its script as <url>.js under a fresh temporary folder, then opens a VLBundle on
 * that folder. cardBytes() builds the default template through VLBundleFiles. Most tests get a
 * VLCard from the bundle, feed it JSON through updateData, bind it to a VLCardView, and compare
 * the texts collected depth-first from the view tree against an expected list, then release the
 * bundle. The first test instead drives VLFavoriteActivity against BackendServer and polls until
 * its card shows the page.
 */
package com.tencent.vectorlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.flatbuffers.FlatBufferBuilder;
import com.tencent.submarine.business.favorite.ui.VLFavoriteActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;
import standin.backend.VLBundleFiles;

/**
 * Vector-layout cards: a card read from its FlatBuffers template renders its data, its script runs
 * and changes the data, a tap calls the script, and lists follow their data.
 */
@RunWith(RobolectricTestRunner.class)
public class VectorLayoutCardTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The first line runs when the script loads and sets title to the upper-cased name. onMore
     * appends an episode named from its id argument and the new length, then writes both the list
     * and count back through setData. Example: with two episodes, a tap on the node whose id is
     * "more" adds "more 3" and sets count to 3.
     */
    private static final String SCRIPT = "card.setData({title: card.data.name.toUpperCase()});\n"
            + "function onMore(id) {\n"
            + "  var eps = card.data.episodes;\n"
            + "  eps.push({name: id + ' ' + (eps.length + 1)});\n"
            + "  card.setData({episodes: eps, count: eps.length});\n"
            + "}\n";

    @Test
    public void pageCardFromTheResourceHubRendersWithItsScript() throws Exception {
        // The app's vector-layout page: its page card from the backend, its bundle from the resource hub.
        BackendServer.start();
        // requestParams is a JSON string extra that names the page. The expected texts rely on
        // BackendServer answering p1/favorite with five items.
        Intent intent = new Intent().putExtra("requestParams", "{\"page_id\":\"p1\",\"page_type\":\"favorite\"}");
        org.robolectric.android.controller.ActivityController<VLFavoriteActivity> page =
                Robolectric.buildActivity(VLFavoriteActivity.class, intent).setup();
        View cardView = page.get().findViewById(com.tencent.submarine.R.id.vl_card_view);
        List<String> shown = List.of("favorite page 1: 5 items", "Item 1", "Item 2", "Item 3", "Item 4", "Item 5");
        // Polls for up to 2000 rounds of 10 ms, about 20 s, and stops early once the exact list is
        // shown. The assert after the loop reports the last texts seen if the list never appeared.
        for (int i = 0; i < 2000 && !texts(cardView).equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(shown, texts(cardView));
        // Walks the activity through the rest of its lifecycle so it is torn down before the next
        // test.
        page.pause().stop().destroy();
    }

    @Test
    public void cardRendersDataRunsScriptAndFollowsTaps() throws Exception {
        VLBundle bundle = bundle("show/detail", SCRIPT);
        VLCard card = bundle.getCard("show/detail");
        // The data has no title key, so the title must come from the load-time script. org.json's
        // lenient parser accepts the unquoted keys and single quotes.
        card.updateData(new VLCard.Data(new JSONObject(
                "{name: 'deep sea', count: 2, episodes: [{name: 'Pilot'}, {name: 'Storm'}]}")));
        VLCardView view = new VLCardView(RuntimeEnvironment.getApplication());
        view.bindCard(card);

        // List rows are numbered from index + 1, so the first episode shows as "1. Pilot".
        assertEquals(List.of("DEEP SEA", "Episodes: 2", "1. Pilot", "2. Storm", "More"), texts(view));

        // find returns the first TextView, in depth-first order, whose text is exactly "More";
        // clicking it runs its onclick handler, onMore.
        find(view, "More").performClick();
        assertEquals(List.of("DEEP SEA", "Episodes: 3", "1. Pilot", "2. Storm", "3. more 3", "More"), texts(view));

        // The bound view follows the new data without being bound again, and an empty episodes
        // array leaves no rows at all.
        card.updateData(new VLCard.Data(new JSONObject("{title: 'Next', count: 0, episodes: []}")));
        assertEquals(List.of("Next", "Episodes: 0", "More"), texts(view));
        bundle.release();
    }

    @Test
    public void missingCardIsNullAndBrokenScriptLeavesDataShown() throws Exception {
        // The script is cut off mid-expression. The bundle must still open, and the card must
        // render its data untouched.
        VLBundle bundle = bundle("show/detail", "card.setData({title: ");
        // An unknown card URL gives null rather than throwing.
        assertNull(bundle.getCard("show/none"));

        VLCard card = bundle.getCard("show/detail");
        card.updateData(new VLCard.Data(new JSONObject("{title: 'as sent', count: 1, episodes: [{name: 'Only'}]}")));
        VLCardView view = new VLCardView(RuntimeEnvironment.getApplication());
        view.bindCard(card);
        assertEquals(List.of("as sent", "Episodes: 1", "1. Only", "More"), texts(view));
        find(view, "More").performClick(); // the broken script has no onMore: nothing changes
        assertEquals(List.of("as sent", "Episodes: 1", "1. Only", "More"), texts(view));
        bundle.release();
    }

    @Test
    public void loopSwitchedBackToAListShowsThatListAgain() throws Exception {
        // Builds a template whose vl:for source is a conditional expression. Switching the array
        // the loop reads must re-render the right list each time.
        FlatBufferBuilder b = new FlatBufferBuilder();
        int item = VLBundleFiles.node(b, "text", new String[]{"text", "{{ep.name}}"});
        // Attribute arrays hold key/value pairs in turn: vl:for takes the list expression and
        // vl:for-item names the loop variable.
        int list = VLBundleFiles.node(b, "view", new String[]{"vl:for", "{{movies ? films : shows}}", "vl:for-item", "ep"},
                VLBundleFiles.node(b, "cell", new String[]{}, item));
        VLBundle bundle = bundle("show/list", "", VLBundleFiles.card(b, "show/list", "detail",
                VLBundleFiles.node(b, "view", new String[]{}, list)));
        VLCard card = bundle.getCard("show/list");
        VLCardView view = new VLCardView(RuntimeEnvironment.getApplication());
        // The shared tail of each data object, closing brace included, so every data string is
        // "{movies: x, " followed by this.
        String data = "films: [{name: 'Film'}], shows: [{name: 'Show'}]}";
        card.updateData(new VLCard.Data(new JSONObject("{movies: true, " + data)));
        view.bindCard(card);
        // Switches from films to shows after binding and then back again. The second switch checks
        // that the loop shows Film again instead of keeping the Show rows.
        card.updateData(new VLCard.Data(new JSONObject("{movies: false, " + data)));
        assertEquals(List.of("Show"), texts(view));
        card.updateData(new VLCard.Data(new JSONObject("{movies: true, " + data)));
        assertEquals(List.of("Film"), texts(view));
        bundle.release();
    }

    private VLBundle bundle(String cardUrl, String script) throws Exception {
        return bundle(cardUrl, script, cardBytes(cardUrl));
    }

    private VLBundle bundle(String cardUrl, String script, byte[] cardBytes) throws Exception {
        // Each bundle gets its own new folder, so two bundles in one test would not share files.
        File root = folder.newFolder();
        // Card URLs can contain slashes; show/detail becomes show/detail.vlc under root, so the
        // parent directories are created first.
        File cardFile = new File(root, cardUrl + ".vlc");
        cardFile.getParentFile().mkdirs();
        Files.write(cardFile.toPath(), cardBytes);
        // The script sits next to the template with the same base name, and it is written even
        // when empty.
        Files.write(new File(root, cardUrl + ".js").toPath(), script.getBytes(StandardCharsets.UTF_8));
        return new VLBundle(RuntimeEnvironment.getApplication(), root);
    }

    /** view > [text title, text count, view(vl:for episodes) > cell > text, text More(onclick)]. */
    private static byte[] cardBytes(String key) {
        // Children are built before their parents, because FlatBuffers needs each offset before a
        // table can refer to it. node takes a type, attribute pairs and child offsets.
        FlatBufferBuilder b = new FlatBufferBuilder();
        int item = VLBundleFiles.node(b, "text", new String[]{"text", "{{index + 1}}. {{ep.name}}"});
        int cell = VLBundleFiles.node(b, "cell", new String[]{}, item);
        int list = VLBundleFiles.node(b, "view", new String[]{"vl:for", "{{episodes}}", "vl:for-item", "ep"}, cell);
        int title = VLBundleFiles.node(b, "text", new String[]{"text", "{{title}}", "font-size", "16dp", "color", "#FF0000"});
        int count = VLBundleFiles.node(b, "text", new String[]{"text", "Episodes: {{count}}"});
        int more = VLBundleFiles.node(b, "text", new String[]{"id", "more", "text", "More", "onclick", "onMore"});
        int root = VLBundleFiles.node(b, "view", new String[]{"padding", "8px"}, title, count, list, more);
        return VLBundleFiles.card(b, key, "detail", root);
    }

    /**
     * Returns the texts of all TextViews in depth-first, child-index order. Views that are neither
     * TextView nor ViewGroup add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A depth-first search for the first TextView whose whole text equals the given string. It
     * returns null when nothing matches, so a missing label makes performClick throw a
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

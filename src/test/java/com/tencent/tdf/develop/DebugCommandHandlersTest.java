/*
 * Tests TDFDebugBox with hand-picked command handlers in two ways. The first test starts the box
 * on a free loopback port and exchanges newline-delimited JSON over a socket; the second passes
 * commands straight to box.handle with a ClientContext that writes into a StringWriter. Commands
 * are named by number strings, and answers are JSON lines carrying success, command and data or
 * message. tearDown stops the box and resets VectorLayout's process-wide debug flag and debugger
 * address, which the script-debug command changes.
 */
package com.tencent.tdf.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.flatbuffers.FlatBufferBuilder;
import com.tencent.tdf.card.TDFCard;
import com.tencent.tdf.develop.handler.EnableJSDebugHandler;
import com.tencent.tdf.develop.handler.FetchCardDataHandler;
import com.tencent.tdf.develop.socket.ClientContext;
import com.tencent.vectorlayout.VLBundle;
import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.VLCardView;
import com.tencent.vectorlayout.protocol.FBAttribute;
import com.tencent.vectorlayout.protocol.FBTDFCard;
import com.tencent.vectorlayout.protocol.FBTDFNode;
import com.tencent.tdf.develop.handler.FetchAppInfoHandler;
import com.tencent.tdf.develop.handler.ICommandHandler;
import com.tencent.tdf.develop.handler.ICommandHandlerProvider;
import com.tencent.vectorlayout.VectorLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The card debug box: an inspector connected over the loopback socket asks for the app's name and
 * icon and turns script debugging on (the cards are told to refresh); unknown and malformed
 * commands are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugCommandHandlersTest {
    /**
     * Kept in a field so tearDown can stop the box even when an assertion fails partway.
     */
    private TDFDebugBox box;

    @After
    public void tearDown() {
        if (box != null) {
            box.stop();
        }
        VectorLayout.getInstance().setDebug(false).setDebuggerAddress(null);
    }

    @Test
    public void inspectorFetchesAppInfoAndEnablesScriptDebugging() throws Exception {
        // Maps each handler class to a provider that creates it; these handlers are the ones
        // registered with the box in this test.
        Map<Class<? extends ICommandHandler>, ICommandHandlerProvider> handlers = new HashMap<>();
        handlers.put(FetchAppInfoHandler.class, FetchAppInfoHandler::new);
        handlers.put(EnableJSDebugHandler.class, EnableJSDebugHandler::new);
        box = new TDFDebugBox(RuntimeEnvironment.getApplication(), handlers);
        List<String> events = new CopyOnWriteArrayList<>();
        // Copy-on-write because the box may add events from a thread other than the test's.
        box.addEventListener(events::add);
        // Port 0 asks the system for any free port; start returns the port actually bound, which
        // the socket then uses.
        int port = box.start(0);

        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

            // Command "17" must answer with the app's label and a non-empty icon string.
            JSONObject info = ask(out, in, "{\"command\": \"17\"}");
            assertTrue(info.getBoolean("success"));
            assertEquals("17", info.getString("command"));
            assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo()
                    .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString(),
                    info.getJSONObject("data").getString("appName"));
            assertFalse(info.getJSONObject("data").getString("appIcon").isEmpty());

            // Debugging starts off, so the change seen next comes from command "31".
            assertFalse(VectorLayout.getInstance().isDebug());
            // Command "31" sends no answer of its own; ask follows it with a "0" probe and reads
            // that reply, which is not checked.
            ask(out, in, "{\"command\": \"31\"}");
            assertTrue(VectorLayout.getInstance().isDebug());
            assertEquals("localhost:8888", VectorLayout.getInstance().getDebuggerAddress());
            assertEquals(List.of("refresh_card"), events);

            JSONObject unknown = ask(out, in, "{\"command\": \"99\"}");
            assertFalse(unknown.getBoolean("success"));
            assertEquals("Unknown command: 99", unknown.getString("message"));
            // A line that is not JSON gets a failure answer; the readLine in ask would block if no
            // answer came.
            assertFalse(ask(out, in, "not json").getBoolean("success"));
        }
    }

    @Test
    public void cardDataIsFetchedOnlyFromASelectedTdfCard() throws Exception {
        Map<Class<? extends ICommandHandler>, ICommandHandlerProvider> handlers = new HashMap<>();
        handlers.put(FetchCardDataHandler.class, FetchCardDataHandler::new);
        box = new TDFDebugBox(RuntimeEnvironment.getApplication(), handlers);
        // The client writes its answers into out, one JSON line each; last reads the newest.
        StringWriter out = new StringWriter();
        ClientContext client = new ClientContext(out, box);
        String fetch = "{\"command\": \"5\"}";

        // With no card view selected, the fetch is refused.
        box.handle(client, fetch);
        assertEquals("Please select CardView first!", last(out).getString("message"));

        VLBundle bundle = new VLBundle(RuntimeEnvironment.getApplication(), cardFolder());
        VLCardView view = new VLCardView(RuntimeEnvironment.getApplication());
        // The view is bound to a card from the VLBundle rather than a TDFCard, so the fetch is
        // refused again.
        view.bindCard(bundle.getCard("home/title"));
        client.setSelectedCardView(view);
        box.handle(client, fetch);
        assertEquals("The currently selected CardView does not bind the Card!", last(out).getString("message"));

        TDFCard card = TDFCard.create(bundle, "home/title");
        // The JSON text uses unquoted keys and single quotes, which org.json's lenient parser
        // accepts.
        card.updateData(new VLCard.Data(new JSONObject("{title: 'Deep Sea'}")));
        view.bindCard(card);
        box.handle(client, fetch);
        // Only a TDFCard with data gives an answer carrying the card URL, the root tag and the
        // bound data.
        JSONObject data = last(out).getJSONObject("data");
        assertEquals("home/title", data.getString("cardUrl"));
        assertEquals("view", data.getString("rootTag"));
        assertEquals("Deep Sea", data.getJSONObject("data").getString("title"));
        bundle.release();
    }

    private static JSONObject last(StringWriter out) throws Exception {
        // split drops trailing empty strings, so a final newline does not matter; empty output
        // gives [""] and the JSONObject constructor throws.
        String[] lines = out.toString().split("\n");
        return new JSONObject(lines[lines.length - 1]);
    }

    /** A bundle with card "home/title": view > text "{{title}}". */
    private static File cardFolder() throws Exception {
        // Builds view > text from the leaf up, as each child offset must be written before its
        // parent.
        FlatBufferBuilder b = new FlatBufferBuilder();
        int textKey = b.createString("text");
        int textValue = FBAttribute.createFBAttribute(b, 0, b.createString("{{title}}"));
        b.startTable(2);
        b.addOffset(1, textValue, 0);
        b.addOffset(0, textKey, 0);
        int attribute = b.endTable();
        int text = FBTDFNode.createFBTDFNode(b, b.createString("text"),
                FBTDFNode.createVector(b, new int[]{attribute}), FBTDFNode.createVector(b, new int[0]));
        int root = FBTDFNode.createFBTDFNode(b, b.createString("view"),
                FBTDFNode.createVector(b, new int[0]), FBTDFNode.createVector(b, new int[]{text}));
        int card = FBTDFCard.createFBTDFCard(b, b.createString("title"), root);
        int key = b.createString("home/title");
        // The top table pairs the key "home/title" (field 0) with the card (field 1), like the
        // attribute tables.
        b.startTable(2);
        b.addOffset(1, card, 0);
        b.addOffset(0, key, 0);
        b.finish(b.endTable());
        File dir = Files.createTempDirectory("tdf").toFile();
        new File(dir, "home").mkdirs();
        // Stored at home/title.vlc under the temp folder, matching the card path "home/title" the
        // tests request.
        Files.write(new File(dir, "home/title.vlc").toPath(), b.sizedByteArray());
        return dir;
    }

    /** Sends one command; EnableJSDebug answers nothing, so a status probe follows it. */
    private static JSONObject ask(Writer out, BufferedReader in, String line) throws Exception {
        out.write(line + "\n");
        if (line.contains("\"31\"")) {
            out.write("{\"command\": \"0\"}\n");
        }
        out.flush();
        // Blocks until one reply line arrives, which is why a command that answers nothing needs
        // the probe above.
        return new JSONObject(in.readLine());
    }
}

package com.tencent.tdf.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.tdf.develop.handler.EnableJSDebugHandler;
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
    private TDFDebugBox box;

    @After
    public void tearDown() {
        box.stop();
        VectorLayout.getInstance().setDebug(false).setDebuggerAddress(null);
    }

    @Test
    public void inspectorFetchesAppInfoAndEnablesScriptDebugging() throws Exception {
        Map<Class<? extends ICommandHandler>, ICommandHandlerProvider> handlers = new HashMap<>();
        handlers.put(FetchAppInfoHandler.class, FetchAppInfoHandler::new);
        handlers.put(EnableJSDebugHandler.class, EnableJSDebugHandler::new);
        box = new TDFDebugBox(RuntimeEnvironment.getApplication(), handlers);
        List<String> events = new CopyOnWriteArrayList<>();
        box.addEventListener(events::add);
        int port = box.start(0);

        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));

            JSONObject info = ask(out, in, "{\"command\": \"17\"}");
            assertTrue(info.getBoolean("success"));
            assertEquals("17", info.getString("command"));
            assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo()
                    .loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString(),
                    info.getJSONObject("data").getString("appName"));
            assertFalse(info.getJSONObject("data").getString("appIcon").isEmpty());

            assertFalse(VectorLayout.getInstance().isDebug());
            ask(out, in, "{\"command\": \"31\"}");
            assertTrue(VectorLayout.getInstance().isDebug());
            assertEquals("localhost:8888", VectorLayout.getInstance().getDebuggerAddress());
            assertEquals(List.of("refresh_card"), events);

            JSONObject unknown = ask(out, in, "{\"command\": \"99\"}");
            assertFalse(unknown.getBoolean("success"));
            assertEquals("Unknown command: 99", unknown.getString("message"));
            assertFalse(ask(out, in, "not json").getBoolean("success"));
        }
    }

    /** Sends one command; EnableJSDebug answers nothing, so a status probe follows it. */
    private static JSONObject ask(Writer out, BufferedReader in, String line) throws Exception {
        out.write(line + "\n");
        if (line.contains("\"31\"")) {
            out.write("{\"command\": \"0\"}\n");
        }
        out.flush();
        return new JSONObject(in.readLine());
    }
}

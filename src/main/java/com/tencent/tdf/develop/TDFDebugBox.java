/*
 * Registers command handlers under the command strings in each class's @DebugBoxCommandHandler,
 * then serves a loopback socket. One daemon thread accepts clients, and each client gets its own
 * daemon thread that reads UTF-8 lines and passes each to handle. handle parses the line, looks up
 * the provider and runs a fresh handler, and answers go back through that client's ClientContext.
 * emit forwards events to the listeners.
 */
package com.tencent.tdf.develop;

import android.content.Context;
import android.util.Log;

import com.tencent.tdf.develop.annotation.DebugBoxCommandHandler;
import com.tencent.tdf.develop.command.CommandInfo;
import com.tencent.tdf.develop.handler.ICommandHandler;
import com.tencent.tdf.develop.handler.ICommandHandlerProvider;
import com.tencent.tdf.develop.socket.ClientContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The development debug box: a server on this device (loopback) that a card inspector connects to.
 * Each line the client sends is a JSON command {"command": "17", "data": {...}}; the handler class
 * whose @DebugBoxCommandHandler lists the number answers it. Events the handlers emit reach the
 * app's listeners.
 */
public final class TDFDebugBox {
    private static final String TAG = "TDFDebugBox";
    /**
     * Static and overwritten by every constructor call, so with several debug boxes
     * getApplicationContext returns the last one's context.
     */
    private static Context sAppContext;

    /** Told of debug events, e.g. "refresh_card". */
    public interface EventListener {
        void onEvent(String event);
    }

    private final Map<String, ICommandHandlerProvider> mCommands = new HashMap<>();
    /**
     * A copy-on-write list, so emit can iterate while another thread adds a listener without a
     * ConcurrentModificationException.
     */
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private ServerSocket mServer;

    public TDFDebugBox(Context context, Map<Class<? extends ICommandHandler>, ICommandHandlerProvider> handlers) {
        sAppContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        for (Map.Entry<Class<? extends ICommandHandler>, ICommandHandlerProvider> entry : handlers.entrySet()) {
            DebugBoxCommandHandler annotation = entry.getKey().getAnnotation(DebugBoxCommandHandler.class);
            if (annotation == null) {
                Log.w(TAG, entry.getKey().getName() + " names no command");
                continue;
            }
            // If two classes list the same command, the one iterated later wins, and that order
            // comes from the map passed in.
            for (String command : annotation.commands()) {
                mCommands.put(command, entry.getValue());
            }
        }
    }

    public static Context getApplicationContext() {
        return sAppContext;
    }

    public void addEventListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void emit(String event) {
        for (EventListener listener : mListeners) {
            listener.onEvent(event);
        }
    }

    /** Starts serving on the port (0: any free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        // A second start while serving opens nothing and returns the port already bound, whatever
        // port was asked for.
        if (mServer == null) {
            // The backlog is 4 pending connections. If the port is taken, the constructor throws
            // IOException and mServer stays null.
            mServer = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
            Thread acceptor = new Thread(this::acceptLoop, TAG);
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return mServer.getLocalPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            try {
                // Closing makes the blocked accept() throw, which ends acceptLoop.
                mServer.close();
            } catch (IOException e) {
                Log.w(TAG, "close: " + e);
            }
            mServer = null;
        }
    }

    private void acceptLoop() {
        // Reads mServer once, so after stop clears the field the loop still holds the closed
        // socket and exits through isClosed or the accept exception.
        ServerSocket server = mServer;
        while (server != null && !server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread client = new Thread(() -> serve(socket), TAG + "-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                // Any accept failure, including the one stop causes, ends the loop; client threads
                // already running keep serving.
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            // There is one ClientContext per connection, so the selected card view is kept per
            // client.
            ClientContext context = new ClientContext(
                    new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), this);
            String line;
            while ((line = in.readLine()) != null) {
                handle(context, line);
            }
        } catch (IOException e) {
            Log.i(TAG, "client gone: " + e);
        }
    }

    /** Runs one command line; a line that is no command or names an unknown one gets a failure. */
    public void handle(ClientContext context, String line) {
        CommandInfo info;
        try {
            JSONObject json = new JSONObject(line);
            // A line that is not a JSON object, or one without "command", throws JSONException and
            // gets the "Bad command" answer; an absent "data" becomes an empty object in
            // CommandInfo.
            info = new CommandInfo(json.getString("command"), json.optJSONObject("data"));
        } catch (JSONException e) {
            context.sendFailureResponse("Bad command: " + line);
            return;
        }
        ICommandHandlerProvider provider = mCommands.get(info.getCommand());
        if (provider == null) {
            context.sendFailureResponse("Unknown command: " + info.getCommand());
            return;
        }
        try {
            // Only RuntimeExceptions become failure answers; an Error escapes serve and ends that
            // client's thread.
            provider.get().execute(context, info);
        } catch (RuntimeException e) {
            Log.e(TAG, "command " + info.getCommand(), e);
            context.sendFailureResponse("Command " + info.getCommand() + " failed: " + e.getMessage());
        }
    }
}

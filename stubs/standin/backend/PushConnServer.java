// Part of the backend stand-in (see BackendServer): the push module's long-connection server
// (com.tencent.qqlive.module.push), a TCP server on loopback (random port) speaking the module's frames:
// STX 2, length (whole frame), version, command, seq, body, ETX 3. It answers a register (1793, JCE
// PushRegisterRequest) with status 0 when the request names an app (bid) and a device (guid), else 1; a
// heartbeat (1794) with status 0; and keeps the sequences of the content acknowledgements (516).
// push(guid, content) is its sending side: a content message (515) with the next sequence goes to the
// connection registered under that device; push(guid, content, firstPart) sends it in two parts a moment apart.
package standin.backend;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.push.bean.jce.PushHeartResponse;
import com.tencent.qqlive.module.push.bean.jce.PushRegisterRequest;
import com.tencent.qqlive.module.push.bean.jce.PushRegisterResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushConnServer {
    private static final Map<String, DataOutputStream> REGISTERED = new ConcurrentHashMap<>();
    private static final List<Integer> ACKED = new CopyOnWriteArrayList<>();
    private static ServerSocket sServer;
    private static int sSeq;

    private PushConnServer() {
    }

    /** Starts the server once; returns its port on 127.0.0.1. */
    public static synchronized int start() {
        if (sServer == null) {
            try {
                sServer = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException("push stand-in cannot listen", e);
            }
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = sServer.accept();
                        Thread conn = new Thread(() -> serve(socket), "push-standin-conn");
                        conn.setDaemon(true);
                        conn.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "push-standin");
            accept.setDaemon(true);
            accept.start();
        }
        return sServer.getLocalPort();
    }

    /** Waits until a connection has registered under the device id; false when the time runs out. */
    public static boolean awaitRegistered(String guid, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!REGISTERED.containsKey(guid)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** Sends a content message to the device's connection; returns its sequence. */
    public static int push(String guid, String content) throws IOException {
        return push(guid, content, 0);
    }

    /**
     * As push, but when firstPart is above 0 the frame goes out as two writes a moment apart, its first
     * firstPart bytes and then the rest, so the app reads it in two parts.
     */
    public static int push(String guid, String content, int firstPart) throws IOException {
        DataOutputStream out = REGISTERED.get(guid);
        if (out == null) {
            throw new IOException("device not connected: " + guid);
        }
        byte[] text = content.getBytes(StandardCharsets.UTF_8);
        int seq;
        synchronized (PushConnServer.class) {
            seq = ++sSeq;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(body);
        data.writeByte(0);
        data.writeInt(seq);
        data.writeShort(text.length);
        data.write(text);
        writeFrame(out, 515, seq, body.toByteArray(), firstPart);
        return seq;
    }

    /** The sequences of the content messages the app has acknowledged, in order. */
    public static List<Integer> acked() {
        return ACKED;
    }

    private static void serve(Socket socket) {
        String guid = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                if (in.readByte() != 2) {
                    return;
                }
                int length = in.readUnsignedShort();
                in.readShort();
                int command = in.readShort();
                long seq = in.readLong();
                byte[] body = new byte[Math.max(0, length - 16)];
                in.readFully(body);
                if (in.readByte() != 3) {
                    return;
                }
                if (command == 1793) {
                    PushRegisterRequest request = decode(body, new PushRegisterRequest());
                    PushRegisterResponse response = new PushRegisterResponse();
                    response.status = isEmpty(request.bid) || isEmpty(request.guid) ? 1 : 0;
                    writeFrame(out, 1793, seq, encode(response));
                    if (response.status == 0) {
                        guid = request.guid;
                        REGISTERED.put(guid, out);
                    }
                } else if (command == 1794) {
                    writeFrame(out, 1794, seq, encode(new PushHeartResponse()));
                } else if (command == 516) {
                    ACKED.add(new DataInputStream(new java.io.ByteArrayInputStream(body)).readInt());
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            if (guid != null) {
                REGISTERED.remove(guid);
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static <T extends JceStruct> T decode(byte[] body, T struct) {
        JceInputStream is = new JceInputStream(body);
        is.setServerEncoding("utf-8");
        struct.readFrom(is);
        return struct;
    }

    private static byte[] encode(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        struct.writeTo(os);
        return os.toByteArray();
    }

    private static void writeFrame(DataOutputStream out, int command, long seq, byte[] body) throws IOException {
        writeFrame(out, command, seq, body, 0);
    }

    private static void writeFrame(DataOutputStream out, int command, long seq, byte[] body, int firstPart)
            throws IOException {
        // One write a frame, as a server sends it in one segment, unless a first part is asked for.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream frame = new DataOutputStream(bytes);
        frame.writeByte(2);
        frame.writeShort(16 + body.length);
        frame.writeShort(262);
        frame.writeShort(command);
        frame.writeLong(seq);
        frame.write(body);
        frame.writeByte(3);
        byte[] data = bytes.toByteArray();
        synchronized (out) {
            if (firstPart > 0 && firstPart < data.length) {
                out.write(data, 0, firstPart);
                out.flush();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.write(data, firstPart, data.length - firstPart);
            } else {
                out.write(data);
            }
            out.flush();
        }
    }
}

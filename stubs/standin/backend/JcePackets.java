// Part of the backend stand-in (see BackendServer): the server side of the JCE packet. It opens the
// packet the app's JCE sender posts (QMF frame of 89 header bytes + gzip payload + ETX; inside it the JCE
// frame '&' len ver 10 bytes body '('; the body a JCE stream of the request head at tag 0 and the request
// struct's bytes at tag 1), answers by the command id, and wraps the answer the same way with a response
// head (request id, command id, error code).
package standin.backend;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

final class JcePackets {
    private static final int QMF_HEAD = 89;
    private static final int QMF_ORIGINAL_LENGTH = 85;
    private static final int QMF_RET_CODE = 11;
    private static final int QMF_CMD_ID = 9;
    private static final byte QMF_ETX = 3;
    private static final byte FRAME_MAGIC = 0x26;
    private static final byte FRAME_VER = 0x01;
    private static final byte FRAME_ETX = 0x28;
    private static final int FRAME_HEAD = 16;
    /** Error code in the response head when no handler knows the command. */
    static final int ERR_NO_KIND = -404;

    /** The head fields the stand-in reads and writes; the app's RequestHead/ResponseHead carry the same tags. */
    static final class Head extends JceStruct {
        int requestId;
        int cmdId;
        int errCode;

        @Override
        public JceStruct newInit() {
            return new Head();
        }

        @Override
        public void writeTo(JceOutputStream os) {
            os.write(requestId, 0);
            os.write(cmdId, 1);
            os.write(errCode, 2);
        }

        @Override
        public void readFrom(JceInputStream is) {
            requestId = is.read(requestId, 0, true);
            cmdId = is.read(cmdId, 1, true);
        }
    }

    private JcePackets() {
    }

    static void readStruct(JceStruct struct, byte[] bytes) {
        JceInputStream is = new JceInputStream(bytes);
        is.setServerEncoding("utf-8");
        struct.readFrom(is);
    }

    static byte[] writeStruct(JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        struct.writeTo(os);
        return os.toByteArray();
    }

    static byte[] answer(BackendServer.Request request, Map<Integer, BackendServer.Handler> handlers) throws Exception {
        byte[] packet = request.body;
        ByteBuffer qmf = ByteBuffer.wrap(packet);
        if (packet.length < QMF_HEAD + 1 || qmf.get(0) != 19 || qmf.getInt(1) != packet.length) {
            request.status = 400;
            return "not a JCE packet".getBytes();
        }
        int cmdId = qmf.getShort(QMF_CMD_ID) & 0xffff;
        byte[] frame = gunzip(packet, QMF_HEAD, packet.length - QMF_HEAD - 1);
        byte[] body = new byte[frame.length - FRAME_HEAD - 1];
        System.arraycopy(frame, FRAME_HEAD, body, 0, body.length);

        JceInputStream is = new JceInputStream(body);
        is.setServerEncoding("utf-8");
        Head head = (Head) is.read(new Head(), 0, true);
        byte[] structBytes = is.read(new byte[0], 1, true);

        BackendServer.Handler handler = handlers.get(head.cmdId != 0 ? head.cmdId : cmdId);
        byte[] answerBytes = new byte[0];
        if (handler == null) {
            head.errCode = ERR_NO_KIND;
        } else {
            answerBytes = handler.answer(new BackendServer.Request(request.method, request.path, request.query,
                    request.headers, structBytes));
        }

        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding("utf-8");
        os.write(head, 0);
        os.write(answerBytes, 1);
        byte[] answerBody = os.toByteArray();

        ByteBuffer answerFrame = ByteBuffer.allocate(FRAME_HEAD + answerBody.length + 1);
        answerFrame.put(FRAME_MAGIC).putInt(answerFrame.capacity()).put(FRAME_VER);
        answerFrame.position(FRAME_HEAD);
        answerFrame.put(answerBody).put(FRAME_ETX);
        byte[] frameBytes = answerFrame.array();
        byte[] zipped = gzip(frameBytes);

        ByteBuffer out = ByteBuffer.allocate(QMF_HEAD + zipped.length + 1);
        out.put(packet, 0, QMF_HEAD);
        out.putInt(1, out.capacity());
        out.putShort(QMF_RET_CODE, (short) 0);
        out.putInt(QMF_ORIGINAL_LENGTH, frameBytes.length);
        out.position(QMF_HEAD);
        out.put(zipped).put(QMF_ETX);
        return out.array();
    }

    private static byte[] gunzip(byte[] data, int offset, int len) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data, offset, len))) {
            return BackendServer.readAll(in);
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }
}

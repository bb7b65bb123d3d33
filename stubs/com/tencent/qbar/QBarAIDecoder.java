// Stand-in for the native barcode decoder (outside SDK): zxing core decodes the luminance plane of each
// camera frame inside the scan rectangle and hands the codes found to the callback.
package com.tencent.qbar;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.qbar.scan.ScanResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QBarAIDecoder {

    public interface DecodeCallBack {
        void afterDecode(List<ScanResult> result, long ts);
    }

    private final DecodeCallBack callBack;
    private MultiFormatReader reader;

    public QBarAIDecoder(Context context, DecodeCallBack callBack) {
        this.callBack = callBack;
    }

    public synchronized void init(int mode) {
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /**
     * data is an NV21 (or any Y-first) frame of size.x by size.y; only rect (clipped to the frame)
     * is searched, the whole frame when rect is empty. The callback always runs, with an empty list
     * when nothing is found.
     */
    public void decodeFrame(byte[] data, Point size, Rect rect) {
        long start = System.currentTimeMillis();
        List<ScanResult> results = new ArrayList<>();
        Result decoded = decode(data, size, rect);
        if (decoded != null) {
            QbarNative.QBarResult result = new QbarNative.QBarResult();
            result.typeName = decoded.getBarcodeFormat().name();
            result.typeID = decoded.getBarcodeFormat().ordinal();
            result.data = decoded.getText();
            result.charset = StandardCharsets.UTF_8.name();
            result.rawData = decoded.getRawBytes() != null ? decoded.getRawBytes()
                    : decoded.getText().getBytes(StandardCharsets.UTF_8);
            results.add(ScanResult.create(result));
        }
        if (callBack != null) {
            callBack.afterDecode(results, System.currentTimeMillis() - start);
        }
    }

    private synchronized Result decode(byte[] data, Point size, Rect rect) {
        if (reader == null || data == null || size == null || size.x <= 0 || size.y <= 0
                || data.length < size.x * size.y) {
            return null;
        }
        Rect area = new Rect(0, 0, size.x, size.y);
        if (rect != null && !rect.isEmpty() && area.intersect(rect)) {
            area = new Rect(Math.max(rect.left, 0), Math.max(rect.top, 0),
                    Math.min(rect.right, size.x), Math.min(rect.bottom, size.y));
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.x, size.y,
                    area.left, area.top, area.width(), area.height(), false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public synchronized void release() {
        reader = null;
    }
}

/*
 * Gzip-compresses and decompresses whole byte arrays in memory, copying through a 4096-byte
 * buffer, and lets failures reach the caller as IOException.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 协议通信中的解压/压缩相关辅助
 *
 */
class VBJCECompressAssist {

    /**
     * 压缩算法
     */
    static byte[] compress(byte[] input) throws IOException{
        ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
        byte[] swapBuffers = new byte[4096];
        int count;
        while ((count = inputStream.read(swapBuffers)) > 0) {
            gzipOutputStream.write(swapBuffers, 0, count);
        }
        // finish writes the remaining compressed data and the gzip trailer into outputStream
        // before toByteArray reads it.
        gzipOutputStream.finish();
        gzipOutputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * 解压缩算法
     */
    static byte[] decompress(byte[] bytes) throws IOException{
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The constructor reads and checks the gzip header, so input that is not gzip throws
        // IOException here, before the try block.
        GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
        try {
            byte[] swapBuffers = new byte[4096];
            int count;
            // read returns -1 at end of stream, which ends the loop with the fully inflated data
            // collected.
            while ((count = gzipInputStream.read(swapBuffers)) > 0) {
                outputStream.write(swapBuffers, 0, count);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            gzipInputStream.close();
        }
    }
}

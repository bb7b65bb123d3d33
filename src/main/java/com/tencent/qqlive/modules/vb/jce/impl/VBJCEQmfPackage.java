/*
 * Builds and parses the outer QMF frame around a JCE payload. packageQmfFrame writes a big-endian
 * fixed header, the gzip-compressed payload and an end byte, then patches the real total length
 * into the header. unpackageQmfResponse walks the same layout in the same order, checking magic,
 * length, command, return code, flags, app id, section lengths and end byte, then gunzips the
 * payload and checks its size. Both directions share the request id and log tag given at
 * construction.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Qmf层相关数据组帧、解析
 */
class VBJCEQmfPackage {
    // 请求包标识
    private static final byte MAGIC = 19;

    // 帧结束标识
    private static final byte ETX = 3;

    // 包版本
    private static final byte VER = 1;

    // QMF帧头命令字
    private static final int QMF_CMD = 0xFF01;

    // 以下是压缩标志位
    /**
     * 上行压缩标志
     */
    private static final int FLAG_UPCOMPRESS = 1;
    /**
     * 下行压缩标志
     */
    private static final int FLAG_DOWNCOMPRESS = 1 << 1;
    /**
     * 压缩算法标志，GZIP算法
     */
    private static final int FLAG_ALGORITHM_GZIP = 1 << 4;

    // 是否支持新协议
    private static final int FLAG_NEW_PROTOCOL = 1 << 9;

    /**
     * Written as the 8-byte request-id field of the request frame and used as the key for every
     * report call; the id echoed in a response is read but not compared with it.
     */
    private int mRequestId;
    private String mLogTag;

    /**
     * QMF打包帧构造函数
     * @param requestId 请求Id
     */
    VBJCEQmfPackage(int requestId, String logTag) {
        mRequestId = requestId;
        mLogTag = logTag;
    }

    private void loge(String msg) {
        VBJCELog.e("NXNetwork_JCE_QmfFramePackage", msg);
    }

    private void logi(String msg) {
        VBJCELog.i("NXNetwork_JCE_QmfFramePackage", mLogTag + msg);
    }

    /**
     * 判断该Data数据是否合法
     * @param data 要判断的数据bytes
     * @return true:为空 false:非空
     */
    boolean isByteArrayEmpty(byte[] data) {
        if (data == null) {
            return true;
        }

        return data.length > 0 ? false : true;
    }

    /**
     * 判断打包数据是是否为空
     * @param packageData 要判断的数据
     * @return true 为空 false 非空
     */
    boolean isPackageDataEmpty(byte[] packageData) {
        return packageData == null || packageData.length <= 0;
    }

    /**
     * 判断解压后数据长度是否和包体中记录的正确长度相符
     * @param uncompressData 解压后数据
     * @param finalLength 正确长度
     * @return ture:不相等 false:相等
     */
    boolean isUncompressDataLenNotMatch(byte[] uncompressData, int finalLength) {
        // Compares byte length only; the expected length comes from the 4-byte field just before
        // the compressed payload.
        return uncompressData.length != finalLength;
    }

    /**
     * 生成上传包数据标识
     * @return 上传包数据标识
     */
    int createPackageFlag () {
        /*
        bit0-是否启用上行压缩算法（1-启用，0-不启用）
        bit1-是否启用下行压缩算法（1-启用，0-不启用）
        bit4-压缩算法类型 (1-gzip)
        bit9-协议版本 (1-新协议，0-老协议)
        */
        return FLAG_NEW_PROTOCOL | FLAG_ALGORITHM_GZIP | FLAG_UPCOMPRESS | FLAG_DOWNCOMPRESS;
    }

    /**
     * 判断是否支持此类压缩算法
     * @param packageFlag 数据包标识
     * @return true 支持 false 不支持
     */
    private boolean isCompressAlgorithmSupport(int packageFlag) {
        // Needs both the upstream-compress bit and the gzip bit. For 531 from createPackageFlag,
        // 531 & 1 = 1 and 531 & 16 = 16, so it returns true.
        return ((packageFlag & FLAG_UPCOMPRESS) > 0)
                && (packageFlag & FLAG_ALGORITHM_GZIP) > 0;
    }

    /**
     * cgi接口是否支持下行压缩
     * @param flag 接口下行包标识
     * @return true:不支持该算法  false:支持该算法
     */
    boolean isCompressAlgorithmNotSupport(int flag) {
        // Rejects only a response that asks for downstream compression without the gzip bit: flag
        // 2 gives true, while flag 0 or 18 gives false. unpackageQmfResponse then gunzips the
        // payload whatever these bits say.
        return ((flag & FLAG_DOWNCOMPRESS) > 0)
                && (flag & FLAG_ALGORITHM_GZIP) <= 0;
    }
    /**
     * String转化为utf-8编码的字节数组
     * @param str 要转化的字符串
     * @return 转化后的字节数组
     */
    byte[] getUtf8Bytes(String str) {
        if (str == null) {
            return null;
        }

        byte[] bytes = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch is not
            // expected to run; a null input returns null before this point.
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * 写入数据到输出流中，在此过程中完成补位
     * @param byteArrayOutputStream 数据输出流
     * @param data 要写入的数据
     * @param dataLen 数据长度
     * @param fixedLen 最大长度
     * @throws IOException
     */
    void writeDataIntoOutputStream(OutputStream byteArrayOutputStream, byte[] data, int dataLen, int fixedLen) throws IOException {
        // Writes exactly fixedLen bytes, padding with zeros or truncating. A 3-byte value with
        // fixedLen 6 writes 3 data bytes and 3 zeros, a 40-byte value with fixedLen 32 writes its
        // first 32 bytes, null data with dataLen 0 writes fixedLen zeros, and fixedLen 0 or less
        // writes nothing.
        if (fixedLen <= 0) {
            return ;
        }

        int offset = 0;
        if (dataLen >= fixedLen) {
            byteArrayOutputStream.write(data, offset, fixedLen);
            return;
        } else {
            if (dataLen > 0) {
                byteArrayOutputStream.write(data, offset, dataLen);
            }
        }

        while (dataLen < fixedLen) {
            byteArrayOutputStream.write(0);
            dataLen++;
        }
    }


    /**
     * 获取数据的字节长度
     * @param data 数据
     * @return 数据的字节长度
     */
    int getDataLength(byte[] data) {
        return data != null ? data.length : 0;
    }

    /**
     * 写入String数据写入输出流，在此过程中完成对最大长度的补位
     * @param byteArrayOutputStream 输出流
     * @param sourceStr 要写入的字符串
     * @param maxLen 字符串的最大长度
     * @throws IOException
     */
    void writeStringIntoOutputStream(OutputStream byteArrayOutputStream, String sourceStr, int maxLen) throws IOException {
        // A null string becomes null data of length 0, so the whole field is filled with zeros.
        byte[] data = getUtf8Bytes(sourceStr);
        int dataLen = getDataLength(data);
        writeDataIntoOutputStream(byteArrayOutputStream, data, dataLen, maxLen);
    }

    /**
     * 压缩JCE帧
     * @param requestJceBuffer 要压缩的数据
     * @return 压缩后数据
     */
    byte[] compressGZIP(byte[] requestJceBuffer) {
        if (isPackageDataEmpty(requestJceBuffer)) {
            return null;
        }

        byte[] compressGZIPJceBuffer = null;
        try {
            // Failures are logged and turned into null, which makes packageQmfFrame return no
            // frame.
            compressGZIPJceBuffer = VBJCECompressAssist.compress(requestJceBuffer);
        } catch (IOException e) {
            loge("gzip compress fail");
            e.printStackTrace();
        }
        return compressGZIPJceBuffer;
    }

    /**
     * 解压QMF帧
     * @param data 要解包的数据
     * @return 解压后数据
     */
    byte[] decompressGZIP(byte[] data) {
        if (isPackageDataEmpty(data)) {
            return null;
        }

        byte[] decompressGZIPJceBuffer = null;
        try {
            // Returns null on IOException or empty input; unpackageQmfResponse maps a null or
            // empty result to -861.
            decompressGZIPJceBuffer = VBJCECompressAssist.decompress(data);
        } catch (IOException e) {
            loge("gzip decompress fail");
            e.printStackTrace();
        }
        return decompressGZIPJceBuffer;
    }

    /**
     * 组帧（QMF帧头）
     * @param cmdId 第二层协议的的cmdID
     * @param requestJceBuffer JCE请求包体
     * @return QMF帧数据
     */
    byte[] packageQmfFrame(int cmdId, byte[] requestJceBuffer) {
        VBJCEReportManager.getInstance().setQmfCmdId(mRequestId, String.valueOf(QMF_CMD));
        VBJCEReportManager.getInstance().setCmdId(mRequestId, String.valueOf(cmdId));
        logi("package qmf frame ，cmdId:" + cmdId + ",request bytes size:" + (requestJceBuffer != null ? requestJceBuffer.length : 0));
        // The extra 50 bytes are only an initial capacity guess, since ByteArrayOutputStream grows
        // as needed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(requestJceBuffer.length + 50);
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {
            // DataOutputStream writes big-endian, in the exact order unpackageQmfResponse reads:
            // 1-byte magic, 4-byte length, 2-byte version, command and sub-command, 2-byte return
            // code, 8-byte request id, 4-byte flag and app id, 8-byte open id, then a 32-byte
            // guid.
            dataOutputStream.writeByte(MAGIC);

            // 包长占位，最后重写
            dataOutputStream.writeInt(0x00000000);
            dataOutputStream.writeShort(VER);
            dataOutputStream.writeShort(QMF_CMD);
            dataOutputStream.writeShort(cmdId);

            // Occupies the position a response uses for its return code, and a request sends 0
            // there.
            dataOutputStream.writeShort(0x0000);
            dataOutputStream.writeLong(mRequestId);
            // createPackageFlag gives 512 | 16 | 1 | 2 = 531.
            int flag = createPackageFlag();
            dataOutputStream.writeInt(flag);
            dataOutputStream.writeInt(VBJCEConfig.getAppId());
            dataOutputStream.writeLong(VBJCEConfig.getOpenId());
            // The guid is padded with zeros or truncated to exactly 32 bytes.
            writeStringIntoOutputStream(dataOutputStream, VBJCEConfig.getGuid(), 32);

            byte qmfVersion = VBJCEConfig.getQmfPlaform();
            dataOutputStream.writeByte(qmfVersion);

            dataOutputStream.writeInt(VBJCEVersionInfo.getVersionCode());

            String encryptKey = null;
            // encryptKey is null, so six zero bytes are written.
            writeStringIntoOutputStream(dataOutputStream, encryptKey, 6);

            // A zero for the byte a response reads as retryPolicy, then zero lengths for the two
            // variable sections. This puts the original length at offset 85 and the body at offset
            // 89 of every request.
            dataOutputStream.writeByte(0);
            dataOutputStream.writeShort(0x0000);
            dataOutputStream.writeShort(0x0000);

            // The uncompressed length is written before compression replaces the buffer, so the
            // receiver can check the gunzipped size.
            dataOutputStream.writeInt(requestJceBuffer.length);

            //此处判断是否开启压缩
            if (isCompressAlgorithmSupport(flag)) {
                // With flag 531 this branch always runs, so the body is the gzip output rather
                // than the raw JCE bytes.
                requestJceBuffer = compressGZIP(requestJceBuffer);
            }

            // A failed compression yields null, and then no frame is produced.
            if (requestJceBuffer == null) {
                return null;
            }

            dataOutputStream.write(requestJceBuffer);

            // The total length is 89 header bytes plus the compressed body plus this end byte, so
            // a 100-byte body gives 190.
            dataOutputStream.writeByte(ETX);
            dataOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        byte[] packageBytes = byteArrayOutputStream.toByteArray();
        // The length placeholder at offset 1 can only be filled once the whole frame exists.
        return rewritePackageLen(packageBytes);
    }

    /**
     * 重写数据包长
     * @param packageBytes 打包后数据
     * @return 数据包字节数组
     */
    byte[] rewritePackageLen(byte[] packageBytes) {
        if (isPackageDataEmpty(packageBytes)) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(packageBytes);
        // Writes the total length big-endian into bytes 1 to 4 of the same array, which
        // ByteBuffer.wrap shares, replacing the zero placeholder; a 190-byte frame gets
        // 0x000000BE.
        byteBuffer.putInt(1, packageBytes.length);
        return byteBuffer.array();
    }

    /**
     * 解析QMF帧
     * @param packageBytes QMF帧打包数据
     * @return 解包结果
     */
    VBJCEUnPackageFrameResult unpackageQmfResponse(byte[] packageBytes) {
        logi("unpackage qmf frame ,response bytes size:" + (packageBytes != null ? packageBytes.length : 0));
        VBJCEUnPackageFrameResult unPackageFrameResult = new VBJCEUnPackageFrameResult();
        // 83 bytes is the fixed prefix up to and including the header-length field
        // (1+4+2+2+2+2+8+4+4+8+32+1+4+6+1+2), so anything shorter gets -850.
        if (isByteArrayEmpty(packageBytes) || packageBytes.length < 83) {
            loge("len mismatch");
            unPackageFrameResult.setResultCode(-850);
            return unPackageFrameResult;
        }
        ByteBuffer byteBuffer = ByteBuffer.wrap(packageBytes);

        byte magic = byteBuffer.get();
        if (magic != MAGIC) {
            loge("magic mismatch");
            unPackageFrameResult.setResultCode(-860);
            return unPackageFrameResult;
        }

        // The declared length must equal the array size exactly, so trailing or missing bytes give
        // -850.
        int len = byteBuffer.getInt();

        if (len != packageBytes.length) {
            loge("len mismatch");
            unPackageFrameResult.setResultCode(-850);
            return unPackageFrameResult;
        }

        //版本字段不需要处理
        short ver = byteBuffer.getShort();

        // Masking reads the command as unsigned: 0xFF01 read as a signed short is -255, which
        // would never equal QMF_CMD.
        int cmd = byteBuffer.getShort() & 0xffff;
        //cmd验证
        if (cmd != QMF_CMD) {
            loge("cmd mismatch");
            unPackageFrameResult.setResultCode(-851);
            return unPackageFrameResult;
        }

        // Read only to move the position forward; the version, request id, open id, guid and
        // version fields around it are likewise skipped without checks.
        int subCmd = byteBuffer.getShort();

        //错误码
        int retCode = byteBuffer.getShort() & 0xffff;
        // Masked to 0..65535, so a non-zero access-layer code reaches callers as a positive result
        // code.
        if (retCode != 0) {
            String desp = " 接入层错误，请咨询接入层或网络组件负责人。error code: "+ retCode;
            loge(desp);
            unPackageFrameResult.setResultCode(retCode);
            return unPackageFrameResult;
        }

        //不处理请求ID
        long resIqID = byteBuffer.getLong();
        int flag = byteBuffer.getInt();
        if (isCompressAlgorithmNotSupport(flag)) {
            loge("not support compress algorithm");
            unPackageFrameResult.setResultCode(-867);
            return unPackageFrameResult;
        }

        int appId = byteBuffer.getInt();
        // The app id in the response must match the locally configured one, otherwise the result
        // is -1005.
        if (appId != VBJCEConfig.getAppId()) {
            loge("appid not match: " + appId);
            unPackageFrameResult.setResultCode(-1005);
            return unPackageFrameResult;
        }

        //不验证openId和guid
        byteBuffer.getLong();
        ((Buffer) byteBuffer).position(byteBuffer.position() + 32);

        byte qmfVer = byteBuffer.get();
        int qmfVerCode = byteBuffer.getInt();

        ((Buffer) byteBuffer).position(byteBuffer.position() + 6);

        byte retryPolicy = byteBuffer.get();
        //解析header长度
        int headerLen = byteBuffer.getShort() & 0xffff;
        // Requires room for the header section plus the 2-byte body-length field that follows it.
        if (byteBuffer.remaining() < headerLen + 2) {
            loge("len mismatch");
            unPackageFrameResult.setResultCode(-850);
            return unPackageFrameResult;
        }
        ((Buffer) byteBuffer).position(byteBuffer.position() + headerLen);
        //解析body长度
        int jceBufferLen = byteBuffer.getShort() & 0xffff;
        // Requires room for the body section plus the 4-byte original-length field; the end byte
        // and the compressed data are checked afterwards.
        if (byteBuffer.remaining() < jceBufferLen + 4) {
            loge("len mismatch");
            unPackageFrameResult.setResultCode(-850);
            return unPackageFrameResult;
        }
        ((Buffer) byteBuffer).position(byteBuffer.position() + jceBufferLen);

        //解压后原始数据长度
        int dataLen = byteBuffer.getInt();

        // This offset is used as the start of the compressed payload. For example, headerLen 0 and
        // jceBufferLen 0 give 83 + 2 + 4 = 89.
        int dataOffset = 83 + headerLen + (jceBufferLen + 2) + 4;


        // An absolute get reads the last byte without moving the buffer position.
        byte etxValue = byteBuffer.get(packageBytes.length - 1);
        if (etxValue != ETX) {
            loge("etx not match");
            unPackageFrameResult.setResultCode(-869);
            return unPackageFrameResult;
        }

        // 解析压缩数据
        int compressDataLen = packageBytes.length - dataOffset - 1;
        if (compressDataLen <= 0) {
            loge("compress data empty");
            unPackageFrameResult.setResultCode(-868);
            return unPackageFrameResult;
        }

        byte[] compressDataBuffer = new byte[compressDataLen];
        System.arraycopy(packageBytes, dataOffset, compressDataBuffer, 0 , compressDataLen);
        byte[] uncompressDataBuffer = decompressGZIP(compressDataBuffer);

        if (isByteArrayEmpty(uncompressDataBuffer)) {
            loge("unpackage qmf data is nul");
            unPackageFrameResult.setResultCode(-861);
            return unPackageFrameResult;
        }

        // The size from the frame must match the gunzipped size exactly, otherwise the result is
        // -871.
        if (isUncompressDataLenNotMatch(uncompressDataBuffer, dataLen)) {
            loge("uncompress fail");
            unPackageFrameResult.setResultCode(-871);
            return unPackageFrameResult;
        }

        // Only this path sets code 0 and a payload, and every early return leaves the payload
        // unset.
        unPackageFrameResult.setResultCode(0);
        unPackageFrameResult.setResponseBytes(uncompressDataBuffer);
        return unPackageFrameResult;
    }
}

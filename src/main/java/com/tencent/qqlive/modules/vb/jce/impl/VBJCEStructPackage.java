/*
 * Converts between JCE structs and byte arrays for one request/response pair, with every log line
 * prefixed by the tag given at construction. getStructDateBytes serialises a request struct to
 * UTF-8 JCE bytes. unpackageDataBytes goes the other way: it finds the response class that matches
 * the request struct through createResponseJceStruct, instantiates it reflectively and fills it
 * from the bytes, returning a result whose code is 0 on success or a negative code with a
 * throwable on failure.
 */
package com.tencent.qqlive.modules.vb.jce.impl;

import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * JCE打包、解包转换
 *
 * @param <R> 请求Struct类型
 * @param <T> 响应Struct类型
 */
class VBJCEStructPackage<R extends JceStruct, T extends JceStruct> {
    private String mLogTag;

    VBJCEStructPackage(String logTag) {
        this.mLogTag = logTag;
    }

    private void loge(String info) {
        VBJCELog.e("NXNetwork_JCE_StructPackage", mLogTag + info);
    }

    private void loge(String info, Exception exception) {
        VBJCELog.e("NXNetwork_JCE_StructPackage", mLogTag + info, exception);
    }

    private void logi(String info) {
        VBJCELog.i("NXNetwork_JCE_StructPackage", mLogTag + info);
    }

    /**
     * 根据请求Struct区获取返回struct
     *
     * @param jceStruct 请求jce struct
     * @return 返回响应jce struct, 失败返回null
     */
    @SuppressWarnings("unchecked")
    T createResponseJceStruct(R jceStruct) {
        // Class lookup goes first to VBJCECmdConverter; only when it yields an empty name is the
        // default naming rule used.
        if (jceStruct == null) {
            return null;
        }
        String requestClassPath = jceStruct.getClass().getName();
        String responseClassName = VBJCECmdConverter.getResponseClassName(requestClassPath);
        if (!TextUtils.isEmpty(responseClassName)) {
            logi("find response class name from converter list :" + responseClassName);
        } else {
            String suffix = "Response";
            // Default rule: drop the last seven characters (the length of "Request") and append
            // "Response", e.g. "a.b.GetFooRequest" becomes "a.b.GetFooResponse". The cut is made
            // by length alone, whatever the name ends with.
            int idx = requestClassPath.length() - "Request".length();
            String prefix = requestClassPath.substring(0, idx);
            responseClassName = prefix + suffix;
            logi("find response class name from default strategy :" + responseClassName);
        }
        T t = null;
        try {
            // Reflection needs a loadable class with an accessible no-argument constructor; any
            // failure, including a wrong cast target, leads to a null return.
            t = (T) Class.forName(responseClassName).newInstance();
        } catch (Exception e) {
            // 无法实例化对象，返回null
            e.printStackTrace();
            loge("create response object fail ", e);
            return null;
        }
        return t;
    }

    /**
     * 将Struct转换成byte数组数据
     *
     * @param request 请求struct
     * @return 返回可用于发送请求的struct打包结果，失败返回null
     */
    byte[] getStructDateBytes(R request) {
        if (request == null) {
            return null;
        }
        logi("JceStruct --> byte[]");
        JceOutputStream jceOutputStream = new JceOutputStream();
        // Strings in the struct are encoded as UTF-8; unpackageDataBytes decodes with the same
        // encoding, so the two must be changed together.
        jceOutputStream.setServerEncoding("utf-8");
        request.writeTo(jceOutputStream);
        return jceOutputStream.toByteArray();
    }

    /**
     * 根据uni jce数据，获取响应jce对象
     *
     * @param requestStruct 请求struct
     * @param responseData  返回数据
     * @return 返回通用类型，对应错误码及错误信息
     */
    VBJCEUnPackageStructResult<T> unpackageDataBytes(R requestStruct, byte[] responseData) {
        VBJCEUnPackageStructResult<T> unPackageStructResult = new VBJCEUnPackageStructResult<>();
        logi("byte[] --> JceStruct");
        // A null or zero-length body is rejected with code -865 before any response class is
        // looked up.
        if (responseData == null || responseData.length == 0) {
            loge("byte[] --> JCE Struct,Response byte[] is empty");
            unPackageStructResult.setResultCode(-865);
            unPackageStructResult.setThrowable(
                    new RuntimeException("byte[] --> JCE Struct,Response byte[] is empty"));
            return unPackageStructResult;
        } else {
            T responseJceStruct = createResponseJceStruct(requestStruct);
            if (responseJceStruct == null) {
                loge("byte[] --> JCE Struct,Response Jce Struct Class not found");
                // A response class that cannot be found or instantiated gives code -861.
                unPackageStructResult.setResultCode(-861);
                unPackageStructResult.setThrowable(
                        new RuntimeException("byte[] --> JCE Struct,Response Jce Struct Class not found"));
                return unPackageStructResult;
            }
            try {
                JceInputStream jceInputStream = new JceInputStream(responseData);
                jceInputStream.setServerEncoding("utf-8");
                responseJceStruct.readFrom(jceInputStream);
                unPackageStructResult.setResponse(responseJceStruct);
            } catch (Throwable e) {
                loge("byte[] --> JCE Struct, convert from response error");
                unPackageStructResult.setResultCode(-861);
                unPackageStructResult.setThrowable(new RuntimeException("byte[] --> JCE Struct, convert from response error", e));
                return unPackageStructResult;
            }
        }
        // The success code is set only after the struct has been read without error.
        unPackageStructResult.setResultCode(0);
        return unPackageStructResult;
    }
}

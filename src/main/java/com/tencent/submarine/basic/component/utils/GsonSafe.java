/*
 * Wraps Gson parsing and serialisation so that any exception becomes a null result plus a
 * SimpleTracer.throwOrTrace report carrying the type and the input. The overloads without a Gson
 * create a new Gson on each call and delegate to the overloads that take one. A null gson gives
 * null without any report.
 */
package com.tencent.submarine.basic.component.utils;

import com.google.gson.Gson;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

import java.lang.reflect.Type;

public class GsonSafe {

    private static final String TAG = "GsonSafe";

    /**
     * Taking a Type allows generic targets, such as a TypeToken's type, which a Class cannot
     * express.
     */
    public static  <T> T fromJson(String json, Type typeOfT) {
        return fromJson(new Gson(), json, typeOfT);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(new Gson(), json, classOfT);
    }

    public static  <T> T fromJson(Gson gson, String json, Type typeOfT) {
        try{
            if (gson != null) {
                return gson.fromJson(json, typeOfT);
            }
        }catch (Exception ex){
            // Whether this rethrows is up to throwOrTrace; if it returns, control falls through to
            // return null.
            SimpleTracer.throwOrTrace(TAG,"fromJson", "type:" + typeOfT + " wrong json:" + json);
        }
        return null;
    }

    public static <T> T fromJson(Gson gson,String json, Class<T> classOfT) {
        try{
            if (gson != null) {
                return gson.fromJson(json, classOfT);
            }
        }catch (Exception ex){
            SimpleTracer.throwOrTrace(TAG,"fromJson", "classOfT:" + classOfT + " wrong json:" + json);
        }
        return null;
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return toJson(new Gson(), src, typeOfSrc);
    }

    public static String toJson(Object src) {
        return toJson(new Gson(), src);
    }

    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        try{
            if (gson != null) {
                return gson.toJson(src, typeOfSrc);
            }
        }catch (Exception ex){
            // The message concatenates src, so src's toString also runs while building the report.
            SimpleTracer.throwOrTrace(TAG,"toJson", "typeOfSrc:" + typeOfSrc + " src object:" + src);
        }
        return null;
    }

    public static String toJson(Gson gson, Object src) {
        try{
            if (gson != null) {
                // Without an explicit type, Gson serialises using src's runtime class.
                return gson.toJson(src);
            }
        }catch (Exception ex){
            SimpleTracer.throwOrTrace(TAG,"toJson", "src object:" + src);
        }
        return null;
    }

}

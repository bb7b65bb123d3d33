/*
 * Static helpers for the share flow. They check whether the microblog app's package is present by
 * looking up its version code, square and shrink a bitmap into JPEG bytes under a size limit,
 * decode bytes back to a bitmap, read the host app's version name, and test whether a string
 * carries a URI scheme. Each helper catches its own exceptions and returns a fallback such as
 * null, -1, 0, an empty string or false instead of throwing. Logging goes through VBShareLog under
 * the assistant tag.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * 分享工具类
 */
class VBShareAssistant {
    private static final String SINA_MICROBLOG = "com.sina.weibo";

    /**
     * 当前用户手机上是否安装了微博
     * @return true,已安装
     */
    public static boolean isSinaMicroBlogInstall(){
        // Requires a version code above 1, so -1 (error) and 0 (not found) both count as not
        // installed, and so does a reported code of 1.
        return getPackageVersionCode(VBShareInitTask.sContext, SINA_MICROBLOG) > 1;
    }

    /**
     * obtain packageName's versionCode,
     * if packageName is empty, return -1
     * if packageName was uninstalled, return 0
     * if exception occur, return -1
     * if look up failed, return -1
     */
    private static int getPackageVersionCode(Context context, String packageName) {
        logi("getPackageVersionCode() pkgname:" + packageName);

        if(TextUtils.isEmpty(packageName)){
            loge("getPackageVersionCode() pkgname is empty!");
            return -1;
        }

        // -1 stays the result when the lookup returns null or throws anything other than
        // NameNotFoundException.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if(packageInfo != null){
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is told apart from other failures by giving 0 instead of -1.
            versionCode = 0;
            loge("getPackageVersionCode() not installed", e);
        } catch (Exception e) {
            loge("getPackageVersionCode() ", e);
        }

        logi("getPackageVersionCode() versionCode :" + versionCode);
        return versionCode;
    }


    /**
     * 将Bitmap裁剪为正方形并转换成不超过maxSize大小的byte数组，如果超过则会自动进行压缩,如果图片不存在，返回null
     * @param bitmap
     * @return
     */

    static byte[] convertBitmapToBytes(Bitmap bitmap, int maxSize) {
        // A recycled bitmap cannot be read, so it is rejected together with null before any work.
        if (bitmap == null || bitmap.isRecycled()) {
            loge("convertBitmapToBytes() bitmap is null or recycled");
            return null;
        }
        byte[] data = null;
        ByteArrayOutputStream output = null;
        try {
            Matrix matrix = new Matrix();
            Bitmap targetBitmap = bitmap;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Crops the centred square on the shorter side; for a 400x300 bitmap the x offset is
            // (400-300)/2 = 50 and the crop is 300x300, and a square bitmap takes the else branch
            // with offset 0.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                targetBitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height, matrix, true);
            } else {
                targetBitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width, matrix, true);
            }
            int quality = 90;
            // Starting length at Integer.MAX_VALUE makes the quality loop run for any smaller
            // maxSize.
            int length = Integer.MAX_VALUE;
            int compressCount = 0;

            output = new ByteArrayOutputStream();

            // Tries JPEG qualities 90, 85, ... down to 5, stopping at the first encoding no larger
            // than maxSize; on the pass where quality would reach 0 it clears data and keeps
            // length at the quality-5 size.
            for (; length > maxSize; ++compressCount) {
                output.reset();
                quality = 90 - compressCount * 5;
                if (quality <= 0) {    //如果质量降到0,图片大小还大于maxSize的话，则进行缩放操作
                    data = null;
                    break;
                }
                boolean isCompress = targetBitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                data = output.toByteArray();
                length = data.length;
                logi("convertBitmapToBytes() quality:" + quality + ",isCompress:" + isCompress + " ,size:" + length);
            }

            // When the quality loop gave up, this rescales instead; the matrix keeps accumulating
            // postScale, so passes shrink the cropped bitmap to 0.8, 0.64, 0.512 and so on,
            // encoding at quality 100 until the bytes fit.
            if (data == null) {    //通过bitmap质量压缩时，压缩不了，则对bitmap进行缩放
                while (length > maxSize) {
                    matrix.postScale((float) 0.8, (float) 0.8);
                    // These stay the cropped size on every pass, because the shrinking comes from
                    // the growing matrix and not from the previous resized bitmap.
                    width = targetBitmap.getWidth();
                    height = targetBitmap.getHeight();
                    Bitmap resizedBitmap = Bitmap.createBitmap(targetBitmap, 0, 0, width, height, matrix, true);
                    output.reset();
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    data = output.toByteArray();
                    length = data.length;
                    logi("convertBitmapToBytes() scale, width:" + width + ",height:" + height + " ,size:" + length);
                    // Each intermediate bitmap is recycled once its bytes have been taken.
                    resizedBitmap.recycle();
                }
            }

            // Only a bitmap created here is recycled; the caller's bitmap is left to the caller.
            if (targetBitmap != bitmap) {
                logi("convertBitmapToBytes() crop bitmap recycle");
                targetBitmap.recycle();
            }
        } catch (Exception e) {
            loge("convertBitmapToBytes():", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // If an exception interrupted the work, this returns whatever data held at that point,
        // which may be null.
        return data;
    }


    /**
     * Returns null for null or empty input; otherwise it returns decodeByteArray's result, which
     * is null when the bytes are not a decodable image.
     */
    static Bitmap bytes2Bimap(byte[] datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
        } catch (Exception e) {
            loge("Bytes2Bimap:", e);
        }
        return bitmap;
    }

    /**
     * Reads the version name of this app's own package; any exception yields an empty string.
     */
    static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 判断一个字符串是否为URI
     *
     * @param uriStr
     * @return boolean
     */
    static boolean isUri(String uriStr) {
        boolean result = false;
        try {
            Uri uri = Uri.parse(uriStr);
            result = !TextUtils.isEmpty(uri.getScheme());
        } catch (Exception e) {
            loge("isUri():", e);
        }
        return result;
    }


    /**
     * Messages are dropped while VBShareLog has no log implementation set.
     */
    private static void logi(String msg) {
        VBShareLog.i(VBShareLog.ASSISTANT, msg);
    }

    private static void loge(String msg) {
        VBShareLog.e(VBShareLog.ASSISTANT, msg);
    }

    private static void loge(String msg, Exception e) {
        VBShareLog.e(VBShareLog.ASSISTANT, msg, e);
    }
}

/*
 * Static helpers for the ad code: null-or-empty checks, dp-to-pixel conversion, random request
 * ids, MD5, tearing down a WebView whose renderer died, recursive file deletion, zip extraction
 * and JCE decoding that returns null instead of throwing. The methods share no state apart from
 * the CONTEXT field.
 */
package com.tencent.qqlive.qadcore.utility;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.qqlive.qadconfig.util.QADUtil;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.qadutils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 广告通用工具：判空、尺寸换算、请求 id、MD5、文件与解压。
 */
public class AdCoreUtils {
    private static final String TAG = "AdCoreUtils";

    /** 广告 SDK 初始化时设置的应用 Context */
    public static volatile Context CONTEXT;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static int dip2px(float dp) {
        // Without an app context the system resources' density is used instead, so a call made
        // before the SDK is initialised still returns a value.
        Context context = QADUtilsConfig.getAppContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // The +0.5 rounds to nearest before the int cast truncates: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String toMd5(String str) {
        return QADUtil.toMd5(str);
    }

    public static boolean isH5Supported() {
        return true;
    }

    /**
     * WebView 渲染进程退出后销毁该 WebView，返回是否已销毁。
     */
    public static boolean onRenderProcessGone(WebView view, boolean didCrash) {
        QAdLog.e(TAG, "onRenderProcessGone, didCrash=" + didCrash);
        if (view == null) {
            return false;
        }
        try {
            // The view leaves its parent before destroy(), so the layout no longer holds it; a
            // parent that is not a ViewGroup is left alone.
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
            return true;
        } catch (Throwable t) {
            QAdLog.e(TAG, t);
            return false;
        }
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete only removes an empty directory; a child
        // that fails to delete makes the parent's delete return false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static void unZipFile(String zipPath, File targetFolder) throws IOException {
        if (TextUtils.isEmpty(zipPath) || targetFolder == null) {
            throw new IOException("invalid zip path or folder");
        }
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            throw new IOException("mkdirs failed: " + targetFolder);
        }
        // The trailing separator keeps a sibling such as "/data/out2" from passing the prefix
        // check for "/data/out".
        String rootPath = targetFolder.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetFolder, entry.getName());
                // An entry such as "../x" resolves outside the target folder; extraction then
                // stops with an IOException, and files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The one buffer is reused for every entry; each entry's streams are closed before
                // the next one opens.
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
    }

    /** The struct decoded from JCE bytes; null when the bytes are missing or do not decode. */
    public static <T extends JceStruct> T safeBytesToJce(byte[] data, T struct) {
        try {
            // Any Throwable from decoding, including one caused by null or malformed bytes,
            // becomes a null result.
            return Utils.bytesToJce(data, struct);
        } catch (Throwable e) {
            return null;
        }
    }
}

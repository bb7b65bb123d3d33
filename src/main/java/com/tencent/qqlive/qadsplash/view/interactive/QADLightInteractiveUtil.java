/*
 * Picks which light-interaction subclass to build for a splash order and prepares its egg page.
 * createLightInteractive builds the first matching subclass and then starts preloadEggPage. That
 * runs unzip on the IO thread through preloadEggPageSync, then preloadEggPageWeb warms the egg
 * WebView on the UI thread with the stored weak context. The zip URL comes from the order's item
 * for its interaction type. The unzip folder is the cached file name with its extension removed.
 * checkLightInteractionEggReady is the check QADLightInteractive uses to choose between an
 * egg-page jump and a plain click.
 */
package com.tencent.qqlive.qadsplash.view.interactive;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.qqlive.ona.protocol.jce.SplashAdOrderInfo;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.qadcommon.interactive.toolbox.EasterEggHelper;
import com.tencent.qqlive.qadcore.thread.QAdThreadManager;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadsplash.cache.h5.QADH5Manager;
import com.tencent.qqlive.qadsplash.data.QADSplashAdLoader;
import com.tencent.qqlive.qadsplash.splash.QADSplashHelper;
import com.tencent.qqlive.qadsplash.utils.SplashUtils;
import com.tencent.qqlive.qadsplash.view.interactive.rain.QAdRedRainHelper;
import com.tencent.qqlive.qadsplash.view.interactive.rain.QAdRedRainRainInteractive;
import com.tencent.qqlive.qadutils.QAdLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class QADLightInteractiveUtil
{
    private static final String TAG = "QADLightInteractiveUtil";
    /**
     * Written by preloadEggPage and read later on the UI thread; it holds only the latest context
     * and does not keep it alive.
     */
    private static WeakReference<Context> mWeakContext;

    private static boolean checkLightInteraction(FrameLayout frameLayout, QADSplashAdLoader qadSplashAdLoader)
    {
        return frameLayout != null &&
                qadSplashAdLoader != null &&
                qadSplashAdLoader.getOrder() != null &&
                qadSplashAdLoader.getOrder().splashAdOrderInfo != null &&
                qadSplashAdLoader.getOrder().splashAdOrderInfo.lightInteractionItem != null;
    }

    /**
     * The first matching effect check wins, so the order of the branches decides the type when an
     * order matches more than one. Returns null when the inputs fail the null checks or nothing
     * matches; from becomes the launch type and is also used in the shake dev report.
     */
    public static QADLightInteractive createLightInteractive(int from, FrameLayout frameLayout, QADSplashAdLoader qadSplashAdLoader)
    {
        if (!checkLightInteraction(frameLayout, qadSplashAdLoader))
        {
            return null;
        }

        QADLightInteractive res = null;
        SplashAdOrderInfo splashAdOrderInfo = qadSplashAdLoader.getOrder().splashAdOrderInfo;
        QAdLog.i(TAG, "checkLightInteractionItem, type: " + getLightInteractionADType(splashAdOrderInfo));
        if (GyrosLightInteractive.effect(splashAdOrderInfo))
        {
            res = new GyrosLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (ShakeLightInteractive.effect(splashAdOrderInfo))
        {
            OVBSplashDevReport.reportOnlineCostTime(from, "111_shake_oid", qadSplashAdLoader.getOrder().adid);
            res = new ShakeLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (DoubleElevenLightInteractive.effect(splashAdOrderInfo))
        {
            res = new DoubleElevenLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (LongClickLightInteractive.effect(splashAdOrderInfo))
        {
            res = new LongClickLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (SlideLightInteractive.effect(splashAdOrderInfo))
        {
            res = new SlideLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (QAdRedRainHelper.effect(splashAdOrderInfo))
        {
            res = new QAdRedRainRainInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (WordCupSlideInteractive.effect(splashAdOrderInfo))
        {
            res = new WordCupSlideInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (ScrollLightInteractive.effect(splashAdOrderInfo))
        {
            res = new ScrollLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (WorldCupSlopeSlideInteractive.effect(splashAdOrderInfo))
        {
            res = new WorldCupSlopeSlideInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (SlideScrollLightInteractive.effect(splashAdOrderInfo))
        {
            res = new SlideScrollLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (SlideShakeLightInteractive.effect(splashAdOrderInfo))
        {
            res = new SlideShakeLightInteractive(frameLayout, qadSplashAdLoader);
        }
        else if (SlopeCardInteractive.effect(splashAdOrderInfo))
        {
            res = new SlopeCardInteractive(frameLayout, qadSplashAdLoader);
        }

        // Runs only when a subclass was built; the global showing flag set here is cleared again
        // by the instance's hide step.
        if (res != null)
        {
            // 如果命中互动并且可以预加载彩蛋页，提前用线程预加载彩蛋页
            preloadEggPage(frameLayout.getContext(), splashAdOrderInfo);
            res.setLaunchType(from);
            QADSplashHelper.setIsShowingInteractive(true);
        }

        return res;
    }

    private static void preloadEggPage(Context context, final SplashAdOrderInfo orderInfo)
    {
        // Stored before the IO work is posted so that the later UI-thread step can read it.
        mWeakContext = new WeakReference<>(context);
        QAdThreadManager.INSTANCE.execIo(new Runnable()
        {
            @Override
            public void run()
            {
                preloadEggPageSync(orderInfo);
            }
        });
    }

    /**
     * 解压并预加载彩蛋页
     */
    public static boolean preloadEggPageSync(final SplashAdOrderInfo orderInfo)
    {
        // 先解压
        QAdLog.i(TAG, "preloadEggPage start");
        // Returns the unzip result at once; the WebView preload is posted asynchronously and does
        // not affect the return value.
        boolean isSuccess = unZipLightInteractionADH5(orderInfo);
        QAdLog.i(TAG, "preloadEggPage unZip end, isSuccess:" + isSuccess);
        if (isSuccess)
        {//成功，再执行加载页面操作，主要是获取WebView对象，没有必要解压失败也获取WebView对象
            preloadEggPageWeb(orderInfo);
        }
        return isSuccess;
    }

    private static void preloadEggPageWeb(final SplashAdOrderInfo orderInfo)
    {
        QAdThreadManager.INSTANCE.execOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 再加载
                QAdLog.i(TAG, "preloadEggPage initWebView start");
                // The context may already be collected, in which case null is passed.
                EasterEggHelper.preLoadEasterEggWeb(mWeakContext != null ? mWeakContext.get() : null,
                        getLightInteractionADH5Path(orderInfo));
                QAdLog.i(TAG, "preloadEggPage initWebView end");
            }
        });
    }


    /**
     * 获取轻互动类型
     */
    public static int getLightInteractionADType(SplashAdOrderInfo splashAdOrderInfo)
    {
        // Returns 0 when the order or its item is missing, the same value isLightInteractionAD
        // treats as not interactive.
        if (splashAdOrderInfo != null && splashAdOrderInfo.lightInteractionItem != null)
        {
            return splashAdOrderInfo.lightInteractionItem.lightInteractionType;
        }
        return 0;
    }

    public static boolean isLightInteractionAD(SplashAdOrderInfo splashAdOrderInfo)
    {
        if (splashAdOrderInfo == null)
        {
            return false;
        }
        // A present item with type 0 still counts as not a light-interaction ad.
        return splashAdOrderInfo.lightInteractionItem != null && splashAdOrderInfo.lightInteractionItem.lightInteractionType != 0;
    }


    /**
     * Shake and double-eleven share shakeItem's zip. Types with no branch here, such as
     * slide-scroll or red rain, give an empty string, so their egg page is never marked ready.
     */
    public static String getLightInteractionADH5Url(SplashAdOrderInfo splashAdOrderInfo)
    {
        if (GyrosLightInteractive.effect(splashAdOrderInfo))
        {
            return splashAdOrderInfo.lightInteractionItem.gyroscopeItem.zipUrlStr;
        }
        else if (ShakeLightInteractive.effect(splashAdOrderInfo) || DoubleElevenLightInteractive.effect(splashAdOrderInfo))
        {
            return splashAdOrderInfo.lightInteractionItem.shakeItem.commonItem.zipUrlStr;
        }
        else if (LongClickLightInteractive.effect(splashAdOrderInfo))
        {
            return splashAdOrderInfo.lightInteractionItem.longClickItem.commonItem.zipUrlStr;
        }else if (SlideLightInteractive.effect(splashAdOrderInfo))
        {
            return splashAdOrderInfo.lightInteractionItem.slideItem.commonItem.zipUrlStr;
        }
        return "";
    }

    /**
     * 获取文件的linuxUrl地址，base地址+index.html，示例 file://0/xxxx/index.html
     */
    public static String getLightInteractionADH5Path(SplashAdOrderInfo splashAdOrderInfo)
    {
        String zipUrlStr = getLightInteractionADH5Url(splashAdOrderInfo);
        String zipPathStr = getUnZipLightInteractionADH5Path(QADH5Manager.get().getFileName(SplashUtils.toMd5(zipUrlStr)));
        return "file://" + zipPathStr + "index.html";
    }

    /**
     * 判断zip文件是否已经下载完成
     */
    public static boolean checkLightInteractionADH5Ready(SplashAdOrderInfo splashAdOrderInfo)
    {
        String zipUrlStr = getLightInteractionADH5Url(splashAdOrderInfo);
        // Readiness is only the existence of the downloaded zip, looked up by its URL.
        return QADH5Manager.get().isFileExists(zipUrlStr);
    }

    /**
     * 判断彩蛋页是否已经准备好或者正在准备过程中
     */
    public static boolean checkLightInteractionEggReady(SplashAdOrderInfo splashAdOrderInfo)
    {
        // Both parts must hold: the zip is downloaded and the shared egg WebView has been created.
        return checkLightInteractionADH5Ready(splashAdOrderInfo) && EasterEggHelper.getEasterEggWebView() != null;
    }

    /**
     * 截去文件的后缀名
     */
    public static String getUnZipLightInteractionADH5Path(String zipPathStr)
    {
        if (zipPathStr == null)
        {
            return "";
        }
        int position = zipPathStr.lastIndexOf(".");
        // Requires position > 0, so a name whose only dot is its first character is kept whole.
        // "/x/y.zip" becomes "/x/y/", and a name without a dot just gets a separator appended.
        if (position > 0)
        {
            return zipPathStr.substring(0, position) + File.separator;
        }
        return zipPathStr + File.separator;
    }

    /**
     * 解压zip文件
     */
    public static synchronized boolean unZipLightInteractionADH5(SplashAdOrderInfo splashAdOrderInfo)
    {
        // Static synchronized, so concurrent calls share the class lock and two threads cannot
        // delete and extract at the same time. Each guard returns false before any file is
        // touched.
        if (!isLightInteractionAD(splashAdOrderInfo))
        {
            return false;
        }
        // 判断zip文件是否已下载
        if (!checkLightInteractionADH5Ready(splashAdOrderInfo))
        {
            return false;
        }

        // 获取zip文件Url
        String zipUrlStr = getLightInteractionADH5Url(splashAdOrderInfo);
        if (TextUtils.isEmpty(zipUrlStr))
        {
            return false;
        }
        // 获取zipPath
        String zipPathStr = QADH5Manager.get().getFileName(SplashUtils.toMd5(zipUrlStr));
        if (TextUtils.isEmpty(zipPathStr))
        {
            return false;
        }
        String targetFolderPath = getUnZipLightInteractionADH5Path(zipPathStr);
        try
        {
            File targetFolder = new File(targetFolderPath);
            // The old folder is deleted first, so files from an earlier extraction do not mix with
            // the new ones; any exception from delete or unzip returns false.
            AdCoreUtils.deleteFile(targetFolder);
            // zip -> targetFolder
            AdCoreUtils.unZipFile(zipPathStr, targetFolder);
        } catch (Exception e)
        {
            QAdLog.e(TAG, "unZipLightInteractionADH5Ready failed! e = " + e.getMessage());
            return false;
        }

        return true;
    }
}

/*
 * Drives one interactive animation for an ad order. The constructor starts async loads of every
 * picture into mBitmaps, and showAnimation builds a FocusAdAnimationController over an
 * InteractFocusAdAnimationProvider that reads those bitmaps. Animation callbacks are forwarded to
 * the QAdFocusAnimListener and reported as ad_cartoon click events carrying a play_status code.
 * Calling showAnimation again cancels the running controller first.
 */
package com.tencent.qqlive.qadfocus.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.qqlive.imagelib.imagecache.ImageCacheManager;
import com.tencent.qqlive.imagelib.imagecache.ImageLoadFinishListener;
import com.tencent.qqlive.imagelib.imagecache.RequestResult;
import com.tencent.qqlive.protocol.pb.AdAnimationData;
import com.tencent.qqlive.protocol.pb.AdOrderItem;
import com.tencent.qqlive.qadfocus.animation.FocusAdAnimationController;
import com.tencent.qqlive.qadfocus.animation.anim.IFocusAdAnimation;
import com.tencent.qqlive.qadfocus.animation.provider.InteractFocusAdAnimationProvider;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractFocusAnimController implements IQAdFocusAnimController {
    private AdAnimationData             mAnimationData;
    private FocusAdAnimationController  mController;
    private QAdFocusAnimListener        mListener;
    private AdOrderItem                 mOrderItem;
    /**
     * Holds one slot per picture URL, filled in place by the image listeners; a slot stays null
     * until its load completes.
     */
    private List<Bitmap>                mBitmaps = new ArrayList<>();
    private View                        mAnchorView;
    /**
     * Report parameters, built once and reused by every report while the map is non-empty.
     */
    private Map<String, Object>         mVrParam;

    /**
     * <p>联动动画，接入层不用管图片加载和释放，only show</p>
     *
     * @param animationData 动画资源
     * @param orderItem     adItem
     */
    public InteractFocusAnimController(AdAnimationData animationData, AdOrderItem orderItem) {
        mAnimationData = animationData;
        mOrderItem = orderItem;
        prepareLoadAdBitmap();
    }

    /**
     * 异步加载封面
     */
    private void prepareLoadAdBitmap() {
        if (mAnimationData == null) {
            return;
        }
        // Each load stores its picture at its own index in mBitmaps when it completes. Nothing waits here.
        List<String> picList = mAnimationData.animation_pic_list;
        // Slots are pre-filled with null so each listener can call set at its own index, whatever
        // order the loads finish in; ArrayList.set on a missing index would throw.
        for (int i = 0; i < picList.size(); i++) {
            mBitmaps.add(null);
        }
        for (int i = 0; i < picList.size(); i++) {
            ImageCacheManager.getInstance().getThumbnail(picList.get(i), createImageListener(i));
        }
    }

    private ImageLoadFinishListener createImageListener(final int index) {
        return new ImageLoadFinishListener() {
            @Override
            public void requestCompleted(RequestResult result) {
                // Stores whatever bitmap the result carries, and the provider skips null bitmaps
                // when it builds views.
                mBitmaps.set(index, result.mBitmap);
            }
        };
    }


    /**
     * 动画开始位置
     */
    @Override
    public int getAnimationStartPosition() {
        //动画出现时间
        int startPos = 0;
        if (mAnimationData == null) {
            return startPos;
        }
        // The start time comes from the animation data parsed to int, and is 0 when there is no
        // data.
        startPos = QAdPBParseUtils.toInt(mAnimationData.animationStartTime);
        return startPos;
    }

    /**
     * 设置监听
     *
     * @param listener 监听器
     */
    @Override
    public void setQAdFocusAnimListener(QAdFocusAnimListener listener) {
        mListener = listener;
    }

    /**
     * Bridges animation callbacks to mListener, which may be null. End reports status 4 and cancel
     * reports status 5 before the listener is notified.
     */
    private IFocusAdAnimation.AnimationListener mAnimationListener = new IFocusAdAnimation.AnimationListener() {

        @Override
        public void onAnimationStart(IFocusAdAnimation animation) {
            if (mListener != null) {
                mListener.onAnimationStart();
            }
        }

        @Override
        public void onAnimationRepeat(IFocusAdAnimation animation) {
            if (mListener != null) {
                mListener.onAnimationRepeat();
            }
        }

        @Override
        public void onAnimationEnd(IFocusAdAnimation animation) {
            reportAnimator("4");
            if (mListener != null) {
                mListener.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationCancel(IFocusAdAnimation animation) {
            reportAnimator("5");
            //跳转到创意页,花雨 点击  or 自动跳转
            if (mListener != null) {
                // A null animation counts as not jumping.
                boolean isJumping = animation != null && animation.isCancelAnimationActive();
                mListener.onAnimationCancel(isJumping);
            }
        }
    };

    /**
     * 启动显示动画
     *
     * @param activity 依赖的Activity
     * @param anchor   依赖的Anchor
     * @return 如果显示动画成功，返回true；否则返回false
     */
    @Override
    public boolean showAnimation(Activity activity, View anchor) {
        // The anchor is stored before any report so that initVrParam can read view parameters from
        // it.
        mAnchorView = anchor;
        // Status 1 is reported on every call. Status 3 follows for missing input or a failed
        // start, and status 2 follows when doAnimation succeeds.
        reportAnimator("1");
        if (activity == null || anchor == null || mAnimationData == null) {
            reportAnimator("3");
            return false;
        }
        cancelAnimation();
        boolean isSuccess;
        // mBitmaps is passed as it is, so pictures whose load has not finished are still null
        // here.
        mController = new FocusAdAnimationController(new InteractFocusAdAnimationProvider(mAnimationData.animation_item_list, mBitmaps), mOrderItem);
        isSuccess = mController.doAnimation(anchor, activity, mAnimationListener);
        reportAnimator(isSuccess ? "2" : "3");
        return isSuccess;
    }

    /**
     * 停止动画，相应的资源也会回收
     */
    @Override
    public void cancelAnimation() {
        // Setting mController to null makes repeated cancels do nothing.
        if (mController != null) {
            mController.cancelAnimation(false);
            mController = null;
        }
    }


    private void initVrParam() {
        // Parameters are cached only once the map is non-empty. If neither the anchor nor the
        // order item gives any, the map is rebuilt on the next report, and once cached, a later
        // anchor does not change it.
        if (mVrParam != null && !mVrParam.isEmpty()) {
            return;
        }
        mVrParam = new HashMap<>();
        Map<String, Object> bodyParam = QAdVideoReportUtils.paramsForView(mAnchorView);
        if (bodyParam != null) {
            mVrParam.putAll(bodyParam);
        }
        Map<String, String> attachParam = null;
        if (mOrderItem != null) {
            attachParam = QAdVrReport.getCommonExposureClickParams(mOrderItem);
        }
        if (attachParam != null) {
            mVrParam.putAll(attachParam);
        }
    }

    private void reportAnimator(String playStatus) {
        initVrParam();
        // A copy is taken so the per-event keys never enter the cached map.
        Map<String, Object> evenParam = new HashMap<>(mVrParam);
        evenParam.put("play_status", playStatus);
        evenParam.put("eid", "ad_cartoon");
        QAdVideoReportUtils.reportEvent("clck", evenParam);
    }
}

/*
 * Loads a movement page off-screen in a transparent webview and shows it in a sign-in dialog once
 * the page asks to be shown. start() builds and loads the webview, binds this object as its JS
 * bridge, and arms a 10-second timeout that destroys the view if it was never attached. The page
 * then drives the rest through showH5, hideH5 and closeH5. showH5 either queues the dialog through
 * the global dialog center or reloads under the current top activity. The attempt counter, current
 * URL and current webview are shared between start and the retry path.
 */
package com.tencent.submarine.movement.logic;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.tick.ITick;
import com.tencent.submarine.basic.basicapi.tick.TickCallback;
import com.tencent.submarine.basic.basicapi.tick.Ticks;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.route.OpenActivity;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.GlobalDialogPriority;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.framework.permission.PermissionRequestActivity;
import com.tencent.submarine.business.webview.transparent.H5PreloadJsOperation;
import com.tencent.submarine.business.webview.transparent.H5TransparentView;
import com.tencent.submarine.movement.logic.bean.SignInMovementInfo;
import com.tencent.submarine.movement.logic.presenter.SignInMovementPresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PreloadWebviewLogic implements H5PreloadJsOperation {

    private static final String TAG = "PreloadWebviewLogic";

    public static final String EXPERIMENT_ID_TAG = "EXPERIMENT_ID_TAG";

    /**
     * Counts start() calls that got far enough to create a webview. It is compared against
     * mTryThreshold, which defaults to 3 and can be changed by preload().
     */
    private int hasTryTimes;
    private int mTryThreshold;

    private String mUrl;

    private Map<String, String> mExtras;

    private static final int TIME_OUT = 10;

    private ITick mTick = Ticks.newMainThreadTick();

    /**
     * Fires once after TIME_OUT seconds, because onTick stops the tick itself. A webview with no
     * parent was never put into the dialog, so it is destroyed.
     */
    private TickCallback mTickCallback = new TickCallback() {
        @Override
        public void onTick() {
            if (mWebView.getParent() == null) {
                mWebView.destroy();
                SimpleTracer.trace(TAG, "Webview Destroy When Timeout ", "");
            }

            mTick.stop();
        }

    };

    CommonDialog mDialog;

    H5TransparentView mWebView;

    public PreloadWebviewLogic() {
        mTryThreshold = 3;
    }

    /**
     * Returns without loading when there is no usable top activity, when it is a permission or
     * routing activity, or when the attempt limit is reached. With a threshold of 3, the fourth
     * call returns here and hasTryTimes stays 3.
     */
    public void start(String url) {
        Activity activity = LifeCycleModule.getTopStackActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (activity instanceof PermissionRequestActivity || activity instanceof OpenActivity) {
            SimpleTracer.trace(TAG, "Webview Start ", "skip because top activity is " + activity);
            return;
        }


        if (hasTryTimes >= mTryThreshold) {
            return;
        }

        hasTryTimes++;
        SimpleTracer.trace(TAG, "Webview Start Load And Try Time is " + hasTryTimes, " activity = " + activity);

        // The webview is created with the top activity as its context; showH5 compares that
        // context with the top activity to decide whether to show or retry.
        H5TransparentView webView = new H5TransparentView(activity);

        adjustWebViewSize(webView, activity);

        webView.bindH5PreloadJsOperation(this);
        webView.loadUrl(url);

        mUrl = url;

        mWebView = webView;

        // The timeout is armed only after mWebView points to the new view, because the tick
        // callback reads mWebView.
        startTimeoutTick();
    }

    /**
     * Sizes the webview to the activity's content area. Each dimension is overwritten only when it
     * has been measured as positive; for example, width 1080 and height 0 sets only the width.
     * Without layout params nothing changes.
     */
    private void adjustWebViewSize(H5TransparentView webView, Activity activity) {
        if (webView.getLayoutParams() == null) {
            return;
        }

        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null && contentView.getWidth() > 0) {
            webView.getLayoutParams().width = contentView.getWidth();
        }

        if (contentView != null && contentView.getHeight() > 0) {
            webView.getLayoutParams().height = contentView.getHeight();
        }
    }

    public void preload(int threshold) {
        mTryThreshold = threshold;
    }

    /**
     * Merges into the existing map, so later calls add keys or overwrite matching ones. Empty
     * input is ignored.
     */
    public void extra(Map<String, String> extras) {
        if (Utils.isEmpty(extras)) {
            return;
        }

        if (mExtras == null) {
            mExtras = new HashMap<>();
        }

        mExtras.putAll(extras);
    }

    /**
     * The dialog is posted as a task at common priority rather than shown at once. onShow runs
     * when the dialog center picks the task, and it stores the dialog in mDialog so hideH5 and
     * closeH5 can dismiss it. The trace at the end runs right after posting, whether or not the
     * dialog has been shown yet.
     */
    private void showDialog() {
        Activity activity = LifeCycleModule.getTopStackActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        GlobalDialogCenter.getInstance().post(
                activity,
                new DialogPendingTask(GlobalDialogPriority.PRIORITY_COMMON) {

                    @Override
                    public SafeDialog onShow() {

                        SignInMovementDialog.Builder builder = new SignInMovementDialog.Builder(activity);

                        mDialog = builder
                                .setPriority(90)
                                .setButtonOrientation(LinearLayout.VERTICAL)
                                .setCustomView(mWebView, 0, 0, 0, 0)
                                .setDismissWhenBackPressed(true)
                                .setOnKeyListener((dialog, keyCode, event) -> {
                                    // Back first navigates the webview's history. Only on its
                                    // first page does it return false, which lets the dialog's
                                    // back-press dismissal apply.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                                        if (mWebView != null) {

                                            if (!mWebView.isFirstPage()) {
                                                mWebView.back();
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }

                                        return false;
                                    }

                                    return false;
                                })
                                .show();
                        return mDialog;
                    }


                }
        );

        SimpleTracer.trace(TAG, "Show SignInMovementDialog", "");
    }

    private void setMovementHasShown(String movementId) {

    }

    @Override
    public void readyH5() {

    }

    /**
     * Called by the page when it wants to be shown. The timeout stops first so the view is not
     * destroyed mid-show. If the top activity has changed since loading, start() is called again
     * with the same URL, which counts toward the attempt limit, and the previous webview is then
     * destroyed.
     */
    @Override
    public void showH5() {

        stopTimeoutTick();

        if (mWebView.getContext() == LifeCycleModule.getTopStackActivity()) {
            showDialog();
            SignInMovementInfo movementInfo = SignInMovementPresenter.getMovementInfo();
            if (movementInfo != null) {
                setMovementHasShown(movementInfo.getMovementId());
            }
            // The presenter's stored movement info is cleared once the dialog has been queued.
            SignInMovementPresenter.setMovementInfo(null);
        } else {
            SimpleTracer.trace(TAG, "Retry Because Context is Wrong", "");
            H5TransparentView oldWebView = mWebView;
            start(mUrl);
            oldWebView.destroy();
        }

    }

    /**
     * hideH5 and closeH5 both dismiss only a dialog that onShow has already created; before that
     * they only trace.
     */
    @Override
    public void hideH5() {

        stopTimeoutTick();

        if (mDialog == null) {
            SimpleTracer.trace(TAG, "No Dialog Has Created For Show", "");
            return;
        }

        mDialog.dismiss();
    }

    @Override
    public void closeH5() {

        stopTimeoutTick();

        if (mDialog == null) {
            SimpleTracer.trace(TAG, "No Dialog Has Created For Show", "");
            return;
        }
        mDialog.dismiss();
    }

    /**
     * The callback is unregistered as well as stopped, so a later start can register it again.
     */
    private void stopTimeoutTick() {
        mTick.stop();
        mTick.unregister(mTickCallback);
    }

    private void startTimeoutTick() {
        mTick.register(mTickCallback);
        mTick.start(TIME_OUT, TIME_OUT, TimeUnit.SECONDS);
    }
}

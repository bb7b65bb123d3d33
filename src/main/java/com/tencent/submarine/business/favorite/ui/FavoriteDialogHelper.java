/*
 * Shows a full-screen, transparent "favorite succeeded" popup through the global dialog queue and
 * closes it on taps or through a callback handed to the list adapter. showFavoriteDialog posts a
 * pending task, and when that task runs, getContentView inflates the layout, stores the dismiss
 * callback in the adapter's extra map, pads the view for the current rotation and starts an
 * orientation listener. The dialog and the external dismiss listener are static, so every helper
 * instance shares them. dismissDialog always disables the orientation listener, then either hands
 * closing to the external listener or dismisses the dialog directly.
 */
package com.tencent.submarine.business.favorite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.modules.adapter_architecture.SimpleExtraMap;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.functionalinterface.Consumer;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.mvvm.ModuleFeedsAdapter;
import com.tencent.submarine.business.favorite.R;
import com.tencent.submarine.business.favorite.ui.view.FavoriteHorizontalView;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.SafeDialog;
import com.tencent.submarine.business.framework.dialog.global.DialogPendingTask;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;
import com.tencent.submarine.business.report.VideoReportUtils;

public class FavoriteDialogHelper {
    private static final String TAG = "FavoriteDialogHelper";

    /**
     * Key for the dismiss consumer in the adapter's extra map, so list items can close the popup.
     */
    private static final String EXTRA_DISMISS_FUNC = "dismiss_func";

    private OrientationEventListener orientationEventListener;
    /**
     * Last Surface rotation whose padding was applied; adjustUiLayout compares against it so
     * repeated sensor events do no work.
     */
    private int currentOrientation;
    View customView;
    private View parentView;
    /**
     * Static, so showFavoriteDialog's isShowing check blocks a second popup from any helper
     * instance.
     */
    static CommonDialog dialog;

    public FavoriteDialogHelper(@NonNull View parentView) {
        this.parentView = parentView;
    }

    /**
     * Static, so a listener set through one helper changes how dismissDialog behaves on all of
     * them.
     */
    private static DialogInterface.OnDismissListener onDismissListener;

    /**
     * 收藏成功提示框消失
     */
    private final Consumer favoriteDialogDismissCallback = v -> accept();

    public void dismissDialog() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }

        // The orientation listener is disabled above even when no dialog is showing.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // When an external listener is set, it receives the dialog instead of dialog.dismiss()
        // being called, so that listener must close the dialog itself.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        } else {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void showFavoriteDialog(Context context) {
        // The context must be an Activity, because it is cast to one here and when posting.
        if (context == null || ((Activity) context).isFinishing()) {
            QQLiveLog.i(TAG, "callbackDismissWithoutDialog activity is null or finishing");
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            QQLiveLog.i(TAG, "callbackDismissWithoutDialog , dialog isShowing");
            return;
        }

        QQLiveLog.i(TAG, "showFavoriteDialog");
        // onShow runs when GlobalDialogCenter schedules this task, not at the moment of posting.
        GlobalDialogCenter.getInstance().post((Activity) context, new DialogPendingTask(70) {
            @Override
            public SafeDialog onShow() {
                customView = getContentView(context);
                FavoriteHorizontalView favoriteHorizontalView = customView.findViewById(R.id.rv_content_container);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) favoriteHorizontalView.getLayoutParams();
                if (lp == null) {
                    lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                }
                // Width is the first value of the 16:9 video area of the top activity, minus 28;
                // for example, 1080 becomes 1052.
                lp.width = UIUtils.getVideoAreaSize16x9(LifeCycleModule.getTopStackActivity()).first - 28;

                favoriteHorizontalView.setLayoutParams(lp);
                dialog = new CommonDialog.Builder(context)
                        .setPriority(0)
                        .setContentBackgroundColor(R.color.transparent)
                        .setOnDismissListener(dialog -> dismissDialog())
                        .setRootBackground(R.color.transparent)
                        .setIsKeep(true)
                        .setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        .setCustomView(customView)
                        .setFullScreen(true)
                        .setImmersive(true).show();
                Window window = dialog.getWindow();
                // The dialog is still returned without a window, but window styling and reporting
                // are skipped.
                if (window == null) {
                    return dialog;
                }
                // A failure while styling the window is only logged, and reporting still runs.
                try {
                    window.setBackgroundDrawableResource(R.color.transparent);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } catch (Exception e) {
                    QQLiveLog.i(TAG, "showFavoriteDialog() get error : " + e.toString());
                }
                setReportData(window, customView);
                return dialog;
            }
        });
    }

    private void initOrientationChangeListener(Context doActionContext) {
        orientationEventListener = new OrientationEventListener(doActionContext) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles from 46 to 134 map to ROTATION_270 and angles from 226 to 314 map to
                // ROTATION_90. Readings near 0 or 180, and -1 for unknown, leave the padding
                // unchanged; a reading of 90, for example, pads the right edge.
                if ((rotation > 45 && rotation < 135)) {
                    adjustUiLayout(Surface.ROTATION_270, doActionContext);
                } else if (rotation > 225 && rotation < 315) {
                    adjustUiLayout(Surface.ROTATION_90, doActionContext);
                }
            }
        };
        orientationEventListener.enable();
    }

    private void adjustUiLayout(int currentOrientation, Context context) {
        // Skips unknown rotation, an unchanged rotation, or no inflated view yet.
        if (currentOrientation == -1 || this.currentOrientation == currentOrientation || customView == null) {
            return;
        }
        this.currentOrientation = currentOrientation;
        // Padding equals the status bar height and goes on the right for 270 and on the left for
        // 90. ROTATION_0 and ROTATION_180 keep whatever padding the view already has.
        if (currentOrientation == Surface.ROTATION_270) {
            customView.setPadding(0, 0, UIUtils.getStatusBarHeight(context), 0);
        } else if (currentOrientation == Surface.ROTATION_90) {
            customView.setPadding(UIUtils.getStatusBarHeight(context), 0, 0, 0);
        }
    }

    final View getContentView(Context context) {
        customView = Utils.getInflater().inflate(R.layout.layout_favorite_dialog, null);
        FavoriteHorizontalView favoriteHorizontalView = customView.findViewById(R.id.rv_content_container);

        setExtraMap(favoriteHorizontalView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int currentOrientation = wm.getDefaultDisplay().getRotation();
        // Resetting to ROTATION_0 first makes the adjustUiLayout call apply the display's real
        // rotation instead of comparing it with a stale value.
        this.currentOrientation = Surface.ROTATION_0;
        adjustUiLayout(currentOrientation, context);

        View closeView = favoriteHorizontalView.findViewById(R.id.img_close);
        customView.setOnClickListener(v -> {
            // The listener is on customView, so v is always the root view and the test depends
            // only on its id. A tap on the root dismisses the popup and reports "close" against
            // the close button view.
            if (v.getId() != R.id.rv_content_container || v.getId() == R.id.img_close) {
                dismissDialog();
                VideoReportUtils.manualReportEvent(false, closeView, "close", null);
            }
            EventCollector.getInstance().onViewClicked(v);
        });
        // Each call creates and enables a new listener and replaces the field, so only the newest
        // one is disabled later.
        initOrientationChangeListener(context);
        return customView;
    }

    /**
     * 把关闭回调放入列表适配器的extra中
     **/
    private void setExtraMap(FavoriteHorizontalView favoriteHorizontalView) {
        SimpleExtraMap simpleExtraMap = getSimpleExtraMap(favoriteHorizontalView);
        // If the adapter is not a ModuleFeedsAdapter or has no context, no callback is registered,
        // and only taps on the root close the popup.
        if (simpleExtraMap != null) {
            simpleExtraMap.put(EXTRA_DISMISS_FUNC, favoriteDialogDismissCallback);
        }
    }

    private SimpleExtraMap getSimpleExtraMap(FavoriteHorizontalView horizontalView) {
        if (horizontalView == null) {
            return null;
        }
        RecyclerView.Adapter adapter = horizontalView.getContentContainer().getAdapter();
        if (adapter == null || !(adapter instanceof ModuleFeedsAdapter)) {
            return null;
        }
        AdapterContext adapterContext = ((ModuleFeedsAdapter) adapter).getContext();
        if (adapterContext == null) {
            return null;
        }
        return adapterContext.getExtra();
    }

    /**
     * Target of favoriteDialogDismissCallback, which ignores its argument.
     */
    private void accept() {
        dismissDialog();
    }

    final void setReportData(Window window, View customView) {
        // Linking the dialog's decor view to parentView puts the popup's report events under the
        // page that opened it, before the "chase_toast" exposure is sent.
        if (window.getDecorView() != null) {
            VideoReportUtils.setLogicParent(window.getDecorView(), parentView);
        }
        VideoReportUtils.manualReportEvent(true, customView, "chase_toast", null);
    }
}

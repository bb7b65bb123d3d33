/*
 * Dialog base tied to an Activity that refuses to show once that activity is finishing. show()
 * marks the window not focusable, shows it, sets the decor view's system bar mode based on the
 * host activity, and then makes the window focusable again. setTitleFontFamily applies an asset
 * font to a title view.
 */
package com.tencent.submarine.basic.component.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportDialog;
import com.tencent.submarine.basic.basicapi.helper.FontHelper;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.component.activity.CommonActivity;

public class BaseDialog extends ReportDialog {
    protected Activity mContext;

    public BaseDialog(Activity context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected BaseDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Only the activity's finishing state is checked; show() relies on this to skip showing on an
     * activity that is going away.
     */
    public boolean isViewValid() {
        if (mContext.isFinishing()) {
            return false;
        }
        return true;
    }
    
    @Override
    public void show() {
        if (!isViewValid()) {
            return;
        }
        // The window is shown without focus so the system bar mode below is applied to the decor
        // view before the dialog can take focus; the flag is cleared at the end of show().
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        // Bar mode: a CommonActivity with its full-screen switch on gets immersive mode on pads
        // and visible navigation elsewhere; any other activity gets immersive mode.
        if (mContext instanceof CommonActivity) {
            if (((CommonActivity) mContext).getFullScreenSwitch()) {
                if (DeviceUtil.isPad()) {
                    UIUtils.fullScreenImmersive(getWindow().getDecorView());
                } else {
                    UIUtils.showNavigation(getWindow().getDecorView());
                }
            } else {  //当前界面固定显示状态栏和底部栏
                UIUtils.showPermanentNavigation(getWindow().getDecorView());
            }
        } else {
            UIUtils.fullScreenImmersive(getWindow().getDecorView());
        }
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setTitleFontFamily(@NonNull TextView text) {
        Typeface typeface = FontHelper.createFontFromAsset(text.getContext().getAssets(), FontHelper.FontName.FZCYSJW);
        // When the font cannot be created, the view keeps its current typeface.
        if (typeface != null) {
            text.setTypeface(typeface);
        }
    }
}

/*
 * Builds, shows and closes a configurable dialog whose layout and behaviour are held by a
 * CommonController. A caller chains Builder setters, which only record values into a
 * CommonController.CommonParams. create() then makes the dialog through the overridable
 * createDialog(), copies the params into the dialog's controller with apply, and wires the
 * listeners. When the dialog is first created, onCreate lets the controller install its content
 * and then calls the view-prepared listener, so views from getButton or getImageView exist from
 * that point. Builder.show() and every onDismiss report to the shared CommonDialogObserver. Each
 * dialog also registers for app front/background switches so it can close itself in the
 * background.
 */
package com.tencent.submarine.business.framework.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tencent.qqlive.utils.AppSwitchObserver;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.lang.ref.WeakReference;

public class CommonDialog extends SafeDialog implements DialogInterface, AppSwitchObserver.IFrontBackgroundSwitchListener,
        CommonDialogInterface {

    /**
     * Assigned by initController during construction, before any Builder value reaches the dialog.
     * Key handling and every view getter below delegate to it.
     */
    protected CommonController mController;
    /**
     * Held weakly so the dialog does not keep its Activity reachable. Null means the dialog was
     * built with a non-Activity context.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Read only in onCreate, so it must be set before the dialog is first shown to have any
     * effect.
     */
    private OnViewPreparedListener mOnViewPreparedListener;

    protected CommonDialog(Context context) {
        super(context);
        init(context);
    }

    protected CommonDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected CommonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Runs inside every constructor after the Dialog super constructor, so getWindow() already
     * returns the window the controller needs. Registration happens here, so onSwitchBackground
     * can fire for any constructed dialog, whether shown or not.
     */
    private void init(Context context) {
        initController(context);
        AppSwitchObserver.register(this);
        // With a non-Activity context mActivityRef stays null, and dismiss() below then skips
        // the Activity checks.
        if (context instanceof Activity) {
            mActivityRef = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Because this hook runs from the superclass constructor, a subclass override executes before
     * that subclass's own field initializers and cannot rely on them.
     */
    protected void initController(Context context) {
        mController = new CommonController(context, this, getWindow());
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setOnViewPreparedListener(OnViewPreparedListener onViewPreparedListener) {
        this.mOnViewPreparedListener = onViewPreparedListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be installed before the listener call below, so the listener sees the
        // controller's views already built.
        mController.installContent();
        if (mOnViewPreparedListener != null) {
            mOnViewPreparedListener.onViewPrepared(this);
        }
    }

    /**
     * Dismisses only while the hosting Activity (if any) is alive and the dialog is showing.
     * Exceptions are logged, not rethrown.
     */
    @Override
    public void dismiss() {
        // The Activity is read once so the check and the dismissal below work on the same value.
        Activity activity = (mActivityRef != null) ? mActivityRef.get() : null;
        try {
            // Goes ahead when no Activity was captured or the captured one is still reachable.
            // Example: a dialog built from an Application context has mActivityRef null and is
            // dismissed if showing. A dialog whose Activity has been garbage-collected does
            // nothing.
            if (mActivityRef == null || activity != null) {
                // This guard makes repeated calls harmless, for example a background switch
                // followed by a button tap.
                if (isShowing()) {
                    super.dismiss();
                }
            }
        } catch (Exception e) {
            QQLiveLog.e("CommonDialog", e);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The controller gets the key first. Only when it returns false does the default Dialog
        // key handling run.
        if (mController.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSwitchFront() {

    }

    @Override
    public void onSwitchBackground() {
        // With the controller's dismiss-on-background flag off, the dialog stays open while the
        // app is in the background.
        if (mController.isIsDismissWhenAppBackGround()) {
            dismiss();
        }
    }

    @Override
    public Button getButton(int whichButton) {
        return mController.getButton(whichButton);
    }

    public TXSimpleImageView getIconView() {
        return mController.getIconView();
    }

    public TXSimpleImageView getImageView(int whichImage) {
        return mController.getImageView(whichImage);
    }

    public ExpandableEllipsizeText getMessageView() {
        return mController.getMessageView();
    }

    @Override
    protected void onDismiss(DialogInterface dialog) {
        // Observers are told only after the superclass dismiss handling has run.
        super.onDismiss(dialog);
        CommonDialogObserver.getObservable().notifyChanged(this, CommonDialogObserver.DialogObserver.EVENT_DIALOG_DISMISS);
    }

    /**
     * Subclasses can swap in their own params through initParams and their own dialog type through
     * createDialog. Each create() call builds a new dialog from the params as they are at that
     * moment.
     */
    public static class Builder {
        /**
         * Shared mutable state for every setter. Nothing reaches a dialog until create() calls
         * apply.
         */
        protected CommonController.CommonParams p;

        public Builder(Context context) {
            initParams(context);
        }

        protected void initParams(Context context) {
            this.p = new CommonController.CommonParams(context);
        }

        public Builder setIsKeep(Boolean isKeep) {
            this.p.mIsKeep = isKeep;
            return this;
        }

        public Builder setTitle(int titleId) {
            // The resource text is resolved at once through the Builder's context, so a bad id
            // fails here and not at show time.
            this.p.mTitleStr = this.p.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.p.mTitleStr = title;
            return this;
        }

        public Builder setIcon(int drawableId) {
            this.p.mIconId = drawableId;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.p.mIconDrawable = icon;
            return this;
        }

        /**
         * Each call replaces mIconParams with a new UIParams, so scale settings from an earlier
         * icon call are dropped.
         */
        public Builder setIcon(String url, ImageView.ScaleType imageScaleType, int defImageId, ImageView.ScaleType defScaleType, boolean isDefNinePatch) {
            this.p.mIconUrl = url;
            this.p.mIconParams = new TXSimpleImageView.UIParams();
            setImageParams(this.p.mIconParams, imageScaleType, defImageId, defScaleType, isDefNinePatch);
            return this;
        }

        public Builder setIcon(String url, ImageView.ScaleType imageScaleType, int defImageId) {
            // The default image uses CENTER_CROP and is not treated as nine-patch.
            return setIcon(url, imageScaleType, defImageId, ImageView.ScaleType.CENTER_CROP, false);
        }

        public Builder setIcon(String url, int defImageId) {
            // Both the loaded image and the default image use CENTER_CROP.
            return setIcon(url, ImageView.ScaleType.CENTER_CROP, defImageId, ImageView.ScaleType.CENTER_CROP, false);
        }

        public Builder setMessage(CharSequence message) {
            this.p.mMessageStr = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.p.mMessageStr = this.p.mContext.getText(messageId);
            return this;
        }

        public Builder setMessageColor(int messageColorId) {
            this.p.mMessageColorResId = messageColorId;
            return this;
        }

        public Builder setContentBackgroundColor(int rootColorId) {
            this.p.mRootColorResId = rootColorId;
            return this;
        }

        public Builder setRootBackground(int rootBackgrodId) {
            this.p.mRootBackgroundResId = rootBackgrodId;
            return this;
        }

        public Builder setDialogGravity(int gravity) {
            this.p.mDialogGravity = gravity;
            return this;
        }

        public Builder setMessagePadding(int left, int top, int right, int bottom) {
            // The padding values are stored as given; no unit conversion happens here.
            this.p.mMessageLeftPadding = left;
            this.p.mMessageTopPadding = top;
            this.p.mMessageRightPadding = right;
            this.p.mMessageBottomPadding = bottom;
            return this;
        }

        public Builder setMessageLineSpace(int space) {
            this.p.mMessageLineSpace = space;
            return this;
        }

        public Builder setMessageOne(int messageOneId) {
            this.p.mMessageStrOne = this.p.mContext.getText(messageOneId);
            return this;
        }

        public Builder setMessageOne(CharSequence messageOne) {
            this.p.mMessageStrOne = messageOne;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.p.mMessageGravity = messageGravity;
            return this;
        }

        /**
         * The argument order is height first, then width.
         */
        public Builder setDialogSize(int height, int width) {
            this.p.mDialogHeight = height;
            this.p.mDialogWidth = width;
            return this;
        }

        public Builder setMessageTitle(CharSequence messageTitle) {
            this.p.mMessageTitleStr = messageTitle;
            return this;
        }

        public Builder setMessageTitle(int messageTitleId) {
            this.p.mMessageTitleStr = this.p.mContext.getText(messageTitleId);
            return this;
        }

        /**
         * Copies the four display options onto params. The icon setters and the image setters
         * share this helper.
         */
        protected void setImageParams(final TXSimpleImageView.UIParams params, ImageView.ScaleType imageScaleType,
                                      int defImageId, ImageView.ScaleType defImageScaleType, boolean isDefNinePatch) {
            params.imageScaleType = imageScaleType;
            params.defaultImageResId = defImageId;
            params.defaultScaleType = defImageScaleType;
            params.isDefaultNinePatch = isDefNinePatch;
        }

        /**
         * Maps Android's button ids to slots: BUTTON_NEGATIVE fills the first, BUTTON_POSITIVE the
         * second, BUTTON_NEUTRAL the third. Any other id leaves the params unchanged but still
         * returns the builder. Example: setButton(BUTTON_POSITIVE, "OK", l) fills the second slot.
         */
        public Builder setButton(int nWhichButton, CharSequence textId, OnClickListener listener) {
            switch (nWhichButton) {
                case BUTTON_NEUTRAL:
                    this.p.mThirdButtonStr = textId;
                    this.p.mThirdButtonListener = listener;
                    break;
                case BUTTON_NEGATIVE:
                    this.p.mFirstButtonStr = textId;
                    this.p.mFirstButtonListener = listener;
                    break;
                case BUTTON_POSITIVE:
                    this.p.mSecondButtonStr = textId;
                    this.p.mSecondButtonListenr = listener;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * Same id-to-slot mapping as above, with the text resolved from the resource id first.
         */
        public Builder setButton(int nWhichButton, int textId, OnClickListener listener) {
            switch (nWhichButton) {
                case BUTTON_NEUTRAL:
                    this.p.mThirdButtonStr = this.p.mContext.getText(textId);
                    this.p.mThirdButtonListener = listener;
                    break;
                case BUTTON_NEGATIVE:
                    this.p.mFirstButtonStr = this.p.mContext.getText(textId);
                    this.p.mFirstButtonListener = listener;
                    break;
                case BUTTON_POSITIVE:
                    this.p.mSecondButtonStr = this.p.mContext.getText(textId);
                    this.p.mSecondButtonListenr = listener;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * The color, background and text-style setters use the same id-to-slot mapping and ignore
         * unknown ids.
         */
        public Builder setButtonColor(int nWhichButton, int colorId) {
            switch (nWhichButton) {
                case BUTTON_NEUTRAL:
                    this.p.mThirdButtonColorId = colorId;
                    break;
                case BUTTON_NEGATIVE:
                    this.p.mFirstButtonColorId = colorId;
                    break;
                case BUTTON_POSITIVE:
                    this.p.mSeconButtonColorId = colorId;
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder setButtonBackgroundColor(int nWhichButton, int colorId) {
            switch (nWhichButton) {
                case BUTTON_NEUTRAL:
                    this.p.mThirdButtonBackgroundColorId = colorId;
                    break;
                case BUTTON_NEGATIVE:
                    this.p.mFirstButtonBackgroundColorId = colorId;
                    break;
                case BUTTON_POSITIVE:
                    this.p.mSeconButtonBackgroundColorId = colorId;
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder setButtonTextStyle(int nWhichButton, int textStyle) {
            switch (nWhichButton) {
                case BUTTON_NEUTRAL:
                    this.p.mThirdButtonTextStyle = textStyle;
                    break;
                case BUTTON_NEGATIVE:
                    this.p.mFirstButtonTextStyle = textStyle;
                    break;
                case BUTTON_POSITIVE:
                    this.p.mSecondButtonTextStyle = textStyle;
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.p.mCanceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Only BOTTOM_IMAGE, LEFT_IMAGE, RIGHT_IMAGE and TOP_IMAGE are handled; TOP_OVER_IMAGE or
         * any other value changes nothing. A resource id and a Drawable go into separate fields,
         * so setting one does not clear the other.
         */
        public Builder setImage(int nWhichImage, int drawableId, DialogInterface.OnClickListener listener) {
            switch (nWhichImage) {
                case BOTTOM_IMAGE:
                    p.mBottomImageId = drawableId;
                    p.mBottomImageListener = listener;
                    break;
                case LEFT_IMAGE:
                    p.mLeftImageId = drawableId;
                    p.mLeftImageListener = listener;
                    break;
                case RIGHT_IMAGE:
                    p.mRightImageId = drawableId;
                    p.mRightImageListenr = listener;
                    break;
                case TOP_IMAGE:
                    p.mTopImageId = drawableId;
                    p.mTopImageListener = listener;
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder setImage(int nWhichImage, Drawable drawable, DialogInterface.OnClickListener listener) {
            switch (nWhichImage) {
                case BOTTOM_IMAGE:
                    p.mBottomDrawable = drawable;
                    p.mBottomImageListener = listener;
                    break;
                case LEFT_IMAGE:
                    p.mLeftDrawable = drawable;
                    p.mLeftImageListener = listener;
                    break;
                case RIGHT_IMAGE:
                    p.mRightDrawable = drawable;
                    p.mRightImageListenr = listener;
                    break;
                case TOP_IMAGE:
                    p.mTopDrawable = drawable;
                    p.mTopImageListener = listener;
                    break;
                default:
                    break;
            }
            return this;
        }

        /**
         * Besides the URL and listener, each handled slot gets a fresh UIParams, which replaces
         * earlier scale settings for that slot.
         */
        public Builder setImage(int nWhichImage, String url, DialogInterface.OnClickListener listener, ImageView.ScaleType imageScaleType,
                                int defImageId, ImageView.ScaleType defImageScaleType, boolean isDefNinePatch) {
            switch (nWhichImage) {
                case BOTTOM_IMAGE:
                    p.mBottomImageUrl = url;
                    p.mBottomImageListener = listener;
                    p.mBottomImageParams = new TXSimpleImageView.UIParams();
                    setImageParams(p.mBottomImageParams, imageScaleType, defImageId, defImageScaleType, isDefNinePatch);
                    break;
                case LEFT_IMAGE:
                    p.mLeftImageUrl = url;
                    p.mLeftImageListener = listener;
                    p.mLeftImageParams = new TXSimpleImageView.UIParams();
                    setImageParams(p.mLeftImageParams, imageScaleType, defImageId, defImageScaleType, isDefNinePatch);
                    break;
                case RIGHT_IMAGE:
                    p.mRightImageUrl = url;
                    p.mRightImageListenr = listener;
                    p.mRightImageParams = new TXSimpleImageView.UIParams();
                    setImageParams(p.mRightImageParams, imageScaleType, defImageId, defImageScaleType, isDefNinePatch);
                    break;
                case TOP_IMAGE:
                    p.mTopImageUrl = url;
                    p.mTopImageListener = listener;
                    p.mTopImageParams = new TXSimpleImageView.UIParams();
                    setImageParams(p.mTopImageParams, imageScaleType, defImageId, defImageScaleType, isDefNinePatch);
                    break;
                default:
                    break;
            }
            return this;
        }

        public Builder setImage(int nWhichImage, String url, DialogInterface.OnClickListener listener, ImageView.ScaleType imageScaleType,
                                int defImageId) {
            // The default image falls back to CENTER_CROP and is not nine-patch.
            return setImage(nWhichImage, url, listener, imageScaleType, defImageId, ImageView.ScaleType.CENTER_CROP, false);
        }

        public Builder setImage(int nWhichImage, String url, DialogInterface.OnClickListener listener, int defImageId) {
            // Both the loaded and the default image use CENTER_CROP.
            return setImage(nWhichImage, url, listener, ImageView.ScaleType.CENTER_CROP, defImageId, ImageView.ScaleType.CENTER_CROP, false);
        }

        public Builder setButtonOrientation(int buttonOrientation) {
            this.p.mButtonOrientation = buttonOrientation;
            return this;
        }

        /**
         * Clears the spacing flag, so spacing from an earlier five-argument call is ignored even
         * though those values stay in the params.
         */
        public Builder setCustomView(View customView) {
            this.p.mCustomView = customView;
            this.p.mViewSpacingSpecified = false;
            return this;
        }

        public Builder setCustomView(View customView, int spacingLeft, int spacingTop, int spacingRight, int spacingBottom) {
            this.p.mCustomView = customView;
            this.p.mViewSpacingSpecified = true;
            this.p.mViewSpacingLeft = spacingLeft;
            this.p.mViewSpacingTop = spacingTop;
            this.p.mViewSpacingRight = spacingRight;
            this.p.mViewSpacingBottom = spacingBottom;
            return this;
        }

        public Builder setImageSize(int whichImage, int width, int height) {
            // Delegates to the params, which decide how each image id is handled.
            this.p.setImageSize(whichImage, width, height);
            return this;
        }

        public Builder setDismissWhenBackPressed(boolean isDismissWhenBackPressed) {
            p.mIsDismissWhenBackPressed = isDismissWhenBackPressed;
            return this;
        }

        public Builder setDialogAlwaysVerticalStyle(boolean isAlwaysVertical) {
            p.mIsAlwaysVertical = isAlwaysVertical;
            return this;
        }

        public Builder setDismissWhenAppBackground(boolean isDismissWhenAppBackGround) {
            p.mIsDismissWhenAppBackGround = isDismissWhenAppBackGround;
            return this;
        }

        public Builder setOnViewPreparedListener(OnViewPreparedListener onViewPreparedListener) {
            p.mOnViewPreparedListener = onViewPreparedListener;
            return this;
        }

        public Builder setOnCancelListener(final OnCancelListener onCancelListener) {
            p.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
            p.mDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnShowListener(OnShowListener onShowListener) {
            p.mOnShowListener = onShowListener;
            return this;
        }

        public Builder setOnKeyListener(final OnKeyListener onKeyListener) {
            p.mOnKeyListener = onKeyListener;
            return this;
        }

        public Builder setPriority(int priority) {
            // The value is stored as given; GlobalDialogPriority offers named levels.
            p.mPrority = priority;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            p.mFullScreen = fullScreen;
            return this;
        }

        public Builder setImmersive(boolean immersive) {
            p.mImmersive = immersive;
            return this;
        }

        public CommonDialog create() {
            // The new dialog already has its controller from the constructor, so apply can run
            // right away.
            CommonDialog dialog = createDialog();
            p.apply(dialog.mController);
            // These four are assigned unconditionally, so a null in the params replaces any
            // listener the dialog set itself. The cancel and key listeners below are set only when
            // present.
            dialog.setCanceledOnTouchOutside(p.mCanceledOnTouchOutside);
            dialog.setOnDismissListener(p.mDismissListener);
            dialog.setOnViewPreparedListener(p.mOnViewPreparedListener);
            dialog.setOnShowListener(p.mOnShowListener);
            if (p.mOnCancelListener != null) {
                dialog.setOnCancelListener(p.mOnCancelListener);
            }
            if (p.mOnKeyListener != null) {
                dialog.setOnKeyListener(p.mOnKeyListener);
            }
            return dialog;
        }

        /**
         * Override point for subclasses. create() applies the params to whatever dialog this
         * returns.
         */
        protected CommonDialog createDialog() {
            return new CommonDialog(p.mContext);
        }

        public CommonDialog show() {
            CommonDialog dialog = create();
            dialog.show();
            // The show event is sent only from here. Calling show() directly on a dialog from
            // create() notifies no observers, while dismissal notifies them either way.
            CommonDialogObserver.getObservable().notifyChanged(dialog, CommonDialogObserver.DialogObserver.EVENT_DIALOG_SHOW);
            return dialog;
        }
    }

}

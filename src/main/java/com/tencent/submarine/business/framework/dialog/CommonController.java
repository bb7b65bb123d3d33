/*
 * Builds and runs the contents of a configurable dialog window. Callers store title, message,
 * button, image, icon and custom-view settings, either through the setters one by one or all at
 * once through CommonParams.apply. installContent then inflates the layout, sizes the window and
 * pushes the stored settings into the views. Most settings are read only during installContent, so
 * they must be set before it runs, though the text setters also update views that already exist.
 * Clicks on buttons and images send Message copies to ButtonHandler, which calls the caller's
 * DialogInterface.OnClickListener, and each click then queues a dismiss unless the keep flag is
 * set.
 */
package com.tencent.submarine.business.framework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.submarine.basic.basicapi.helper.DimenHelper;
import com.tencent.submarine.basic.basicapi.helper.TextViewUtils;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.business.framework.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Receives configuration changes from the RoundRelativeLayout content so that it can resize the
 * window; installContent registers it as that layout's listener.
 */
public class CommonController implements RoundRelativeLayout.OnConfigurationChangeListener {
    /**
     * Every view lookup in the setup methods goes through this window, so those lookups only work
     * after installContent has set its content view.
     */
    protected final Window mWindow;
    private Context mContext;
    private CommonDialogInterface mDialogInterface;
    private ButtonHandler mHandler;
    private View mCustomView;
    private FrameLayout customPanel;
    private TextView mTitleView;
    private ExpandableEllipsizeText mMessageView;
    private TextView mMessageViewOne;
    private Button mHorFirstButton;
    private Button mHorSecondButton;
    private Button mHorThirdButton;
    private Button mVerticalFirstButton;
    private Button mVerticalSecondButton;
    private Button mVerticalThirdButton;
    /**
     * Template messages for the three button slots and the four image slots. A click sends a fresh
     * copy, so each template can fire any number of times. A null template means a click only
     * dismisses (unless kept) and is reported.
     */
    private Message mFistButtonMsg;
    private Message mLeftImageMsg;
    private Message mRightImageMsg;
    private Message mTopImageMsg;
    private Message mBottomImageMsg;
    private Message mSecondButtonMsg;

    /**
     * When true, clicks on buttons and images no longer queue the dismiss message, so the dialog
     * stays open.
     */
    private boolean mIsKeep;
    private Message mThirdButtonMes;
    private CharSequence mFirstButtonStr;
    private CharSequence mSecondButtonStr;
    private CharSequence mThirdButtonStr;
    private int mFirstButtonColorId;
    private int mSeconButtonColorId;
    private int mThirdButtonColorId;
    private CharSequence mTitleStr;
    private CharSequence mMessageStr;
    private CharSequence mMessageStrOne;
    private int mMessageColorResId;
    private int mMessageLeftPadding;
    private int mMessageTopPadding;
    private int mMessageRightPadding;
    private int mMessageBottomPadding;
    private int mMessageLineSpace;
    private int mMessageGravity;
    private int mDialogGravity;

    private CharSequence mMessageTitleStr;
    private TextView mMessageTitleView;
    private String mTopImageUrl;
    private String mLeftImageUrl;
    private String mRightImageUrl;
    private String mBottomImageUrl;
    private TXSimpleImageView mTopImage;
    private TXSimpleImageView mLeftImage;
    private TXSimpleImageView mRightImage;
    private TXSimpleImageView mBottomImage;
    private Drawable mTopDrawable;
    private Drawable mLeftDrawable;
    private Drawable mRightDrawable;
    private Drawable mBottomDrawable;
    private TXSimpleImageView.UIParams mTopImageParams;
    private TXSimpleImageView.UIParams mLeftImageParams;
    private TXSimpleImageView.UIParams mRightImageParams;
    private TXSimpleImageView.UIParams mBottomImageParams;
    private int mTopImageId;
    private int mLeftImageId;
    private int mRightImageId;
    private int mBottomImageId;
    private TXSimpleImageView mIconImage;
    private int mRootBackgroundResId;
    private int mIconId;
    private TXSimpleImageView.UIParams mIconParams;
    private String mIconUrl;
    private Drawable mIconDrawable;

    private int mTopImageWidth;
    private int mLeftImageWidht;
    private int mRightImageWidht;
    private int mBottomImageWidht;


    private int mTopImageHeight;
    private int mLeftImageHeight;
    private int mRightImageHeight;
    private int mBottomImageHeight;


    private int mViewSpacingLeft;
    private int mViewSpacingTop;
    private int mViewSpacingRight;
    private int mViewSpacingBottom;
    /**
     * setupCustomView overwrites the custom view's padding with the four spacing values only when
     * this is true.
     */
    private boolean mViewSpacingSpecified = false;
    private boolean mIsCanceledOnTouchOutside;
    private boolean mIsDismissWhenBackPressed;
    private boolean mIsAlwaysVertical;
    private boolean mIsDismissWhenAppBackGround;
    /**
     * Sizes handed to configDialogWidth. -100 is the default marker from CommonParams; for the
     * width it becomes 320dp on screens wider than 360dp.
     */
    public int mDialogHeight;
    public int mDialogWidth;
    public boolean mFullScreen;
    public boolean mImmersive;



    private int mDialogBackgroundResId;
    private int mFirstButtonBackgroundColorId;
    private int mSeconButtonBackgroundColorId;
    private int mThirdtButtonBackgroundColorId;
    /**
     * The orientation when installContent ran and the latest orientation seen.
     * onConfigurationChanged compares against the latest one and skips changes that keep the same
     * orientation.
     */
    private int mCurrentOrientation;
    private int mInitOrientation;

    private int mFirstButtonTextStyle;
    private int mSecondButtonTextStyle;
    private int mThirdButtonTextStyle;
    /**
     * Value 1 selects the horizontal button row and any other value the vertical column, both in
     * setupButtons and in getButton.
     */
    private int mButtonOrientation = 1;


    /**
     * One click listener is shared by all buttons and clickable images. The horizontal and
     * vertical view of each button slot map to the same template, so a slot behaves the same in
     * either orientation.
     */
    View.OnClickListener mButtonHandler = new View.OnClickListener() {
        public void onClick(View v) {
            Message m = null;
            int id = v.getId();
            if (id == R.id.button1 || id == R.id.button1_ver) {
                if (mFistButtonMsg != null) {
                    m = Message.obtain(mFistButtonMsg);
                }
            } else if (id == R.id.button2 || id == R.id.button2_ver) {
                if (mSecondButtonMsg != null) {
                    m = Message.obtain(mSecondButtonMsg);
                }
            } else if (id == R.id.button3 || id == R.id.cancel_ver) {
                if (mThirdButtonMes != null) {
                    m = Message.obtain(mThirdButtonMes);
                }
            } else if (id == R.id.top_image) {
                if (mTopImageMsg != null) {
                    m = Message.obtain(mTopImageMsg);
                }
            } else if (id == R.id.left_image) {
                if (mLeftImageMsg != null) {
                    m = Message.obtain(mLeftImageMsg);
                }
            } else if (id == R.id.right_image) {
                if (mRightImageMsg != null) {
                    m = Message.obtain(mRightImageMsg);
                }
            } else if (id == R.id.bottom_image) {
                if (mBottomImageMsg != null) {
                    m = Message.obtain(mBottomImageMsg);
                }
            }
            // A message supplied by the caller may have no target handler, and such messages are
            // dropped. Messages built by setButton or setImage target mHandler and so reach
            // ButtonHandler.handleMessage.
            if (m != null && m.getTarget() != null) {
                m.sendToTarget();
            }
            // The dismiss goes through mHandler's queue. When the click message also targets
            // mHandler it is queued first, so the listener runs before the dialog is dismissed.
            if (!mIsKeep) {
                mHandler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, mDialogInterface)
                        .sendToTarget();
            }
            // Every click is reported to the event collector, whether or not a message was sent.
            EventCollector.getInstance().onViewClicked(v);
        }
    };

    /**
     * Only stores its arguments; nothing is inflated until installContent. Because the handler is
     * created here, clicks and dismisses are delivered on the looper of the thread that built the
     * controller.
     */
    public CommonController(Context context, CommonDialogInterface di, Window window) {
        this.mContext = context;
        this.mDialogInterface = di;
        this.mWindow = window;
        mHandler = new ButtonHandler(mDialogInterface);
    }

    /**
     * Must run once, after all settings are stored. This method reads the full-screen, immersive,
     * gravity, size and background settings, and setupView reads the rest.
     */
    public void installContent() {
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Inflates with the context from Config rather than mContext. Subclasses can supply
        // another layout through getResourceId, but it must still contain every id looked up
        // below.
        View dialogLayout = LayoutInflater.from(Config.getContext()).inflate(getResourceId(), null);
        View root = dialogLayout.findViewById(R.id.base_root_view);
        // A click on the root view dismisses only when cancel-on-touch-outside was set, and the
        // click is reported either way.
        root.setOnClickListener(v -> {
            if (mIsCanceledOnTouchOutside) {
                mDialogInterface.dismiss();
            }
            EventCollector.getInstance().onViewClicked(v);
        });
        // A resource id of 0 or less means "not set". The same convention holds for colors,
        // backgrounds and image ids throughout.
        if (mRootBackgroundResId > 0) {
            root.setBackgroundResource(mRootBackgroundResId);
        }
        if (mFullScreen) {
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mImmersive) {
            UIUtils.fullScreenImmersive(mWindow.getDecorView());
        }
        RoundRelativeLayout layout = dialogLayout.findViewById(R.id.layout_content);
        // Only END, START, BOTTOM and TOP add a rule. Any other positive gravity still replaces
        // the layout params with plain WRAP_CONTENT ones. Combined values such as TOP|START match
        // none of the four.
        if (mDialogGravity > 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (mDialogGravity == Gravity.END) {
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else if (mDialogGravity == Gravity.START) {
                params.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else if (mDialogGravity == Gravity.BOTTOM) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else if (mDialogGravity == Gravity.TOP) {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            layout.setLayoutParams(params);
        }
        // Registered before the layout is attached to the window, so a later rotation reaches
        // onConfigurationChanged.
        layout.setConfigurationChangeListener(this);
        configDialogWidth(layout);
        // From here on mWindow.findViewById can find the inflated views, and setupView depends on
        // that order.
        mWindow.setContentView(dialogLayout);
        // The orientation must be recorded before adjustWindowSize runs, because that method picks
        // its height source from it.
        mCurrentOrientation = mInitOrientation = mContext.getResources().getConfiguration().orientation;
        adjustWindowSize();
        setupView();
    }

    /**
     * Example: on a 1080px-wide screen at density 2.75, 360dp is 990px, so the wider branch
     * applies and a default width of -100 becomes 320dp, about 880px. An explicit width passes
     * through unchanged, and the height is passed as stored, including the -100 default.
     */
    protected void configDialogWidth(RoundRelativeLayout layout) {
        if (UIUtils.getScreenWidth(mContext) > DimenHelper.dp2px(360)) {
            // -100 is the default dialog size
            UIUtils.updateLayout(layout, mDialogWidth == -100 ? DimenHelper.dp2px(320) : mDialogWidth, mDialogHeight);
        } else {
            // On screens 360dp wide or narrower, the stored width is passed through as is,
            // including the -100 default.
            UIUtils.updateLayout(layout, mDialogWidth, mDialogHeight);
        }
    }

    protected int getResourceId() {
        return R.layout.tencent_live_dialog_layout;
    }

    /**
     * Stretches the window to the full screen width and centers it, while configDialogWidth sizes
     * the visible box inside it separately. Landscape takes its height from getScreenHeight and
     * every other orientation from getScreenRealHeight.
     */
    private void adjustWindowSize() {
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();
        layoutParams.width = UIUtils.getScreenWidth(mContext);
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = UIUtils.getScreenHeight(mContext);
        } else {
            layoutParams.height = UIUtils.getScreenRealHeight();
        }
        layoutParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(layoutParams);
    }

    /**
     * customPanel must be looked up before setupCustomView uses it. The message container is
     * always made visible, and the single message views inside it decide their own visibility in
     * setupContent.
     */
    private void setupView() {
        setupTitle((RelativeLayout) mWindow.findViewById(R.id.title_panel));
        ((LinearLayout) mWindow.findViewById(R.id.message_layout)).setVisibility(View.VISIBLE);
        customPanel = (FrameLayout) mWindow.findViewById(R.id.custom_panel);

        setupContent();
        setupCustomView();
        // When no button is visible, the window's setCloseOnTouchOutsideIfNotSet is invoked with
        // true by reflection. getMethod only finds public methods. If the lookup or the call
        // fails, the stack trace is printed and setup carries on.
        if (!setupButtons()) {
            try {
                Method method = mWindow.getClass().getMethod("setCloseOnTouchOutsideIfNotSet", boolean.class);
                try {
                    method.invoke(mWindow, true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A view without layout params is added at full width and wrapped height, and a view that
     * already has params keeps them. The panel is hidden when there is no custom view.
     */
    private void setupCustomView() {
        if (mCustomView != null) {
            if (mCustomView.getLayoutParams() == null) {
                customPanel.addView(mCustomView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                customPanel.addView(mCustomView);
            }
            if (mViewSpacingSpecified) {
                mCustomView.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            }
            customPanel.setVisibility(View.VISIBLE);
        } else {
            customPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Only one of the two button containers is filled and the other is hidden. The result tells
     * setupView whether any button is shown.
     */
    private boolean setupButtons() {
        boolean hasButtons;
        LinearLayout horBtn = (LinearLayout) mWindow.findViewById(R.id.hor_button_layout);
        LinearLayout verBtn = (LinearLayout) mWindow.findViewById(R.id.ver_button_layout);

        if (mButtonOrientation == 1) {
            //默认水平
            hasButtons = setupHorButtons(horBtn);
            verBtn.setVisibility(View.GONE);
        } else {
            hasButtons = setupVerButton(verBtn);
            horBtn.setVisibility(View.GONE);
        }
        return hasButtons;
    }

    /**
     * A slot is shown only when its text is non-empty, and its bit is ORed into whichButtons. For
     * example, texts for slots one and three only give 1|4 = 5, so the column shows. All texts
     * empty leave 0, which hides the column and returns false. Unlike the horizontal row, this
     * column also applies background colors.
     */
    private boolean setupVerButton(LinearLayout verBtn) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        mVerticalFirstButton = (Button) verBtn.findViewById(R.id.button1_ver);
        mVerticalSecondButton = (Button) verBtn.findViewById(R.id.button2_ver);
        mVerticalThirdButton = (Button) verBtn.findViewById(R.id.cancel_ver);

        //当第1个按钮显示时
        if (!TextUtils.isEmpty(mFirstButtonStr)) {
            mVerticalFirstButton.setText(mFirstButtonStr);
            // A color or background id of 0 or less leaves the layout's own styling untouched.
            if (mFirstButtonColorId > 0) {
                mVerticalFirstButton.setTextColor(mContext.getResources().getColor(mFirstButtonColorId));
            }
            if (mFirstButtonBackgroundColorId > 0) {
                mVerticalFirstButton.setBackgroundColor(mContext.getResources().getColor(mFirstButtonBackgroundColorId));
            }
            // CommonParams defaults the text style to -1, which skips this step. A value of 0 or
            // more is passed with a null typeface, so the style is applied to the default
            // typeface.
            if (mFirstButtonTextStyle >= 0) {
                mVerticalFirstButton.setTypeface(null, mFirstButtonTextStyle);
            }
            mVerticalFirstButton.setVisibility(View.VISIBLE);
            mVerticalFirstButton.setOnClickListener(mButtonHandler);
            // 用按位或将该按钮标记为显示
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        } else {
            mVerticalFirstButton.setVisibility(View.GONE);
        }

        //当第2个按钮显示时
        if (!TextUtils.isEmpty(mSecondButtonStr)) {
            // 用按位或将该按钮标记为显示
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
            mVerticalSecondButton.setText(mSecondButtonStr);
            if (mSeconButtonColorId > 0) {
                mVerticalSecondButton.setTextColor(mContext.getResources().getColor(mSeconButtonColorId));
            }
            if (mSeconButtonBackgroundColorId > 0) {
                mVerticalSecondButton.setBackgroundColor(mContext.getResources().getColor(mSeconButtonBackgroundColorId));
            }
            if (mSecondButtonTextStyle >= 0) {
                mVerticalSecondButton.setTypeface(null, mSecondButtonTextStyle);
            }
            mVerticalSecondButton.setVisibility(View.VISIBLE);
            mVerticalSecondButton.setOnClickListener(mButtonHandler);
        } else {
            mVerticalSecondButton.setVisibility(View.GONE);
        }

        //当第3个按钮显示时
        if (!TextUtils.isEmpty(mThirdButtonStr)) {
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
            mVerticalThirdButton.setText(mThirdButtonStr);
            if (mThirdButtonColorId > 0) {
                mVerticalThirdButton.setTextColor(mContext.getResources().getColor(mThirdButtonColorId));
            }
            if (mThirdtButtonBackgroundColorId > 0) {
                mVerticalThirdButton.setBackgroundColor(mContext.getResources().getColor(mThirdtButtonBackgroundColorId));
            }
            if (mThirdButtonTextStyle >= 0) {
                mVerticalThirdButton.setTypeface(null, mThirdButtonTextStyle);
            }
            mVerticalThirdButton.setVisibility(View.VISIBLE);
            mVerticalThirdButton.setOnClickListener(mButtonHandler);
        } else {
            mVerticalThirdButton.setVisibility(View.GONE);
        }

        // True when at least one slot is shown.
        if (whichButtons != 0) {
            verBtn.setVisibility(View.VISIBLE);
        } else {
            verBtn.setVisibility(View.GONE);
        }
        return whichButtons != 0;
    }

    /**
     * Uses the same visibility and bitmask rule as setupVerButton; for example, only the second
     * slot set gives 2 and the row shows. The background color ids are not read here.
     */
    private boolean setupHorButtons(LinearLayout horBtn) {
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        mHorFirstButton = (Button) horBtn.findViewById(R.id.button1);
        mHorSecondButton = (Button) horBtn.findViewById(R.id.button2);
        mHorThirdButton = (Button) horBtn.findViewById(R.id.button3);

        if (!TextUtils.isEmpty(mFirstButtonStr)) {
            mHorFirstButton.setText(mFirstButtonStr);
            mHorFirstButton.setVisibility(View.VISIBLE);
            if (mFirstButtonColorId > 0) {
                mHorFirstButton.setTextColor(mContext.getResources().getColor(mFirstButtonColorId));
            }
            if (mFirstButtonTextStyle >= 0) {
                mHorFirstButton.setTypeface(null, mFirstButtonTextStyle);
            }
            mHorFirstButton.setOnClickListener(mButtonHandler);
            // 用按位或将该按钮标记为显示
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        } else {
            mHorFirstButton.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSecondButtonStr)) {
            // 用按位或将该按钮标记为显示
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
            mHorSecondButton.setText(mSecondButtonStr);
            if (mSeconButtonColorId > 0) {
                mHorSecondButton.setTextColor(mContext.getResources().getColor(mSeconButtonColorId));
            }
            if (mSecondButtonTextStyle >= 0) {
                mHorSecondButton.setTypeface(null, mSecondButtonTextStyle);
            }
            mHorSecondButton.setVisibility(View.VISIBLE);
            mHorSecondButton.setOnClickListener(mButtonHandler);
        } else {
            mHorSecondButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mThirdButtonStr)) {
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
            mHorThirdButton.setText(mThirdButtonStr);
            if (mThirdButtonColorId > 0) {
                mHorThirdButton.setTextColor(mContext.getResources().getColor(mThirdButtonColorId));
            }
            if (mThirdButtonTextStyle >= 0) {
                mHorThirdButton.setTypeface(null, mThirdButtonTextStyle);
            }
            mHorThirdButton.setVisibility(View.VISIBLE);
            mHorThirdButton.setOnClickListener(mButtonHandler);
        } else {
            mHorThirdButton.setVisibility(View.GONE);
        }

        if (whichButtons != 0) {
            horBtn.setVisibility(View.VISIBLE);
        } else {
            horBtn.setVisibility(View.GONE);
        }
        return whichButtons != 0;
    }

    /**
     * Looks up the message, second message, message title and the four image views, then fills
     * each one from the stored settings. Views whose text is empty are hidden.
     */
    protected void setupContent() {
        mMessageView = (ExpandableEllipsizeText) mWindow.findViewById(R.id.message);
        mMessageViewOne = (TextView) mWindow.findViewById(R.id.message_one);
        mMessageTitleView = (TextView) mWindow.findViewById(R.id.message_title);
        mTopImage = (TXSimpleImageView) mWindow.findViewById(R.id.top_image);
        mLeftImage = (TXSimpleImageView) mWindow.findViewById(R.id.left_image);
        mRightImage = (TXSimpleImageView) mWindow.findViewById(R.id.right_image);
        mBottomImage = (TXSimpleImageView) mWindow.findViewById(R.id.bottom_image);
        // The color set through setRootColorResId goes onto the dialog_content group, while
        // setRootBackgroundResId targets the root view in installContent.
        if (mDialogBackgroundResId > 0) {
            ViewGroup dialogContent = mWindow.findViewById(R.id.dialog_content);
            dialogContent.setBackgroundResource(mDialogBackgroundResId);
        }
        if (!TextUtils.isEmpty(mMessageStr)) {
            mMessageView.setText(mMessageStr);
            if (mMessageColorResId > 0) {
                mMessageView.setTextColor(mContext.getResources().getColor(mMessageColorResId));
            }
            mMessageView.setVisibility(View.VISIBLE);
            mMessageView.setOneLineHGravity(Gravity.CENTER);
            int padding = AppUtils.dip2px(20);
            // Each padding field uses MSG_DEFAULT_PADDING (-1) to mean "use the default": 20dp for
            // left, right and bottom, and 0 for top. Example: with a title and only the top
            // padding set to 10, the padding becomes 20dp, 10, 20dp, 20dp.
            int leftPadding = mMessageLeftPadding == CommonParams.MSG_DEFAULT_PADDING ? padding : mMessageLeftPadding;
            int topPadding = mMessageTopPadding == CommonParams.MSG_DEFAULT_PADDING ? 0 : mMessageTopPadding;
            int rightPadding = mMessageRightPadding == CommonParams.MSG_DEFAULT_PADDING ? padding : mMessageRightPadding;
            int bottomPadding = mMessageBottomPadding == CommonParams.MSG_DEFAULT_PADDING ? padding : mMessageBottomPadding;

            // Without a title, the message is at least 80dp tall and its default top padding
            // becomes 20dp instead of 0, so all-default padding gives 20dp on every side.
            if (TextUtils.isEmpty(mTitleStr)) {
                mMessageView.setMinHeight(AppUtils.dip2px(80));
                topPadding = mMessageTopPadding == CommonParams.MSG_DEFAULT_PADDING ? padding : mMessageTopPadding;
            }
            mMessageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

            // A custom line spacing is added as extra pixels with a multiplier of 1.0, while the
            // -1 sentinel keeps the view's own spacing.
            if (mMessageLineSpace != CommonParams.MSG_DEFAULT_LINE_SPACE) {
                mMessageView.setLineSpacing(mMessageLineSpace, 1.0f);
            }
            // The one-line gravity was set to CENTER above. Any gravity other than the TOP|LEFT
            // default turns on forced centering and replaces that gravity.
            if (mMessageGravity != CommonParams.MSG_DEFAULT_GRAVITY) {
                mMessageView.setForceCenterGravitiy(true);
                mMessageView.setOneLineHGravity(mMessageGravity);
            }
        } else {
            mMessageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMessageStrOne)) {
            mMessageViewOne.setText(mMessageStrOne);
            mMessageViewOne.setVisibility(View.VISIBLE);
            // With a title present, the main message view's padding is reset to 20dp, 0, 20dp,
            // 20dp, replacing the values computed above, custom ones included.
            if (TextUtils.isEmpty(mTitleStr)) {
                mMessageViewOne.setMinHeight(AppUtils.dip2px(80));
            } else {
                mMessageView.setPadding(AppUtils.dip2px(20), 0, AppUtils.dip2px(20), AppUtils.dip2px(20));
            }
        } else {
            mMessageViewOne.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMessageTitleStr)) {
            mMessageTitleView.setVisibility(View.VISIBLE);
            mMessageTitleView.setText(mMessageTitleStr);
        } else {
            mMessageTitleView.setVisibility(View.GONE);
        }
        // Images are laid out last, after every text view is configured.
        setupImages();
    }

    protected void setupImages() {
        setupImage(mTopImage, mTopImageId, mTopDrawable, mTopImageUrl, mTopImageParams, mTopImageMsg, mTopImageWidth, mTopImageHeight);
        setupImage(mLeftImage, mLeftImageId, mLeftDrawable, mLeftImageUrl, mLeftImageParams, mLeftImageMsg, mLeftImageWidht, mLeftImageHeight);
        setupImage(mRightImage, mRightImageId, mRightDrawable, mRightImageUrl, mRightImageParams, mRightImageMsg, mRightImageWidht, mRightImageHeight);
        setupImage(mBottomImage, mBottomImageId, mBottomDrawable, mBottomImageUrl, mBottomImageParams, mBottomImageMsg, mBottomImageWidht, mBottomImageHeight);
    }

    /**
     * The source priority is resource id, then drawable, then URL with its params, and only the
     * first one present is used. When none is present (for example id 0, a null drawable and an
     * empty URL), the view is hidden and the method returns false. Width and height are written
     * only when the view already has layout params. The click listener is attached only when msg
     * is non-null.
     */
    protected boolean setupImage(TXSimpleImageView imageView, int id, Drawable drawable, String url, TXSimpleImageView.UIParams params, Message msg, int width, int height) {
        if (id <= 0 && drawable == null && TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);

            return false;
        } else {
            if (id > 0) {
                imageView.setImageResource(id);
            } else if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else if (!TextUtils.isEmpty(url)) {
                imageView.updateImageView(url, params);
            }

            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
                imageView.setLayoutParams(lp);
            }
            imageView.setVisibility(View.VISIBLE);
            if (msg != null) {
                imageView.setOnClickListener(mButtonHandler);
            }
        }
        return true;
    }

    /**
     * Hides the whole title panel when the title is empty, and the return value says whether a
     * title is shown.
     */
    private boolean setupTitle(RelativeLayout titleTemplate) {
        boolean hasTitle = true;
        mIconImage = (TXSimpleImageView) mWindow.findViewById(R.id.icon);

        if (TextUtils.isEmpty(mTitleStr)) {
            titleTemplate.setVisibility(View.GONE);
            hasTitle = false;
        } else {
            mTitleView = (TextView) mWindow.findViewById(R.id.title);
            // The title goes through setHTMLText, so markup in it is interpreted; setTitle later
            // uses plain setText instead.
            TextViewUtils.setHTMLText(mTitleView, String.valueOf(mTitleStr));
            int padding = DimenHelper.dp2px(15);
            // The icon is forced to 15dp square. The title gets 15dp side padding only when the
            // icon is actually shown.
            if (setupImage(mIconImage, mIconId, mIconDrawable, mIconUrl, mIconParams, null, padding, padding)) {
                mTitleView.setPadding(padding, 0, padding, 0);
            } else {
                mTitleView.setPadding(0, 0, 0, 0);
            }

            titleTemplate.setVisibility(View.VISIBLE);
        }

        return hasTitle;
    }

    public void setIsKeep(boolean isKeep) {
        mIsKeep = isKeep;
    }

    /**
     * Stores the title for installContent and, once the view exists, also updates its text.
     * Setting an empty title after installation does not hide the panel.
     */
    public void setTitle(CharSequence title) {
        mTitleStr = title;

        if (mTitleView != null) {
            mTitleView.setText(mTitleStr);
        }
    }

    public void setRootColorResId(int resId) {
        mDialogBackgroundResId = resId;
    }

    public void setDialogGravity(int gravity) {
        mDialogGravity = gravity;
    }

    public void setRootBackgroundResId(int resId) {
        mRootBackgroundResId = resId;
    }

    /**
     * Stores the text and updates the view if it exists; visibility, padding and color are decided
     * only in setupContent.
     */
    public void setMessage(CharSequence message) {
        mMessageStr = message;

        if (mMessageView != null) {
            mMessageView.setText(mMessageStr);
        }
    }

    public void setMessageColorId(int messageColorResId) {
        this.mMessageColorResId = messageColorResId;
    }

    public void setMessageOne(CharSequence message) {
        mMessageStrOne = message;

        if (mMessageViewOne != null) {
            mMessageViewOne.setText(mMessageStrOne);
        }
    }

    /**
     * Non-empty text is stored and shown at once if the view exists.
     */
    public void setMessageTitle(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            mMessageTitleStr = message;

            if (mMessageTitleView != null) {
                mMessageTitleView.setVisibility(View.VISIBLE);
                mMessageTitleView.setText(mMessageTitleStr);
            }
        } else {
            // Empty text only hides an existing view and leaves the stored text in place, so a
            // later setupContent would still show the old text.
            if (mMessageTitleView != null) {
                mMessageTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * BUTTON_NEGATIVE fills the first slot, BUTTON_POSITIVE the second and BUTTON_NEUTRAL the
     * third, and any other value throws. Calling again for a slot replaces its text and message.
     * Changes take effect only if made before installContent.
     */
    public void setButton(final int whichButton, final CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {
        // The listener is wrapped in a message on mHandler whose what is the button constant and
        // whose obj is the listener, which is exactly what ButtonHandler casts back. An explicit
        // msg takes precedence, and the listener is then ignored.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                mFirstButtonStr = text;
                mFistButtonMsg = msg;
                break;

            case DialogInterface.BUTTON_POSITIVE:
                mSecondButtonStr = text;
                mSecondButtonMsg = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mThirdButtonStr = text;
                mThirdButtonMes = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Wraps the listener the same way as setButton, with the image selector as the message's what.
     * An unknown selector is ignored silently instead of throwing.
     */
    public void setImage(final int which, final int imageId,
                         final Drawable imageDrawable, final String imageUrl, TXSimpleImageView.UIParams uiParams, final DialogInterface.OnClickListener listener, Message msg) {

        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(which, listener);
        }

        switch (which) {
            case CommonDialogInterface.TOP_IMAGE:
                mTopImageId = imageId;
                mTopDrawable = imageDrawable;
                mTopImageParams = uiParams;
                mTopImageUrl = imageUrl;
                mTopImageMsg = msg;
                break;
            case CommonDialogInterface.LEFT_IMAGE:
                mLeftImageId = imageId;
                mLeftDrawable = imageDrawable;
                mLeftImageParams = uiParams;
                mLeftImageUrl = imageUrl;
                mLeftImageMsg = msg;
                break;
            case CommonDialogInterface.RIGHT_IMAGE:
                mRightImageId = imageId;
                mRightDrawable = imageDrawable;
                mRightImageParams = uiParams;
                mRightImageUrl = imageUrl;
                mRightImageMsg = msg;
                break;
            case CommonDialogInterface.BOTTOM_IMAGE:
                mBottomImageId = imageId;
                mBottomDrawable = imageDrawable;
                mBottomImageParams = uiParams;
                mBottomImageUrl = imageUrl;
                mBottomImageMsg = msg;
                break;
            default:
                break;

        }
    }

    /**
     * Stored for setupTitle, which shows the icon only alongside a non-empty title and uses the
     * same id, drawable, then URL priority as the other images.
     */
    public void setIcon(int iconId, Drawable iconDrawable, String iconUrl, TXSimpleImageView.UIParams params) {
        mIconId = iconId;
        mIconDrawable = iconDrawable;
        mIconUrl = iconUrl;
        mIconParams = params;
    }

    /**
     * Uses the same slot mapping as setButton. The color is read only in the setup methods, so it
     * has no effect after installContent.
     */
    public void setButtonColor(int whichButton, int colorId) {
        switch (whichButton) {
            case DialogInterface.BUTTON_NEGATIVE:
                mFirstButtonColorId = colorId;
                break;
            case DialogInterface.BUTTON_POSITIVE:
                mSeconButtonColorId = colorId;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mThirdButtonColorId = colorId;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Returning true consumes the back key so that it does not dismiss the dialog, while false
     * leaves the event to the caller. Only the back key is handled here.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!mIsDismissWhenBackPressed && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public boolean isIsDismissWhenAppBackGround() {
        return mIsDismissWhenAppBackGround;
    }

    public void setDismissWhenAppBackGround(boolean mIsDismissWhenAppBackGround) {
        this.mIsDismissWhenAppBackGround = mIsDismissWhenAppBackGround;
    }

    public void setCanceledOnTouchOutside(boolean mIsCanceledOnTouchOutside) {
        this.mIsCanceledOnTouchOutside = mIsCanceledOnTouchOutside;
    }

    public void setIsDismissWhenBackPressed(boolean mIsDismissWhenBackPressed) {
        this.mIsDismissWhenBackPressed = mIsDismissWhenBackPressed;
    }

    public void setIsAlwaysVertical(boolean mIsAlwaysVertical) {
        this.mIsAlwaysVertical = mIsAlwaysVertical;
    }

    /**
     * Returns the buttons of the row or column chosen by mButtonOrientation. These are null before
     * installContent, and a slot whose text was empty is still returned, just hidden.
     */
    public Button getButton(int whichButton) {
        if (mButtonOrientation == 1) {
            switch (whichButton) {
                case DialogInterface.BUTTON_NEGATIVE:
                    return mHorFirstButton;
                case DialogInterface.BUTTON_POSITIVE:
                    return mHorSecondButton;
                case DialogInterface.BUTTON_NEUTRAL:
                    return mHorThirdButton;
                default:
                    return null;
            }
        } else {
            switch (whichButton) {
                case DialogInterface.BUTTON_NEGATIVE:
                    return mVerticalFirstButton;
                case DialogInterface.BUTTON_POSITIVE:
                    return mVerticalSecondButton;
                case DialogInterface.BUTTON_NEUTRAL:
                    return mVerticalThirdButton;
                default:
                    return null;
            }
        }

    }

    public TXSimpleImageView getIconView() {
        return mIconImage;
    }

    /**
     * Returns null before setupContent has looked up the views, and for an unknown selector.
     */
    public TXSimpleImageView getImageView(int which) {
        switch (which) {
            case CommonDialogInterface.TOP_IMAGE:

                return mTopImage;
            case CommonDialogInterface.LEFT_IMAGE:
                return mLeftImage;
            case CommonDialogInterface.RIGHT_IMAGE:
                return mRightImage;
            case CommonDialogInterface.BOTTOM_IMAGE:
                return mBottomImage;
            default:
                return null;
        }
    }

    /**
     * Unlike setImage, an unknown selector throws. setupImage writes these sizes as layout params,
     * so -1 acts as MATCH_PARENT there.
     */
    public void setImageSize(int which, int width, int height) {
        switch (which) {
            case CommonDialogInterface.TOP_IMAGE:
                mTopImageWidth = width;
                mTopImageHeight = height;
                break;
            case CommonDialogInterface.LEFT_IMAGE:
                mLeftImageWidht = width;
                mLeftImageHeight = height;
                break;
            case CommonDialogInterface.RIGHT_IMAGE:
                mRightImageWidht = width;
                mRightImageHeight = height;
                break;
            case CommonDialogInterface.BOTTOM_IMAGE:
                mBottomImageWidht = width;
                mBottomImageHeight = height;
                break;
            default:
                throw new IllegalArgumentException("iamge not exist");
        }
    }

    /**
     * Clears the spacing flag, so padding given to an earlier call of the other overload is no
     * longer applied. Both overloads must be called before installContent.
     */
    public void setCustomView(View view) {
        mCustomView = view;
        mViewSpacingSpecified = false;
    }

    /**
     * setupCustomView applies these four values as the custom view's padding, replacing its own.
     */
    public void setCustomView(View view, int viewSpacingLeft, int viewSpacingTop,
                              int viewSpacingRight, int viewSpacingBottom) {
        mCustomView = view;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = viewSpacingLeft;
        mViewSpacingTop = viewSpacingTop;
        mViewSpacingRight = viewSpacingRight;
        mViewSpacingBottom = viewSpacingBottom;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public ExpandableEllipsizeText getMessageView() {
        return mMessageView;
    }

    /**
     * Acts only on a real orientation change. When the initial orientation was not landscape, the
     * window is first resized using the old orientation, then once more after the stored
     * orientation is updated, and the last call decides the height source.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mCurrentOrientation != newConfig.orientation) {
            if (mInitOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                adjustWindowSize();
            }
            mCurrentOrientation = newConfig.orientation;
            adjustWindowSize();
        }
    }

    /**
     * This is a helper class to create a custom Dialog.
     */
    public static class CommonParams {
        /**
         * setupContent compares against these sentinels, where the TOP|LEFT gravity and the -1
         * padding and line spacing mean "use the default". The two -1 values are static but not
         * final, so changing either one changes the sentinel for every dialog.
         */
        public static final int MSG_DEFAULT_GRAVITY = Gravity.TOP | Gravity.LEFT;
        public static int MSG_DEFAULT_PADDING = -1;
        public static int MSG_DEFAULT_LINE_SPACE = -1;
        public final Context mContext;
        public int mThirdButtonColorId;
        public DialogInterface.OnClickListener mThirdButtonListener;
        public CharSequence mThirdButtonStr;
        public CharSequence mTitleStr;
        public CharSequence mMessageStr;
        public CharSequence mMessageStrOne;
        public DialogInterface.OnClickListener mLeftImageListener;
        public Drawable mTopDrawable;
        public Drawable mLeftDrawable;
        public Drawable mRightDrawable;
        public Drawable mBottomDrawable;
        public Drawable mIconDrawable;
        public int mRootColorResId;
        public int mDialogGravity;
        public int mRootBackgroundResId;
        public int mMessageColorResId;
        public int mTopImageId;
        public int mLeftImageId;
        public int mRightImageId;


        public DialogInterface.OnClickListener mSecondButtonListenr;
        public int mFirstButtonColorId;


        public int mBottomImageId;
        public int mIconId;

        public int mSeconButtonColorId;

        /**
         * -1 leaves each button's typeface untouched in the setup methods.
         */
        public int mThirdButtonTextStyle = -1;
        public int mSecondButtonTextStyle = -1;
        public int mFirstButtonTextStyle = -1;

        public int mRightImageHeight;
        public int mLeftImageHeight;
        public int mBottomImageHeight;
        public int mTopImageHeight;

        public int mTopImageWidth;
        public int mLeftImageWidht;
        public int mRightImageWidht;
        public int mBottomImageWidht;
        public View mCustomView;
        public CharSequence mMessageTitleStr;
        public int mViewSpacingLeft;
        public int mViewSpacingTop;
        public int mViewSpacingBottom;
        public int mViewSpacingRight;
        public boolean mViewSpacingSpecified = false;
        public boolean mIsDismissWhenBackPressed = false;
        public boolean mIsAlwaysVertical = false;
        public boolean mIsDismissWhenAppBackGround;
        public String mTopImageUrl;
        public String mLeftImageUrl;
        public String mRightImageUrl;
        public String mBottomImageUrl;
        public boolean mIsKeep;
        public CharSequence mFirstButtonStr;
        public CharSequence mSecondButtonStr;
        public int mFirstButtonBackgroundColorId;
        public int mSeconButtonBackgroundColorId;
        public int mThirdButtonBackgroundColorId;
        public TXSimpleImageView.UIParams mTopImageParams;
        public TXSimpleImageView.UIParams mLeftImageParams;
        public TXSimpleImageView.UIParams mRightImageParams;
        public TXSimpleImageView.UIParams mBottomImageParams;
        public TXSimpleImageView.UIParams mIconParams;
        public String mIconUrl;
        public int mMessageLeftPadding;
        public int mMessageTopPadding;
        public int mMessageRightPadding;
        public int mMessageBottomPadding;
        public int mMessageLineSpace;
        public int mMessageGravity;
        public boolean mCanceledOnTouchOutside;
        public DialogInterface.OnDismissListener mDismissListener;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CommonDialogInterface.OnViewPreparedListener mOnViewPreparedListener;
        public DialogInterface.OnClickListener mRightImageListenr;
        public DialogInterface.OnClickListener mTopImageListener;
        public DialogInterface.OnClickListener mBottomImageListener;
        /**
         * Copied to the controller by apply; 1 means the horizontal button row.
         */
        public int mButtonOrientation = 1;
        public DialogInterface.OnClickListener mFirstButtonListener;
        public boolean mFullScreen;
        public boolean mImmersive;
        public int mDialogWidth;
        public int mDialogHeight;
        public int mPrority = 0;
        public DialogInterface.OnShowListener mOnShowListener;

        /**
         * Images default to 85dp tall. Top and bottom images default to -1 wide, which means
         * MATCH_PARENT once applied as layout params, and left and right images to 70dp wide.
         * Message paddings and line spacing start at the -1 sentinel, and the dialog size at -100.
         */
        public CommonParams(Context context) {
            mContext = context;
            mRightImageHeight = mLeftImageHeight = mBottomImageHeight = mTopImageHeight = DimenHelper.dp2px(85);
            mBottomImageWidht = mTopImageWidth = -1;
            mLeftImageWidht = mRightImageWidht = DimenHelper.dp2px(70);
            mMessageBottomPadding = mMessageRightPadding = mMessageTopPadding = mMessageLeftPadding = MSG_DEFAULT_PADDING;
            mMessageLineSpace = MSG_DEFAULT_LINE_SPACE;
            mMessageGravity = MSG_DEFAULT_GRAVITY;
            // -100 is the default dialog size
            mDialogWidth = mDialogHeight = -100;
        }

        /**
         * Non-positive values are ignored and the -100 default stays; for example,
         * setDialogSize(600, 0) sets only the width.
         */
        public void setDialogSize(int width, int height) {
            if (width > 0) {
                mDialogWidth = width;
            }
            if (height > 0) {
                mDialogHeight = height;
            }
        }

        /**
         * Unknown selectors are ignored here. The stored sizes reach the controller later through
         * applyImageSize.
         */
        public void setImageSize(int which, int width, int height) {
            switch (which) {
                case CommonDialogInterface.TOP_IMAGE:
                    mTopImageWidth = width;
                    mTopImageHeight = height;
                    break;
                case CommonDialogInterface.LEFT_IMAGE:
                    mLeftImageWidht = width;
                    mLeftImageHeight = height;
                    break;
                case CommonDialogInterface.RIGHT_IMAGE:
                    mRightImageWidht = width;
                    mRightImageHeight = height;
                    break;
                case CommonDialogInterface.BOTTOM_IMAGE:
                    mBottomImageWidht = width;
                    mBottomImageHeight = height;
                    break;
                default:
                    break;
            }
        }


        /**
         * Copies every stored setting into the controller and must run before installContent,
         * which reads them. Text and positive ids are copied only when set, so otherwise the
         * controller keeps its own values. Most other fields are written directly instead of
         * through the setters. A button with text but no listener still dismisses on click unless
         * keep is set.
         */
        public void apply(CommonController dialog) {
            if (!TextUtils.isEmpty(mTitleStr)) {
                dialog.setTitle(mTitleStr);
            }
            // The icon is always copied, even when all its sources are empty; setupImage then
            // hides it.
            dialog.setIcon(mIconId, mIconDrawable, mIconUrl, mIconParams);

            if (!TextUtils.isEmpty(mMessageStr)) {
                dialog.setMessage(mMessageStr);
                dialog.setMessageColorId(mMessageColorResId);
            }

            if (mRootColorResId > 0) {
                dialog.setRootColorResId(mRootColorResId);
            }
            if (mRootBackgroundResId > 0) {
                dialog.setRootBackgroundResId(mRootBackgroundResId);
            }
            if (mDialogGravity > 0) {
                dialog.setDialogGravity(mDialogGravity);
            }

            if (!TextUtils.isEmpty(mMessageStrOne)) {
                dialog.setMessageOne(mMessageStrOne);
            }

            if (!TextUtils.isEmpty(mMessageTitleStr)) {
                dialog.setMessageTitle(mMessageTitleStr);
            }
            // The listener may be null, and setButton then stores a null message for the slot.
            if (!TextUtils.isEmpty(mFirstButtonStr)) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mFirstButtonStr, mFirstButtonListener, null);
            }
            if (!TextUtils.isEmpty(mSecondButtonStr)) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mSecondButtonStr, mSecondButtonListenr, null);
            }
            if (!TextUtils.isEmpty(mThirdButtonStr)) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mThirdButtonStr, mThirdButtonListener, null);
            }

            // Image sizes are copied before the image sources, and both steps use the same
            // selector literals.
            applyImageSize(dialog);

            // As a nested class, CommonParams can write the controller's private fields directly.
            dialog.mIsKeep = mIsKeep;
            // Custom view support
            dialog.mCustomView = mCustomView;
            dialog.mViewSpacingSpecified = mViewSpacingSpecified;
            dialog.mViewSpacingLeft = mViewSpacingLeft;
            dialog.mViewSpacingRight = mViewSpacingRight;
            dialog.mViewSpacingTop = mViewSpacingTop;
            dialog.mViewSpacingBottom = mViewSpacingBottom;
            dialog.mButtonOrientation = mButtonOrientation;

            // Both color kinds are copied as they stand; the setup methods skip any id of 0 or
            // less.
            dialog.mThirdButtonColorId = mThirdButtonColorId;
            dialog.mFirstButtonColorId = mFirstButtonColorId;
            dialog.mSeconButtonColorId = mSeconButtonColorId;
            dialog.mFirstButtonBackgroundColorId = mFirstButtonBackgroundColorId;
            dialog.mSeconButtonBackgroundColorId = mSeconButtonBackgroundColorId;
            dialog.mThirdtButtonBackgroundColorId = mThirdButtonBackgroundColorId;

            dialog.mThirdButtonTextStyle = mThirdButtonTextStyle;
            dialog.mSecondButtonTextStyle = mSecondButtonTextStyle;
            dialog.mFirstButtonTextStyle = mFirstButtonTextStyle;

            dialog.setDismissWhenAppBackGround(mIsDismissWhenAppBackGround);
            dialog.setIsDismissWhenBackPressed(mIsDismissWhenBackPressed);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setIsAlwaysVertical(mIsAlwaysVertical);

            // Each literal is passed as setImage's which selector and picks a slot in its switch;
            // setImage ignores a value outside its cases.
            dialog.setImage(-4, mTopImageId, mTopDrawable, mTopImageUrl, mTopImageParams, mTopImageListener, null);
            dialog.setImage(-7, mBottomImageId, mBottomDrawable, mBottomImageUrl, mBottomImageParams, mBottomImageListener, null);
            dialog.setImage(-5, mLeftImageId, mLeftDrawable, mLeftImageUrl, mLeftImageParams, mLeftImageListener, null);
            dialog.setImage(-6, mRightImageId, mRightDrawable, mRightImageUrl, mRightImageParams, mRightImageListenr, null);
            // The -1 sentinels are copied as they stand, and setupContent turns them into default
            // padding, line spacing and gravity.
            dialog.mMessageLeftPadding = mMessageLeftPadding;
            dialog.mMessageTopPadding = mMessageTopPadding;
            dialog.mMessageRightPadding = mMessageRightPadding;
            dialog.mMessageBottomPadding = mMessageBottomPadding;
            dialog.mMessageLineSpace = mMessageLineSpace;
            dialog.mMessageGravity = mMessageGravity;
            dialog.mDialogHeight = mDialogHeight;
            dialog.mDialogWidth = mDialogWidth;
            dialog.mFullScreen = mFullScreen;
            dialog.mImmersive = mImmersive;
        }

        /**
         * The same literals go to the controller's setImageSize, which throws
         * IllegalArgumentException for any value outside its cases.
         */
        protected void applyImageSize(CommonController dialog) {
            dialog.setImageSize(-4, mTopImageWidth, mTopImageHeight);
            dialog.setImageSize(-5, mLeftImageWidht, mLeftImageHeight);
            dialog.setImageSize(-6, mRightImageWidht, mRightImageHeight);
            dialog.setImageSize(-7, mBottomImageWidht, mBottomImageHeight);
        }
    }


    /**
     * A static class that holds the dialog only through a weak reference, so queued messages do
     * not keep the dialog alive through this handler.
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * The reference may be cleared by garbage collection, and listeners then receive null as
         * the dialog.
         */
        private WeakReference<CommonDialogInterface> mDialog;

        public ButtonHandler(CommonDialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // In the click cases, obj must be the OnClickListener stored by setButton or setImage;
            // a caller-supplied message with one of these codes and another obj type fails the
            // cast. DialogInterface's button constants are negative, so they never clash with
            // MSG_DISMISS_DIALOG.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                case CommonDialogInterface.TOP_IMAGE:
                case CommonDialogInterface.BOTTOM_IMAGE:
                case CommonDialogInterface.LEFT_IMAGE:
                case CommonDialogInterface.RIGHT_IMAGE:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(),
                            msg.what);
                    break;

                // Here obj is the dialog interface itself, held strongly by the message, so the
                // dismiss works even after the weak reference is cleared.
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

}

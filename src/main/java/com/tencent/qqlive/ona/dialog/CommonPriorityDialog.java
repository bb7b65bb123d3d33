/*
 * Makes alert dialogs that carry a non-default priority arbitrate among themselves when shown. A
 * new dialog is skipped if a higher-priority one is already on screen, and lower-priority ones are
 * dismissed before it appears. A static list of weak references records the prioritized dialogs
 * that have been shown, and hasDialogShowing reads that list. Each instance puts its own dismiss,
 * cancel and show listeners on the superclass at construction, and the public setters only store
 * the caller's listener. The internal dismiss and cancel listeners prune the list before passing
 * the call on to the caller's listener.
 */
package com.tencent.qqlive.ona.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.tencent.qqlive.module.videoreport.inject.dialog.ReportAlertDialog;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.qqlive.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommonPriorityDialog extends ReportAlertDialog implements DialogInterface {

    private static final String TAG = "CommonPriorityDialog";
	/** 默认的优先级，通过dialog.setPriority设置 */
	public static final int PRIORITY_DEFAULT = 0;
	public static final int PRIORITY_HIGH_RAIL = 1;
	/** 联通免流 */
	public static final int PRIORITY_UNICOM_FREE = 2;
	/** 主题展示 */
	public static final int PRIORITY_STAR_THEME = 3;
	/** 3G下载提示 */
	public static final int PRIORITY_3G_DOWNLOAD = 4;
	/** 非强制应用升级 */
	public static final int PRIORITY_APP_UPDATE = 5;
	/** 升级指引 */
	public static final int PRIORITY_UPGRADE_GUIDE = 6;
	/** 隐私协议 */
	public static final int PRIORITY_PIIVATE_PROTOCOL = 7;
	/** 强制升级 */
	public static final int PRIORITY_FORCE_APP_UPDATE = 8;
	private DialogInterface.OnCancelListener onCancelListener;
	private DialogInterface.OnDismissListener onDismissListener;
	private DialogInterface.OnShowListener onShowListener;

	/**
	 * Compared numerically in show(), where a larger value outranks a smaller one;
	 * PRIORITY_DEFAULT (0) opts the dialog out of the ranking and the list altogether.
	 */
	private int priority = PRIORITY_DEFAULT;

	/** 此变量用于跟踪 */
	private DismissListener mSuperDismissListener = new DismissListener(this);
	private CancelListener mSuperCancelListener = new CancelListener(this);
	private ShowListener mSuperShowListener = new ShowListener(this);
	/**
	 * Shared by every instance. It holds only prioritized dialogs that reached super.show, and
	 * holds them weakly so the list alone does not keep a dialog reachable.
	 */
	private static final List<WeakReference<CommonPriorityDialog>> SHOWING_DIALOG_LIST
			= new ArrayList<WeakReference<CommonPriorityDialog>>();

	protected CommonPriorityDialog(Context context) {
		super(context);
		setSuperListener();
	}
	protected CommonPriorityDialog(Context context, int theme) {
		super(context, theme);
		setSuperListener();
	}

	protected CommonPriorityDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setSuperListener();
	}

	/**
	 * Calls the super setters directly, because this class overrides them to only store the
	 * caller's listener; going through the overrides would never register the internal listeners.
	 */
	private void setSuperListener() {
		super.setOnDismissListener(mSuperDismissListener);
		super.setOnCancelListener(mSuperCancelListener);
		super.setOnShowListener(mSuperShowListener);
	}

	/**
	 * 从dialog列表中删除，点击关闭或者BACK_KEY时
	 */
	private static void removeFromShowingDialogList(DialogInterface dialog) {
		if(SHOWING_DIALOG_LIST.size() > 0) {
			Iterator<WeakReference<CommonPriorityDialog>> iterator = SHOWING_DIALOG_LIST.iterator();
			while (iterator.hasNext()) {
				CommonPriorityDialog commonPriorityDialog = iterator.next().get();
				// Removes every entry equal to the given dialog and every entry whose dialog has
				// been collected. Stale references are therefore pruned on each dismiss or cancel;
				// for example, entries [A, collected, B] with dialog A leave only [B].
				if(commonPriorityDialog != null && !commonPriorityDialog.equals(dialog)) {
					continue;
				}
				iterator.remove();
			}
			QQLiveLog.i(TAG, "remove showingDialog = " + (dialog == null?"":dialog.getClass().getSimpleName()) + ", size = " + SHOWING_DIALOG_LIST.size());
		}
	}
	/**
	 * Forwards to the listener stored by setOnDismissListener; with none set, the internal
	 * listener's call ends here, and onCancel and onShow below behave the same way.
	 */
	private void onDismiss(DialogInterface dialog) {
		if(onDismissListener != null) {
			onDismissListener.onDismiss(dialog);
		}
	}
	private void onCancel(DialogInterface dialog) {
		if(onCancelListener != null) {
			onCancelListener.onCancel(dialog);
		}
	}

	private void onShow(DialogInterface dialog) {
		if(onShowListener != null) {
			onShowListener.onShow(dialog);
		}
	}

	/**
	 * 判断当前是否有弹窗显示的接口
	 * */
	public static boolean hasDialogShowing() {
		if(Utils.isEmpty(SHOWING_DIALOG_LIST)) {
			return false;
		}
		// Returns true as soon as one entry still refers to a live dialog. Default-priority
		// dialogs are never added to the list, so they are never reported here.
		for(WeakReference<CommonPriorityDialog> temp: SHOWING_DIALOG_LIST) {
			if(temp != null && temp.get() != null) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		// Stores the listener instead of handing it to the superclass, so the internal listener
		// installed in the constructor stays in place and calls this one; the cancel and show
		// setters below work the same way.
		onDismissListener = listener;
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		onCancelListener = listener;
	}

	@Override
	public void setOnShowListener(DialogInterface.OnShowListener listener) {
		onShowListener = listener;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void show() {
		try {
			// Unwraps one level of ContextWrapper so that the Activity behind a wrapping context
			// is what gets checked. If the result is not an Activity, or that Activity is
			// finishing, show returns silently.
			Context context = getContext();
			if(context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if(!(context instanceof Activity) || ((Activity) context).isFinishing()) {
				return;
			}
			// Default-priority dialogs show directly: they are neither blocked nor dismissed by
			// others, and they are not tracked in the list.
			if(priority == PRIORITY_DEFAULT) {
				super.show();
			} else if(SHOWING_DIALOG_LIST == null) {
				return;
			} else {
				if (SHOWING_DIALOG_LIST.size() > 0) {
					//如果列表中有优先级高于当前的，则不显示；列表中优先级低于当前的弹窗则关闭
					for (WeakReference<CommonPriorityDialog> temp : SHOWING_DIALOG_LIST) {
						CommonPriorityDialog commonPriorityDialog = temp.get();
						if (commonPriorityDialog == null) {
							continue;
						}
						QQLiveLog.i(TAG, "I showingDialog priority=" + commonPriorityDialog.priority + ";this priority=" + priority);
						// Ties neither block nor dismiss. With a showing dialog of priority 5, a
						// new dialog of 3 returns here, a new one of 5 shows beside it, and a new
						// one of 8 dismisses it in the second loop.
						if (priority < commonPriorityDialog.priority) {
							QQLiveLog.i(TAG, "not show showingDialog");
							return;
						}
					}
					// This second pass runs only when the first found no higher-priority dialog,
					// so nothing is dismissed for a newcomer that then fails to show.
					for (WeakReference<CommonPriorityDialog> temp : SHOWING_DIALOG_LIST) {
						CommonPriorityDialog commonPriorityDialog = temp.get();
						if (commonPriorityDialog == null) {
							continue;
						}
						QQLiveLog.i(TAG, "II showingDialog priority=" + commonPriorityDialog.priority + ";this priority=" + priority);
						if (priority > commonPriorityDialog.priority) {
							QQLiveLog.i(TAG, "dismiss showingDialog");
							commonPriorityDialog.dismiss();
						}
					}
				}
				// The entry is added before super.show, so it already exists if showing throws;
				// the catch block below then takes it out again.
				SHOWING_DIALOG_LIST.add(new WeakReference<CommonPriorityDialog>(this));
				super.show();
			}
		} catch (Exception e) {
			// Any failure is only logged, and an entry for a dialog that is not showing is
			// dropped; the caller gets no signal that nothing was shown.
			if (!isShowing()) {
				removeFromShowingDialogList(this);
			}
			QQLiveLog.i(TAG, e.toString());
		}
	}

	@Override
	public void dismiss() {
        try {
            // Applies the same one-level unwrap as show, but it only requires an Activity that is
            // showing the dialog, not one that is still running.
            Context context = getContext();
            if(context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
			// If the dialog is not showing, super.dismiss is not called. In that case the dismiss
			// listener does not run and the list entry stays until its referent is collected.
			if(context instanceof Activity && isShowing()) {
			    super.dismiss();
			}
        } catch (Exception e) {
            QQLiveLog.i("DialogException", e, "dismissDialog");
        }
	}

	/**
	 * Holds the dialog weakly. On dismiss it first removes the dialog from the shared list, then
	 * passes the outer dialog, not the callback argument, to the caller's listener.
	 */
	private static class DismissListener implements DialogInterface.OnDismissListener {
		private WeakReference<CommonPriorityDialog> mDialogReference;
		public DismissListener(CommonPriorityDialog dialog) {
			mDialogReference = new WeakReference<CommonPriorityDialog>(dialog);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			removeFromShowingDialogList(dialog);
			CommonPriorityDialog commonPriorityDialog = mDialogReference.get();
			if(commonPriorityDialog != null) {
				commonPriorityDialog.onDismiss(commonPriorityDialog);
			}
		}
	}

	/**
	 * Mirrors DismissListener for cancel: it removes the cancelled dialog from the shared list,
	 * then forwards to the caller's cancel listener if the dialog is still reachable.
	 */
	private static class CancelListener implements DialogInterface.OnCancelListener {
		private WeakReference<CommonPriorityDialog> mDialogReference;
        public CancelListener(CommonPriorityDialog dialog) {
            mDialogReference = new WeakReference<CommonPriorityDialog>(dialog);
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            removeFromShowingDialogList(dialog);
            CommonPriorityDialog commonPriorityDialog = mDialogReference.get();
            if(commonPriorityDialog != null) {
               commonPriorityDialog.onCancel(commonPriorityDialog);
            }
        }
	}

	/**
	 * Only forwards to the caller's show listener; the list entry for a prioritized dialog was
	 * already added in show().
	 */
	private static class ShowListener implements DialogInterface.OnShowListener {
		private WeakReference<CommonPriorityDialog> mDialogReference;
		public ShowListener(CommonPriorityDialog dialog) {
			mDialogReference = new WeakReference<CommonPriorityDialog>(dialog);
		}
		@Override
		public void onShow(DialogInterface dialog) {
			CommonPriorityDialog commonPriorityDialog = mDialogReference.get();
			if(commonPriorityDialog != null) {
				commonPriorityDialog.onShow(commonPriorityDialog);
			}
		}
	}
}

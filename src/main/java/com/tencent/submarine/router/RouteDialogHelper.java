/*
 * Shows a route target as a full-screen, transparent dialog. showRouteDialog checks the activity
 * and url, derives a route key only for tracing and takes the query string as data. show then
 * inflates the given layout, which must implement IRouteDialog, feeds it the data and wires its
 * close button to the dialog that buildDialog creates and shows.
 */
package com.tencent.submarine.router;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.R;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;
import com.tencent.submarine.basic.route.IRouteDialog;
import com.tencent.submarine.business.framework.dialog.CommonDialog;
import com.tencent.submarine.business.framework.dialog.global.GlobalDialogCenter;

/**
 * 弹窗类型的路由入口统一管理器
 */
public class RouteDialogHelper {

	public RouteDialogHelper() {

	}

	public void showRouteDialog(Activity activity, String url, int layoutRes) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (StringUtils.isEmpty(url) || layoutRes <= 0) {
			return;
		}

		// The value is -1 when there is no query; getRouteKey and getParamsStr both use this index
		// to split the path from the query.
		int questionIndex = url.indexOf("?");

		String tag = RouteHelper.getRouteKey(url, questionIndex);
		// A url whose path ends in '/' gets a null key from getRouteKey and stops here; otherwise
		// the key is only traced, because the caller has already chosen the layout.
		if (StringUtils.isEmpty(tag)) {
			return;
		}
		String paramsStr = getParamsStr(url, questionIndex);
		SimpleTracer.trace(TRACER_KEY, "doAction", "dialog route key: " + tag);
		show(activity, paramsStr, layoutRes);
	}

	@NonNull
	private String getParamsStr(String url, int questionIndex) {
		String paramsStr;
		if (StringUtils.isEmpty(url)) {
			paramsStr = "";
		} else {
			// For "a/b?x=1" the index is 3 and the result is "x=1"; for "a/b?" the '?' is the last
			// character, so the result is empty.
			paramsStr = questionIndex > -1 && questionIndex < url.length() - 1
					? url.substring(questionIndex + 1) : "";
		}
		return paramsStr;
	}

	private void show(@NonNull Activity activity, @NonNull String data, int layoutRes) {
		if (activity == null || activity.isFinishing() || layoutRes <= 0) {
			return;
		}

		final View customView = LayoutInflater.from(activity).inflate(layoutRes, null);
		// If the root view of the layout is not an IRouteDialog, the request is dropped silently
		// and no dialog is built.
		if (!(customView instanceof IRouteDialog)) {
			return;
		}
		IRouteDialog routeDialog = (IRouteDialog) customView;
		routeDialog.setData(data);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		customView.setLayoutParams(params);
		final CommonDialog dialog = buildDialog(activity, customView, dialogInterface -> SimpleTracer.trace(TRACER_KEY, "doAction", "dialog 关闭"));

		// The dialog exists only after buildDialog returns, so the close callback is attached
		// afterwards.
		routeDialog.setOnCloseClickListener(dialog::dismiss);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.getWindow().setDimAmount(0);

		GlobalDialogCenter.getInstance().start(activity);
	}

	private CommonDialog buildDialog(@NonNull Activity activity, View customView, DialogInterface.OnDismissListener dismissListener) {
		CommonDialog.Builder builder = new CommonDialog.Builder(activity);
		builder.setPriority(90);
		builder.setContentBackgroundColor(R.color.transparent);
		builder.setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		builder.setRootBackground(R.color.transparent);
		builder.setIsKeep(true);
		builder.setCustomView(customView);
		builder.setFullScreen(true);
		builder.setImmersive(true);
		builder.setOnDismissListener(dismissListener);
		return builder.show();
	}


	private static final String TRACER_KEY = "event_action_trace";


}

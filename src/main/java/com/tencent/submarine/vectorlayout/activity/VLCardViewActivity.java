/*
 * Hosts a single VectorLayout card fragment that a subclass supplies, sliding it in from the
 * bottom and out through the top. onCreate sets the layout and turns the JSON in the intent's
 * "requestParams" extra into a PageRequestParam. Only after that does it place the fragment into
 * the vl_card_container view with that param in its arguments, so the parse must come first. If
 * the container is missing, the activity shows a toast and finishes instead. Touch events and
 * configuration changes are also passed to the EventCollector reporting hook.
 */
package com.tencent.submarine.vectorlayout.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.injector.Config;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.proxy.ISourcePageTracker;
import com.tencent.submarine.business.proxy.ProxyContainer;
import com.tencent.submarine.vectorlayout.R;
import com.tencent.submarine.vectorlayout.fragment.VLCardViewFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class VLCardViewActivity extends BaseBusinessActivity {

    private static final String TAG = "VLCardViewActivity";
    private static final String KEY_REQUEST_PARAMS = "requestParams";

    /**
     * initRequestParam always assigns a new object here, and its map may be empty; it is handed to
     * the fragment as a serializable argument.
     */
    protected PageRequestParam requestParams;

    /**
     * Called once per onCreate to get the fragment for the container. Its arguments are then
     * replaced with a new bundle, so any arguments a subclass set are lost.
     */
    protected abstract VLCardViewFragment getVLCardViewFragment();

    /**
     * Builds the page request from the JSON string in the "requestParams" extra. Only "page_id"
     * and "page_type" are copied, and empty values are dropped. A missing "page_id" is skipped,
     * but getString throws when "page_type" is absent. Any parse failure is only logged and
     * leaves an empty map.
     */
    private void initRequestParam() {
        Map<String, String> requestParams = new HashMap<>();
        String requestParamsStr = getIntent().getStringExtra(KEY_REQUEST_PARAMS);
        if (!TextUtils.isEmpty(requestParamsStr)) {
            try {
                JSONObject jsonObject = new JSONObject(requestParamsStr);
                String pageId = jsonObject.optString("page_id");
                if (!TextUtils.isEmpty(pageId)) {
                    requestParams.put("page_id", pageId);
                }
                String pageType = jsonObject.getString("page_type");
                if (!TextUtils.isEmpty(pageType)) {
                    requestParams.put("page_type", pageType);
                }
            } catch (Exception e) {
                QQLiveLog.e(TAG, "get request parameters fail : " + e);
            }
        }
        // The param is built even when parsing stopped early. For example, an extra of
        // {"page_id":"p1"} with no page_type stores page_id, then throws in getString, so the
        // param holds page_id only.
        this.requestParams = new PageRequestParam(requestParams);
    }

    private void initFragments() {
        int containerId = R.id.vl_card_container;
        // Without the container the fragment has nowhere to go, so the failure is reported, a
        // toast is shown and the activity closes. onCreate still goes on to the page-tracking call
        // afterwards.
        if (findViewById(containerId) == null) {
            QQLiveLog.w(TAG, "VLCardViewActivity can't find resource id vl_card_container");
            reportViewNotFound("cant_find_favorite_vl_id_resource");
            ToastHelper.showShortToast(Config.getContext(), "发生未知错误，请重试");
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("feed_fragment_page_request_param", requestParams);
        Fragment fragment = getVLCardViewFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        // commitAllowingStateLoss does not throw if the activity's state is already saved; in that
        // case the transaction can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so that it applies to this closing
        // transition.
        super.finish();
        // 进入的reverse动画
        overridePendingTransition(0, R.anim.translate_out_from_top);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 退出的reverse动画
        overridePendingTransition(R.anim.translate_in_from_bottom, 0);
        // The enter transition is requested before super.onCreate so it applies to this activity's
        // opening. initRequestParam must run before initFragments, which reads requestParams.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vl_card_view);
        initRequestParam();
        initFragments();
        ProxyContainer.get(ISourcePageTracker.class).trackPage("page_video_collect");
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        // No extra page-level report parameters are supplied.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is told about each event twice: before dispatch, and after it with the
        // dispatch result. The result is then returned unchanged.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatchResult, false);
        return dispatchResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}

/*
 * Builds a VGView's element tree from a cached template and binds ad data through a separately set
 * action. inflateTemplate looks up the template model, and attach parses templateContent into
 * elements and gives the root to the view. inflateTemplate then parses dataBindContent into
 * AdDataBinding entries. bindData passes those entries and the message to the AbsBindAction from
 * setBindAction, so inflateTemplate and setBindAction must both come first.
 */
package com.tencent.qqlive.qadsplash.dynamic.presenter;

import com.tencent.qqlive.qadsplash.dynamic.QAdTemplateAdType;
import com.tencent.qqlive.qadsplash.dynamic.bindaction.AbsBindAction;
import com.tencent.qqlive.qadsplash.dynamic.cache.QAdTemplateManager;
import com.tencent.qqlive.qadsplash.dynamic.cache.VIGXTemplateModel;
import com.tencent.qqlive.qadsplash.dynamic.data.AdDataBinding;
import com.tencent.qqlive.qadsplash.dynamic.reversion.VGView;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.vigx.dynamicrender.IPlatformFactory;
import com.tencent.vigx.dynamicrender.androidimpl.AndroidPlatformFactory;
import com.tencent.vigx.dynamicrender.androidimpl.parse.JSONInput;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrPresenterAdapter extends BasePresenter<android.view.View, Object, JSONObject> implements IAdDrPresenter<BaseElement, VGView> {

    private static String TAG = "DRPresenterAdapter";

    private VGView mView;
    private VIGXTemplateModel mTemplateModel;
    private List<AdDataBinding> mDataBindings;
    private AbsBindAction mBindAction;

    public DrPresenterAdapter(VGView view) {
        mView = view;
    }

    /**
     * Each array entry must hold string id, property and value. A bad entry stops parsing, and the
     * entries already added are returned. A missing model gives an empty list.
     */
    private List<AdDataBinding> getDataBind() {
        List<AdDataBinding> adDataBindings = new ArrayList<>();
        if (mTemplateModel == null) {
            return adDataBindings;
        }
        try {
            JSONArray jsonArray = new JSONArray(mTemplateModel.dataBindContent);
            for (int i = 0; i < jsonArray.length(); i++) {
                AdDataBinding dataBinding = new AdDataBinding();
                JSONObject object = jsonArray.getJSONObject(i);
                dataBinding.id = object.getString("id");
                dataBinding.property = object.getString("property");
                dataBinding.value = object.getString("value");
                adDataBindings.add(dataBinding);
            }
        } catch (JSONException e) {
            QAdLog.e(TAG, e);
        }
        return adDataBindings;
    }

    @Override
    public boolean bindData(Object msg) {
        // Returns false with no bind action. Before a successful inflate, mDataBindings is still
        // null and is passed on as null.
        if (mBindAction == null) {
            return false;
        }
        return mBindAction.bindData(mDataBindings, msg);
    }

    @Override
    public IPlatformFactory getPlatformFactory() {
        return AndroidPlatformFactory.getInstance();
    }

    @Override
    public boolean inflateTemplate(@QAdTemplateAdType.DRAdType String adType, long adId) {
        mTemplateModel = QAdTemplateManager.getInstance().getVIGXTemplateModel(adType, adId);
        if (mTemplateModel == null) {
            return false;
        }
        try {
            attach(new JSONObject(mTemplateModel.templateContent), null);
            if (getRoot() == null) {
                return false;
            }
            mDataBindings = getDataBind();
        } catch (JSONException e) {
            QAdLog.e(TAG, e);
            return false;
        }
        return true;
    }

    public void setBindAction(AbsBindAction action) {
        mBindAction = action;
    }

    @Override
    public void attach(JSONObject moduleContent, Object context) {
        // After parsing, the root's invalidate listeners are cleared before the root is handed to
        // the view, and requestLayout lays out the new tree.
        parseElement(new JSONInput(moduleContent));
        if (getRoot() == null) {
            return;
        }
        getRoot().clearInvalidateListener();
        mView.setRoot(getRoot());
        mView.requestLayout();
    }

    @Override
    public BaseElement getElementById(String id) {
        // Returns null before a root is parsed instead of delegating to the base lookup.
        if (mRoot == null) {
            return null;
        }
        return super.getElementById(id);
    }

    @Override
    public VGView getView() {
        return mView;
    }
}

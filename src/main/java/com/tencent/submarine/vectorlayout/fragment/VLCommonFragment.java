/*
 * Shows server-delivered card data through a VectorLayout bundle in a fragment base that also
 * manages the loading, error and empty states. onCreate reads arguments, hooks up the view model
 * observer and opens the bundle, either at once from the manager or later through a callback.
 * onCreateView inflates the layout and starts the first page load. Card lists from the view model
 * become VLCards only once a bundle is held; lists that arrive earlier are parked and replayed
 * after the script bridge is registered. Script calls from cards come back through the bridge onto
 * the main thread.
 */
package com.tencent.submarine.vectorlayout.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.datamodel.litejce.Action;
import com.tencent.submariene.data.convert.PBToJSONFactory;
import com.tencent.submarine.basic.basicapi.helper.CollectionHelper;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.basicapi.thread.SubmarineThreadManager;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.component.fragment.CommonFragment;
import com.tencent.submarine.basic.component.ui.EmptyView;
import com.tencent.submarine.basic.component.ui.ErrorView;
import com.tencent.submarine.basic.component.ui.loading.ArrowLoadingView;
import com.tencent.submarine.basic.lifecycle.AppLifeCycleObserver;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.business.route.ActionUtils;
import com.tencent.submarine.business.vectorlayout.VectorLayoutHelper;
import com.tencent.submarine.business.vectorlayout.utils.VLBundleManager;
import com.tencent.submarine.vectorlayout.R;
import com.tencent.submarine.vectorlayout.jsapi.AbsScriptInterfaceHandler;
import com.tencent.submarine.vectorlayout.viewmodel.VLCommonViewModel;
import com.tencent.vectorlayout.VLBundle;
import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.scripting.ScriptValue;
import com.tencent.vectorlayout.scriptplugin.IScriptInterfaceHandler;
import com.tencent.vectorlayout.vnutil.tool.VLThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import trpc.vector_layout.page_view.Card;

/**
 * Subclasses supply the content layout and its views, the view model class, first-page, retry and
 * next-page loading, content refresh, report parameters and how built cards are displayed.
 */
public abstract class VLCommonFragment extends CommonFragment {
    private static final String TAG = "VLCommonFragment";

    private static final String KEY_VL_BUNDLE_ID = "vl_bundle_id";

    public static final String KEY_BOOLEAN_DISABLE_LOAD_MORE = "disable_vl_load_more";

    public static final String PARAM_KEY_PAGE_TYPE = "page_type";
    public static final String PARAM_KEY_PAGE_ID = "page_id";

    /**
     * Refreshes content on entering multi-window mode or turning to landscape; leaving those modes
     * triggers nothing. Registered in onCreate and unregistered in onDestroy.
     */
    private final AppLifeCycleObserver.AppLifeCycle mAppLifeCycle = new AppLifeCycleObserver.AppLifeCycle() {

        @Override
        public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
            super.onMultiWindowModeChanged(isInMultiWindowMode);
            QQLiveLog.i(TAG, "onMultiWindowModeChanged:" + isInMultiWindowMode);
            if (isInMultiWindowMode) {
                refreshContent();
            }
        }

        @Override
        public void onScreenOrientationChanged(Configuration newConfig) {
            super.onScreenOrientationChanged(newConfig);
            QQLiveLog.i(TAG, "onConfigurationChanged:" + newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                refreshContent();
            }
        }
    };

    // vl加载页面的bundle
    protected String bundleId = "vl_bundle_v2";
    /**
     * Stays null until initVLBundle accepts a bundle, and is released and cleared in onDestroy;
     * card parsing and caching both branch on whether it is null.
     */
    protected volatile VLBundle vLBundle;
    /**
     * Invoked when an asynchronously opened bundle is ready; it hops to the main thread and drops
     * the result if the fragment is already destroyed, so a late download never builds a bundle
     * for a dead page.
     */
    private final VLBundleManager.Callback vlBundleCallback = (bundleId, bundleUrl) -> {
        QQLiveLog.i(TAG, "vlBundleCallback bundleId: " + bundleId + ", bundleUrl: " + bundleUrl);
        // The lifecycle check runs inside the posted task, so it sees the state at the moment the
        // task executes.
        VLThreadManager.getInstance().runInMain(() -> {
            if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            initVLBundleWithUrl(bundleUrl);
        });
    };
    /**
     * Starts true so cards arriving before the bundle are cached rather than treated as failure;
     * it turns false on a null bundle or empty URL and is reset by retryLoadFirstPage.
     */
    protected boolean vlBundleLoadSuccess = true;
    protected List<Card> loadCardDataBeforeLoadBundle;// 在加载bundle的过程中接收到布局数据作为缓存

    protected PageRequestParam pageRequestParam;
    protected boolean disablePullRefresh; // 禁用下拉刷新
    protected boolean disableLoadMore; // 是否禁用vl加载更多
    protected ErrorView errorView;
    protected EmptyView emptyView;
    protected ArrowLoadingView loadingView;
    protected VLCommonViewModel vlCommonViewModel;

    // vl bridge
    private final IScriptInterfaceHandler jsBridgeHandler = new AbsScriptInterfaceHandler() {
        @Override
        protected void doJsMethodCall(final String method, final JSONObject jsonObj,
                final ScriptValue scriptValue) {
            // Dispatch moves to the main thread because these handlers touch views and start
            // activities; onCellClicked runs first for that method, then handleJsMethodCall
            // receives every method, onCellClicked included.
            SubmarineThreadManager.getInstance().runOnMainThread(() -> {
                switch (method) {
                    case "onCellClicked":
                        VLCommonFragment.this.onCellClicked(jsonObj, scriptValue);
                        break;
                    default:
                        break;
                }
                VLCommonFragment.this.handleJsMethodCall(method, jsonObj, scriptValue);
            });
        }
    };

    /**
     * Initialisation happens in the constructor so the VectorLayout runtime is set up before
     * onCreate opens any bundle.
     */
    public VLCommonFragment() {
        VectorLayoutHelper.doInit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before openBundleRes so a bundle id passed in arguments replaces the
        // default before the bundle is opened.
        super.onCreate(savedInstanceState);
        loadArguments();
        initViewModel();
        openBundleRes();
        AppLifeCycleObserver.getInstance().registerObserver(mAppLifeCycle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Loading starts as soon as the view exists, so the view model result or bundle may arrive
        // in either order; handleVLCardDataList copes with both.
        View mView = inflater.inflate(R.layout.fragment_vl_common, container, false);
        initView(mView);
        loadResultData();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, mView);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with onCreate so the lifecycle listener cannot call
        // refreshContent on a destroyed fragment.
        AppLifeCycleObserver.getInstance().unregisterObserver(mAppLifeCycle);

        if (vLBundle != null) {
            vLBundle.release();
            vLBundle = null;
        }
    }

    /**
     * A bundle the manager already holds is used synchronously; otherwise opening is asynchronous
     * and completes in vlBundleCallback.
     */
    protected void openBundleRes() {
        VLBundle bundle = VLBundleManager.getInstance().getBundleByResHub(bundleId);
        if (bundle != null) {
            initVLBundle(bundle);
        } else {
            VLBundleManager.getInstance().openBundle(bundleId, vlBundleCallback);
        }
    }

    private void initView(View mView) {
        FrameLayout vlContentLayout = (FrameLayout) mView.findViewById(R.id.vl_view_container);
        // The subclass layout is inflated into the container before initVLContentViews runs, so
        // the subclass can look up its own views there.
        LayoutInflater.from(mView.getContext()).inflate(getVLContentLayoutId(), vlContentLayout);

        initLoadingView(mView);
        initErrorView(mView);
        initEmptyView(mView);
        initVLContentViews(mView);
    }

    protected abstract int getVLContentLayoutId();

    protected abstract void initVLContentViews(View mView);

    protected abstract void refreshContent();

    private void initLoadingView(View mView) {
        // 加载中
        loadingView = mView.findViewById(R.id.vl_loading_view);
        loadingView.setBottomTips(StringUtils.getString(R.string.h5_loading_tips));
    }

    protected void initErrorView(@NonNull View mView) {
        errorView = mView.findViewById(R.id.vl_error_view);
        errorView.setOnRetryClick(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            retryLoadFirstPage();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    protected void initEmptyView(@NonNull View mView) {
        emptyView = mView.findViewById(R.id.vl_empty_view);
        emptyView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            retryLoadFirstPage();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void loadResultData() {
        QQLiveLog.i(TAG, "loadResultData");
        showLoadingView();
        doLoadVLFirstPage();
    }

    /**
     * Without arguments the page gets a request param over an empty map and every other setting
     * keeps its default; with arguments each flag falls back to its current value when absent.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            pageRequestParam = new PageRequestParam(new HashMap<>());
            return;
        }
        pageRequestParam = (PageRequestParam) bundle.get("feed_fragment_page_request_param");
        disablePullRefresh = bundle.getBoolean("disable_pull_refresh", disablePullRefresh);
        disableLoadMore = bundle.getBoolean(KEY_BOOLEAN_DISABLE_LOAD_MORE, disableLoadMore);
        String bundleId = bundle.getString(KEY_VL_BUNDLE_ID);
        // An empty or missing id keeps the default bundleId.
        if (!TextUtils.isEmpty(bundleId)) {
            this.bundleId = bundleId;
        }
    }

    protected abstract void doLoadVLFirstPage();

    protected void initViewModel() {
        vlCommonViewModel = new ViewModelProvider(this).get(getViewModelClass());
        // Error type 0 passes the list on for display, type 1 shows the empty view only if the
        // list is empty, and type 2 shows the error view with the result's code; other types only
        // hide the loading view.
        vlCommonViewModel.getVLCardResultLiveData().observe(this, vlCardResult -> {
            QQLiveLog.i(TAG, "initViewModel onChanged type: " + vlCardResult.getErrorType() + ", dataSize: " + vlCardResult.getCardList());
            updateRefreshLogicStatus();
            hideLoadingView();
            switch (vlCardResult.getErrorType()) {
                case 0:
                    handleVLCardDataList(vlCardResult.getCardList());
                    break;
                case 1:
                    // A type 1 result that still carries cards leaves the screen as it is, with
                    // loading already hidden.
                    if (CollectionHelper.isEmpty(vlCardResult.getCardList())) {
                        showEmptyView();
                    }
                    break;
                case 2:
                    showErrorView(2, vlCardResult.getErrorCode());
                    break;
                default:
                    break;
            }
        });
    }

    protected abstract Class<? extends VLCommonViewModel> getViewModelClass();

    // 加载下一页的数据
    protected void loadNextPage(Runnable runnable) {
        QQLiveLog.i(TAG, "loadNextPage");
        doLoadNextPage(null);
    }

    protected abstract void doLoadNextPage(Map<String, String> attachInfo);

    /**
     * Hook called on each view model result before loading is hidden; it does nothing here.
     */
    protected void updateRefreshLogicStatus() {
        // 下拉刷新 或 第一次加载,刷新结束
    }

    /**
     * With a bundle the cards are built and shown immediately; after a failed bundle load the
     * empty view is shown; otherwise the list replaces any earlier cached list and waits for
     * initVLBundle.
     */
    protected void handleVLCardDataList(ArrayList<Card> cardArrayList) {
        if (vLBundle != null) {
            showCardArrayListData(parseVLCardDataList(cardArrayList));
            return;
        }
        if (!vlBundleLoadSuccess) {
            // bundle加载失败
            showEmptyView();
            return;
        }
        loadCardDataBeforeLoadBundle = cardArrayList;
    }

    /**
     * Each card is looked up in the bundle as "type/type", e.g. type "banner" gives
     * "banner/banner". Cards with an empty type or no matching template are skipped, so the result
     * can be shorter than the input, and an empty input yields an empty list.
     */
    protected ArrayList<VLCard> parseVLCardDataList(List<Card> cardArrayList) {
        ArrayList<VLCard> vlCardArrayList = new ArrayList<>();
        for (Card card : cardArrayList) {
            if (TextUtils.isEmpty(card.type)) {
                continue;
            }
            String cardUrl = card.type + "/" + card.type;
            VLCard vlCard = createCardWithCard(this.vLBundle, cardUrl, card);
            if (vlCard == null) {
                continue;
            }
            vlCardArrayList.add(vlCard);
        }
        return vlCardArrayList;
    }

    /**
     * Returns null, dropping the card, when there is no bundle, no template for cardUrl, no card,
     * or the card cannot be converted to a JSON object.
     */
    private VLCard createCardWithCard(VLBundle bundle, String cardUrl, Card card) {
        if (bundle == null) {
            QQLiveLog.w(TAG, "bundle is null");
            return null;
        }
        VLCard vlCard = bundle.getCard(cardUrl);
        if (vlCard == null || card == null) {
            QQLiveLog.i(TAG, "createCardWithCard params invalid");
            return null;
        }
        vlCard.setCardType(card.type);
        vlCard.setCardId(card.id);
        // The protobuf card is converted to JSON because VLCard.Data is built from a JSONObject;
        // any other result type drops the card.
        Object cardObject = PBToJSONFactory.convertSingleObject(Card.class, card, true);
        if (!(cardObject instanceof JSONObject)) {
            QQLiveLog.i(TAG, "createCardWithCard object invalid");
            return null;
        }
        QQLiveLog.i(TAG, "createCardWithCard bundle: " + bundle.getBundleUrl() + ", cardUrl: " + cardUrl);
        vlCard.updateData(new VLCard.Data((JSONObject) cardObject));
        // The card is built only after its type, id and data are set, so the built card reflects
        // this data.
        vlCard.build();
        return vlCard;
    }

    /**
     * 填充数据，在initVLBundle之前用数据请求到的数据
     */
    protected abstract void showCardArrayListData(final ArrayList<VLCard> dataList);

    /**
     * A null bundle marks loading as failed and shows the empty view. Otherwise the bundle is
     * stored and the flag set before the bridge is registered on the DOM thread, after which any
     * cached cards are shown on the main thread.
     */
    private void initVLBundle(VLBundle vlBundle) {
        if (vlBundle == null) {
            QQLiveLog.i(TAG, "initVLBundle vLBundle null");
            showEmptyView();
            vlBundleLoadSuccess = false;
            return;
        }
        vLBundle = vlBundle;
        vlBundleLoadSuccess = true;
        VLThreadManager.getInstance().executeInDomThread(() -> {
            vlBundle.addScriptModule("TenvideoJSBridge", jsBridgeHandler);
            QQLiveLog.i(TAG, "registerScriptModule");
            VLThreadManager.getInstance().runInMain(() -> {
                if (!CollectionHelper.isEmpty(loadCardDataBeforeLoadBundle)) {
                    // The cache is taken and cleared before parsing, so cached cards are displayed
                    // once and a later result is not overwritten by the old list.
                    List<Card> cachedData= loadCardDataBeforeLoadBundle;
                    loadCardDataBeforeLoadBundle = null;
                    showCardArrayListData(parseVLCardDataList(cachedData));
                }
            });
        });
    }


    /**
     * An empty URL counts as bundle failure just like a null bundle, so a later retry reopens the
     * bundle.
     */
    private void initVLBundleWithUrl(String bundleUrl) {
        if (TextUtils.isEmpty(bundleUrl)) {
            QQLiveLog.i(TAG, "initVLBundleWithUrl bundleUrl empty");
            vlBundleLoadSuccess = false;
            showEmptyView();
        } else {
            initVLBundle(VLBundleManager.getInstance().createBundle(bundleUrl));
        }
    }

    // 跳转时附加的来源页面信息，默认无
    protected Object appendSourcePageInfo(JSONObject jsonObject) {
        return null;
    }

    // 获取数据上报参数
    protected abstract Map getElementReportParams();

    /**
     * The error view is hidden first so the empty and error states never show together; each show
     * also reports an exposure event with the subclass's parameters.
     */
    protected void showEmptyView() {
        if (emptyView == null) {
            QQLiveLog.e(TAG, "showEmptyView empty null");
            return;
        }
        hideErrorView();
        emptyView.setVisibility(View.VISIBLE);
        VideoReportUtils.setElementId(emptyView, "empty_image");
        VideoReportUtils.reportExposureEvent(emptyView, getElementReportParams());
    }

    protected void hideEmptyView() {
        if (emptyView == null) {
            QQLiveLog.e(TAG, "hideEmptyView emptyView null");
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Type 0 shows nothing. Type 1 always uses the generic title; any other type picks the network
     * title only when offline. The subtitle joins the error-code text and the number, e.g. code
     * 404 gives that text followed by " 404".
     */
    protected void showErrorView(int type, int errCode) {
        if (type == 0 || errorView == null) {
            QQLiveLog.i(TAG, "showErrorView: " + type);
            return;
        }
        hideEmptyView();
        Resources res = errorView.getResources();
        if (type == 1) {
            errorView.setTitle(res.getString(R.string.common_error));
        } else {
            if (NetworkUtil.isConnected()) {
                errorView.setTitle(res.getString(R.string.common_error));
            } else {
                errorView.setTitle(res.getString(R.string.network_error));
            }
        }
        errorView.setSubtitle(String.format("%s %d", res.getString(R.string.error_code), errCode));
        errorView.setVisibility(View.VISIBLE);
        VideoReportUtils.setElementId(errorView, "error_image");
        VideoReportUtils.reportExposureEvent(errorView, getElementReportParams());
    }

    protected void hideErrorAndEmptyView() {
        hideErrorView();
        hideEmptyView();
    }

    private void hideErrorView() {
        if (errorView == null) {
            QQLiveLog.e(TAG, "hideErrorView errorView null");
            return;
        }
        errorView.setVisibility(View.GONE);
    }

    /**
     * Visibility is changed only when it differs, so repeated calls have no further effect.
     */
    protected void showLoadingView() {
        if (loadingView == null) {
            return;
        }
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadingView == null) {
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The bundle is reopened only after a failure, and the flag is set to true first so cards
     * returned while it reopens are cached, not answered with the empty view.
     */
    protected void retryLoadFirstPage() {
        QQLiveLog.i(TAG, "retryLoadFirstPage load first page");
        hideErrorAndEmptyView();
        showLoadingView();
        if (!vlBundleLoadSuccess) {
            QQLiveLog.i(TAG, "retryLoadFirstPage openBundleRes");
            vlBundleLoadSuccess = true;
            openBundleRes();
        }
        doRetryLoadVLFirstPage();
    }

    protected abstract void doRetryLoadVLFirstPage();

    /**
     * vl bridge扩展方法
     */
    protected void handleJsMethodCall(final String method, final JSONObject jsonObj,
            final ScriptValue scriptValue) {
        // empty implementation
    }

    /**
     * A click does nothing unless the JSON, the activity and its "url" value are all present; the
     * URL is then extended with "playfrom" from appendSourcePageInfo and opened as an action.
     */
    protected void onCellClicked(JSONObject jsonObj, ScriptValue scriptValue) {
        if (jsonObj == null) {
            QQLiveLog.i(TAG, "onCellClicked jsonObject invalid");
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            QQLiveLog.i(TAG, "onCellClicked activity invalid");
            return;
        }
        String mWebUrl = jsonObj.optString("url");
        if (TextUtils.isEmpty(mWebUrl)) {
            QQLiveLog.i(TAG, "onCellClicked url invalid");
            return;
        }
        Action action = new Action();
        action.url = ActionUtils.createUrlBuilder(mWebUrl).appendParams("playfrom", appendSourcePageInfo(jsonObj)).getUrl();
        ActionUtils.doAction(activity, action);
        QQLiveLog.i(TAG, "onCellClicked invoke");
    }
}

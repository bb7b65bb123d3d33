/*
 * Shows one VectorLayout card, loaded page by page through a view model, and connects the card's
 * script calls to Android. The view model's live data drives handleVLCardDataList. A first-page
 * result is parsed into cards and the first one is bound to the card view. A next-page result is
 * converted to JSON and merged into the bound card's data, after which the script's saved callback
 * is invoked. Script calls for back, retry and loadNextPage arrive through handleJsMethodCall.
 * Results that arrive with no bundle are stored in loadCardDataBeforeLoadBundle, and a bundle
 * failure shows an empty view with the title bar and is reported once.
 */
package com.tencent.submarine.vectorlayout.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy;
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submariene.data.convert.PBToJSONFactory;
import com.tencent.submarine.basic.basicapi.helper.CollectionHelper;
import com.tencent.submarine.basic.basicapi.net.NetworkUtil;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.qualityreport.QualityReport;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.vectorlayout.R;
import com.tencent.submarine.vectorlayout.jsapi.VLUtils;
import com.tencent.submarine.vectorlayout.viewmodel.VLCardViewModel;
import com.tencent.submarine.vectorlayout.viewmodel.VLCommonViewModel;
import com.tencent.submarine.vectorlayout.viewmodel.VLCommonViewModel.VLResultData;
import com.tencent.submarine.vectorlayout.viewmodel.VLRequestStatus;
import com.tencent.submarine.vectorlayout.widget.VLHorizontalLoadingView;
import com.tencent.submarine.vectorlayout.widget.VLVerticalLoadingView;
import com.tencent.vectorlayout.VLCard;
import com.tencent.vectorlayout.VLCardView;
import com.tencent.vectorlayout.VectorLayout;
import com.tencent.vectorlayout.scripting.ScriptValue;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import trpc.vector_layout.page_view.Card;
import trpc.vector_layout.page_view.CardList;

public class VLCardViewFragment extends VLCommonFragment {

    private static final String TAG = "VLCardViewFragment";

    /**
     * 加载下一页时js传入的回调
     */
    protected SoftReference<ScriptValue> loadNextScriptValue;

    /**
     * Set by showEmptyView the first time it reports a bundle failure, so the quality event is
     * sent at most once per fragment instance.
     */
    private boolean hasReportVLBundleLoadFailed;
    private VLCardView vlCardView;
    private RelativeLayout titleBarLayout;

    /**
     * Each construction registers the two loading widget classes with the VectorLayout singleton
     * under these tag names.
     */
    public VLCardViewFragment() {
        VectorLayout.getInstance().registerWidget("vlverticalloadingview", VLVerticalLoadingView.class);
        VectorLayout.getInstance().registerWidget("vlhorizontalloadingview", VLHorizontalLoadingView.class);
    }

    /**
     * Counts the cards for the view model's current page type, found in the first card's
     * children_list map. Any missing level gives 0: no cards, a null first card, an empty map, or
     * no entry for the type. Called for the log line in initViewModel.
     */
    private int getCurrentPageCount(VLResultData vlData) {
        if (CollectionHelper.isEmpty(vlData.getCardList())) {
            return 0;
        }

        Card card = vlData.getCardList().get(0);
        if (card == null) {
            return 0;
        }

        if (CollectionHelper.isEmpty(card.children_list)) {
            return 0;
        }

        CardList cardList = card.children_list.get(vlCommonViewModel.getCurrentPageType());
        if (cardList == null || CollectionHelper.isEmpty(cardList.cards)) {
            return 0;
        }

        return cardList.cards.size();
    }

    public static VLCardViewFragment newInstance() {
        VLCardViewFragment fragment = new VLCardViewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Closes the host activity unless it is absent or already finishing.
     */
    private void onBackPressed() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }

    /**
     * Shows the loading page before asking the view model to reload the first page.
     */
    private void onRetryClick() {
        vlCommonViewModel.showVLLoadingPage();
        vlCommonViewModel.retryLoadVLFirstPage();
    }

    /**
     * Each card is converted in turn and overwrites the previous result, so the returned data
     * comes from the last card. An empty list gives null, and the cast throws if a conversion is
     * not a JSONObject.
     */
    protected VLCard.Data createVLCardData(final ArrayList<Card> cardList) {
        JSONObject cardJson = null;
        for (Card card : cardList) {
            cardJson = (JSONObject) PBToJSONFactory.convertSingleObject(Card.class, card, true);
        }

        if (cardJson != null) {
            return new VLCard.Data(cardJson);
        }
        return null;
    }

    /**
     * Follows the same last-card rule as createVLCardData, but a result that is not a JSONObject
     * becomes null instead of throwing.
     */
    protected JSONObject createVLCardJSONObject(final ArrayList<Card> cardList) {
        JSONObject cardJsonObject = null;
        for (Card card : cardList) {
            Object cardJson = PBToJSONFactory.convertSingleObject(Card.class, card, true);
            cardJsonObject = cardJson instanceof JSONObject ? (JSONObject) cardJson : null;
        }

        return cardJsonObject;
    }

    /**
     * Flattens the script's page_context, which must be a JSON string, into string pairs; for
     * example, "{\"offset\":20}" gives offset="20". A non-string or unparsable context sends an
     * empty map. The callback is held by a soft reference, so the garbage collector may clear it
     * before the page arrives.
     */
    protected void doLoadNextPage(final JSONObject obj, final ScriptValue scriptValue) {
        Map<String, String> extraInfoMap = new HashMap<>();
        if (obj != null) {
            Object pageContextObj = obj.opt("page_context");
            if (pageContextObj instanceof String) {
                try {
                    JSONObject pageContext = new JSONObject((String) pageContextObj);
                    Iterator<String> iterator = pageContext.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        extraInfoMap.put(key, pageContext.optString(key));
                    }
                } catch (JSONException e) {
                    QQLiveLog.e(TAG, e.getMessage());
                }
            }
        }
        doLoadNextPage(extraInfoMap);
        loadNextScriptValue = new SoftReference<>(scriptValue);
    }

    @Override
    protected void doLoadVLFirstPage() {
        // With no request or empty params, the page type defaults to "uc".
        if (pageRequestParam == null || CollectionHelper.isEmpty(pageRequestParam.params)) {
            pageRequestParam = new PageRequestParam(new HashMap<String, String>() {{
                put("page_type", "uc");
            }});
        }
        hideLoadingView();
        vlCommonViewModel.showVLLoadingPage();
        vlCommonViewModel.loadVLFirstPage(pageRequestParam);
    }

    @Override
    protected void doRetryLoadVLFirstPage() {
        vlCommonViewModel.showVLLoadingPage();
        vlCommonViewModel.retryLoadVLFirstPage();
    }

    @Override
    protected Map getElementReportParams() {
        // No extra element report parameters are supplied.
        return new HashMap();
    }

    @Override
    protected int getVLContentLayoutId() {
        return R.layout.fragment_vl_cardview;
    }

    @Override
    protected Class<? extends VLCommonViewModel> getViewModelClass() {
        return VLCardViewModel.class;
    }

    @Override
    protected void handleJsMethodCall(String methodName, JSONObject jsonObject, ScriptValue valueHolder) {
        // Unknown method names are ignored.
        switch (methodName) {
            case "onVLBackButtonClick":
                onBackPressed();
                break;
            case "onRetryClick":
                onRetryClick();
                break;
            case "loadNextPage":
                doLoadNextPage(jsonObject, valueHolder);
                break;
            default:
        }
    }

    protected void handleVLCardDataList(VLResultData vlData) {
        // 加载bundle失败
        if (vLBundle == null) {
            // With no bundle, a failed bundle load shows the empty view. Otherwise the card list
            // is stored in loadCardDataBeforeLoadBundle and nothing is shown yet.
            if (!vlBundleLoadSuccess) {
                this.showEmptyView();
            } else {
                this.loadCardDataBeforeLoadBundle = vlData.getCardList();
            }
            return;
        }

        // Next-page results are merged into the card already bound; any other status binds a newly
        // parsed card.
        if (vlData.getRequestStatus() == VLRequestStatus.NEXT_REQUEST) {
            // An error result ends the load here: the toast has already been shown, and the script
            // callback is still invoked.
            boolean showToastFinish = showShortToasting(vlData);
            if (showToastFinish) {
                notifyVLRefreshingFinished();
                return;
            }
            JSONObject newCardJSONObj = createVLCardJSONObject(vlData.getCardList());
            // Merging needs a card already bound to the view. Otherwise the result is only logged
            // and the script callback is not called.
            if (newCardJSONObj != null && vlCardView.getCard() != null) {
                // 避免更新时导致旧数据丢失，必须merge一下，把新数据merge进卡片数据，父字段children_list下的favorite
                vlCardView.getCard().manageCardData((cardJSONObj) ->
                        mergeNextPageCardData(vlData, newCardJSONObj, cardJSONObj));
                // After the merge, the script is told the load finished and the view recomputes
                // its visible bounds.
                notifyVLRefreshingFinished();
                vlCardView.notifyVisibleBoundsChanged();
            } else {
                QQLiveLog.e(TAG, "handleVLCardDataList vlCardData or card null");
            }
        } else {
            ArrayList<VLCard> vlCards = parseVLCardDataList(vlData.getCardList());
            this.showCardArrayListData(vlCards);
        }
    }

    @Override
    protected void initVLContentViews(View baseView) {
        vlCardView = baseView.findViewById(R.id.vl_card_view);

        // All three state views start hidden.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        titleBarLayout = baseView.findViewById(R.id.vl_title_bar);

        ImageView backImageView = baseView.findViewById(R.id.vl_back);
        // The click is wrapped in the collector's before and after calls, with the back action in
        // between.
        backImageView.setOnClickListener(view -> {
            EventCollector.getInstance().onViewClickedBefore(view);
            onBackPressed();
            EventCollector.getInstance().onViewClicked(view);
        });

        VideoReportUtils.setElementId(vlCardView, "vl_card");
        // A fixed reuse identifier, unlike the adapter's per-position one.
        VideoReport.setElementReuseIdentifier(vlCardView, "vl_card");
        VideoReport.setElementScrollExposePolicy(vlCardView, ExposurePolicy.REPORT_ALL);
        VideoReport.setElementScrollEndExposePolicy(vlCardView, EndExposurePolicy.REPORT_NONE);
    }

    @Override
    protected void initViewModel() {
        //初始化ViewModel
        vlCommonViewModel = new ViewModelProvider(this).get(getViewModelClass());

        // Each result is logged with its page-type card count and then passed to
        // handleVLCardDataList. Observing with the fragment as owner ties delivery to its
        // lifecycle.
        vlCommonViewModel.getVLCardResultLiveData().observe(this, data -> {
            int currentPageCount = getCurrentPageCount(data);
            QQLiveLog.i(TAG, "initViewModel onChanged type: " + data.getErrorType() + ", dataSize: " + currentPageCount
                    + ", requestStatus: " + data.getRequestStatus());
            handleVLCardDataList(data);
        });
    }

    /**
     * Runs inside the card's manageCardData and changes the current card JSON in place. Non-null
     * entries of the next page's children_list.favorite are appended to the current favorite
     * array; for example, 10 current items plus 5 new ones give 15.
     */
    protected void mergeNextPageCardData(final VLResultData vlData, final JSONObject nextPageCardJSONObj, final JSONObject cardJSONObj) {
        try {
            JSONObject cardsObj = cardJSONObj.optJSONObject("children_list");
            if (null != cardsObj) {
                JSONArray favoriteArray = cardsObj.optJSONArray("favorite");
                if (null != favoriteArray) {
                    JSONObject nextPageCardsObj = nextPageCardJSONObj.optJSONObject("children_list");
                    if (null != nextPageCardsObj) {
                        JSONArray nextPageFavoriteArray = nextPageCardsObj.optJSONArray("favorite");
                        if (null != nextPageFavoriteArray) {
                            for (int i = 0; i < nextPageFavoriteArray.length(); i++) {
                                if (null != nextPageFavoriteArray.get(i)) {
                                    favoriteArray.put(nextPageFavoriteArray.get(i));
                                }
                            }
                        }
                    }
                }
                // Only keys already in the current params are updated, each to the next page's
                // value. A key the next page lacks gets null, which org.json's put treats as a
                // removal. The keys are collected first so the object is not changed while its key
                // iterator is in use.
                JSONObject paramsObj = cardJSONObj.optJSONObject("params");
                if (null != paramsObj) {
                    JSONObject nextPageParamsObj = nextPageCardJSONObj.optJSONObject("params");
                    if (null != nextPageParamsObj) {
                        ArrayList<String> paramsKeys = new ArrayList<>();
                        Iterator<String> paramsIter = paramsObj.keys();
                        while (paramsIter.hasNext()) {
                            paramsKeys.add(paramsIter.next());
                        }
                        for (String key : paramsKeys) {
                            paramsObj.put(key, nextPageParamsObj.opt(key));
                        }
                    }
                }
                QQLiveLog.i(TAG, "favoriteArray: " + favoriteArray);
            } else {
                // 没有children_list时，直接用新数据更新VLCardView
                vlCardView.getCard().updateData(createVLCardData(vlData.getCardList()));
            }
        } catch (Exception e) {
            // Any failure is logged and leaves the card data as it was changed up to that point.
            QQLiveLog.e(TAG, "handleVLCardDataList: " + e.getMessage());
        }
    }

    /**
     * Calls the stored script callback with true if it is still reachable. The reference is kept,
     * so a later call reaches the same callback again.
     */
    protected void notifyVLRefreshingFinished() {
        if (null != loadNextScriptValue && null != loadNextScriptValue.get()) {
            VLUtils.callMethod(loadNextScriptValue.get(), true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound card is destroyed with the view; the card view field itself keeps its value.
        if (vlCardView != null && vlCardView.getCard() != null) {
            vlCardView.getCard().destroy();
        }
        QQLiveLog.i(TAG, "onDestroyView");
    }

    @Override
    protected void refreshContent() {
        // Both layout requests run in one posted task. Each view is checked for null first because
        // it may be gone by the time the task runs.
        HandlerUtils.post(() -> {
            if (getView() != null) {
                getView().requestLayout();
            } else {
                QQLiveLog.e(TAG, "getView null");
            }

            if (vlCardView != null) {
                vlCardView.requestLayout();
                vlCardView.notifyVisibleBoundsChanged();
            } else {
                QQLiveLog.e(TAG, "vlCardView null");
            }
        });
    }

    @Override
    protected void retryLoadFirstPage() {
        // If the bundle had failed, it is reopened before the retry. The empty view and its title
        // bar are hidden for the new attempt.
        if (!vlBundleLoadSuccess) {
            QQLiveLog.i(TAG, "retryLoadFirstPage openBundleRes");
            openBundleRes();
        }
        hideEmptyView();
        titleBarLayout.setVisibility(View.GONE);
        doRetryLoadVLFirstPage();
    }

    @Override
    protected void showCardArrayListData(ArrayList<VLCard> vlCards) {
        // Only the first card is bound; an empty list shows the empty view.
        if (CollectionHelper.isEmpty(vlCards)) {
            QQLiveLog.e(TAG, "showCardArrayListData empty");
            showEmptyView();
            return;
        }

        vlCardView.bindCard(vlCards.get(0), true);
        vlCardView.notifyVisibleBoundsChanged();
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        if (emptyView != null) { // a bundle failure in onCreate comes before the views are made
            emptyView.setTips(StringUtils.getString(R.string.load_error_content));

            // 这个空页面是VL页面自带的刷新页面，需要把title显示出来
            titleBarLayout.setVisibility(View.VISIBLE);
        }

        // The quality event is sent only for a bundle failure and only once. An empty view caused
        // by empty data after a good bundle is not reported.
        if (hasReportVLBundleLoadFailed || vlBundleLoadSuccess) {
            return;
        }

        hasReportVLBundleLoadFailed = true;
        // VLBundle加载失败，只上报一次
        Map<String, String> map = new HashMap<>(1);
        map.put("business_error", "vlbundle_favorite_error");
        QualityReport.reportQualityEvent("business_error_report", map);
    }

    protected boolean showShortToasting(VLResultData vlData) {
        boolean showToastFinish = false;
        // Returns true for any next-page error, after one toast. Error type 1, or any other error
        // while connected, gives the common error text; otherwise the network error text is shown.
        // First-page results and error type 0 return false.
        if (vlData.getRequestStatus() == VLRequestStatus.NEXT_REQUEST) {
            if (vlData.getErrorType() != 0) {
                showToastFinish = true;
                if (vlData.getErrorType() == 1) {
                    ToastHelper.showShortToast(getContext(), getResources().getString(R.string.common_error));
                } else if (NetworkUtil.isConnected()) {
                    ToastHelper.showShortToast(getContext(), getResources().getString(R.string.common_error));
                } else {
                    ToastHelper.showShortToast(getContext(), getResources().getString(R.string.network_error));
                }
            }
        }
        return showToastFinish;
    }

    @Override
    protected void doLoadNextPage(final Map<String, String> extraInfo) {
        // The page context must be updated before the next page is requested.
        vlCommonViewModel.updatePageContext(extraInfo);
        vlCommonViewModel.loadVLNextPage();
    }
}

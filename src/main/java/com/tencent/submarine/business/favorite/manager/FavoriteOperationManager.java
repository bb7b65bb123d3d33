/*
 * Singleton that adds, removes and queries video favorites through two request models, one for
 * edits and one for state queries. Every public method is synchronized on the instance; each
 * installs a result callback on the shared model and then sends the request. Results reach the
 * caller through the listener passed in. Query and add/cancel results are also saved to
 * FavoriteDataFactory's cache by a task posted through HandlerUtils, and the single-item query
 * reads that cache before going to the network. Add/cancel edits need login: when the user is
 * logged out, a WX login dialog opens with a lambda that reruns the same call.
 */
package com.tencent.submarine.business.favorite.manager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.internal.ImmutableList;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteItem;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineFavoriteState;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteResponse;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineOperateFavoriteType;
import com.tencent.qqlive.protocol.pb.submarine.SubmarineQueryFavoriteStateResponse;
import com.tencent.qqlive.utils.HandlerUtils;
import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.lifecycle.LifeCycleModule;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.favorite.R;
import com.tencent.submarine.business.favorite.api.FavoriteDataFactory;
import com.tencent.submarine.business.favorite.api.FavoriteMultiQueryCallback;
import com.tencent.submarine.business.favorite.api.FavoriteOperationServerCallback;
import com.tencent.submarine.business.favorite.api.FavoriteOperationType;
import com.tencent.submarine.business.favorite.api.FavoriteOperationVideoData;
import com.tencent.submarine.business.favorite.api.FavoriteRemoveCallback;
import com.tencent.submarine.business.favorite.model.FavoriteStatusOperationRequestModel;
import com.tencent.submarine.business.favorite.model.FavoriteStatusQueryRequestModel;
import com.tencent.submarine.business.loginimpl.LoginServer;
import com.tencent.submarine.business.loginimpl.constants.LoginPageType;
import com.tencent.submarine.business.loginimpl.constants.LoginType;
import com.tencent.submarine.business.mvvm.dataparse.utils.PBParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏操作管理类
 * */
public class FavoriteOperationManager {

    private static final String TAG = "FavoriteOperationManager";

    /**
     * Created lazily. The constructor is private, so getInstance returns the single shared
     * instance.
     */
    private static final Singleton<FavoriteOperationManager> INSTANCE = new Singleton<FavoriteOperationManager>() {
        @Override
        protected FavoriteOperationManager create(Object... params) {
            return new FavoriteOperationManager();
        }
    };

    /**
     * Both models are built once in the constructor and reused for every request. The callback set
     * on a model stays there until the next public call sets another.
     */
    @NonNull
    private final FavoriteStatusOperationRequestModel favoriteStatusOperationRequestModel;

    @NonNull
    private final FavoriteStatusQueryRequestModel favoriteStatusQueryRequestModel;

    private FavoriteOperationManager() {
        this.favoriteStatusOperationRequestModel = new FavoriteStatusOperationRequestModel();
        this.favoriteStatusQueryRequestModel = new FavoriteStatusQueryRequestModel();
    }

    public static FavoriteOperationManager getInstance() {
        return INSTANCE.get();
    }

    /**
     * 执行收藏数据的增删
     *
     * @param eventType 事件类型
     * @param operation 参数，包含视频id，父id，userid信息
     * @param listener  事件回调。
     */
    public synchronized void doFavoriteEditOperation(@NonNull final FavoriteOperationVideoData operation, @NonNull final FavoriteOperationType eventType, @Nullable final FavoriteOperationServerCallback listener) {
        // 如果未登录，调出登录页
        if (!LoginServer.get().isLogin()) {
            // When logged out, opens the WX login dialog and passes a lambda that calls this
            // method again with the same three arguments, then returns without sending anything.
            // The rerun checks login again before sending.
            LoginServer.get().doActionAfterLogin(LifeCycleModule.getTopStackActivity(), ImmutableList.of(LoginType.WX), "home_page", 10, LoginPageType.DIALOG, () -> FavoriteOperationManager.this.doFavoriteEditOperation(operation, eventType, listener));
            return;
        }
        // The listener is told first. The cache save is posted through HandlerUtils, so it runs
        // after this callback returns and not inside it.
        favoriteStatusOperationRequestModel.setFavoriteOperationRequestCallback((videoOperation, errorCode, responseBean) -> {
            doOperationCallback(operation, eventType, errorCode, responseBean, listener);
            HandlerUtils.post(() -> FavoriteOperationManager.this.doSaveOperationFavoriteStatus(errorCode, responseBean));
        });
        // Wraps the single operation in a list because the factory method only accepts lists.
        final List<FavoriteOperationVideoData> list = new ArrayList<>();
        list.add(operation);
        SubmarineOperateFavoriteType eventTypeData;
        // Every type other than ADD maps to DELETE; for example, CANCEL sends
        // SUBMARINE_OPERATE_TYPE_DELETE. The factory still receives the original eventType.
        if (eventType == FavoriteOperationType.ADD) {
            eventTypeData = SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_ADD;
        } else {
            eventTypeData = SubmarineOperateFavoriteType.SUBMARINE_OPERATE_TYPE_DELETE;
        }
        doFavoriteEditOperationRequest(FavoriteDataFactory.generateSubmarineFavoriteItemDataList(list, eventType), eventTypeData);
    }

    /**
     * Sends already-built protobuf items with a protobuf type directly. Unlike the add/cancel
     * path, it does no login check, shows no toast and saves nothing to the cache. The listener is
     * called only when both it and the response are non-null, with error_code read through
     * PBParseUtils and the same item list sent back.
     */
    public synchronized void doFavoriteRemoveOperation(@NonNull List<SubmarineFavoriteItem> operationFavoriteItemList, @NonNull SubmarineOperateFavoriteType eventType, @Nullable final FavoriteRemoveCallback listener) {
        favoriteStatusOperationRequestModel.setFavoriteOperationRequestCallback((videoOperation, errorCode, responseBean) -> {
            if (listener != null && responseBean != null) {
                listener.callback(PBParseUtils.read(responseBean.error_code), eventType, operationFavoriteItemList);
            }
        });

        doFavoriteEditOperationRequest(operationFavoriteItemList, eventType);
    }

    /**
     * 执行收藏数据的增删
     *
     * @param operationFavoriteItemList 参数，包含视频id，父id，userid信息
     * @param eventType                 事件类型
     */
    private void doFavoriteEditOperationRequest(@NonNull List<SubmarineFavoriteItem> operationFavoriteItemList, @NonNull SubmarineOperateFavoriteType eventType) {
        // Shared by both edit paths; the callback must already be set on the model before this
        // sends.
        favoriteStatusOperationRequestModel.sendPbRequest(operationFavoriteItemList, eventType);
    }

    /**
     * 执行收藏数据的查询
     *
     * @param operation 参数，包含视频id，父id，userid信息
     * @param listener  事件回调。
     */
    public synchronized void doFavoriteStatusQuery(@NonNull final FavoriteOperationVideoData operation, @Nullable final FavoriteOperationServerCallback listener) {
        // A null listener ends the call before the cache check or any request, so a query without
        // a listener does nothing.
        if (listener == null) {
            return;
        }

        String keyId = operation.getKeyId();
        // A cache hit is answered synchronously and without a login check. An empty keyId always
        // skips the cache and goes on to the login check.
        if (!Utils.isEmpty(keyId) && FavoriteDataFactory.hasInCache(keyId)) {
            // 命中缓存
            QQLiveLog.i(TAG, "doFavoriteStatusQuery has in cache:" + keyId);
            listener.onReply(operation, FavoriteDataFactory.getCacheStatus(keyId));
            return;
        }

        // 如果未登录，不调用接口。
        if (!LoginServer.get().isLogin()) {
            // On a cache miss while logged out, the method returns without calling the listener,
            // so the caller gets no reply at all.
            return;
        }

        // 未命中缓存
        QQLiveLog.i(TAG, "doFavoriteStatusQuery not in cache:" + keyId);

        // The response is parsed in doCallback for the listener and then parsed again by the
        // posted cache save.
        favoriteStatusQueryRequestModel.setFavoriteQueryRequestCallback((errorCode, responseBean) -> {

            doCallback(operation, errorCode, responseBean, listener);
            HandlerUtils.post(() -> FavoriteOperationManager.this.doSaveQueryFavoriteStatus(errorCode, responseBean));
        });
        final List<FavoriteOperationVideoData> list = new ArrayList<>();
        list.add(operation);
        // The QUERY type tells the factory to build query items instead of edit items.
        final List<SubmarineFavoriteItem> itemList = FavoriteDataFactory.generateSubmarineFavoriteItemDataList(list, FavoriteOperationType.QUERY);

        favoriteStatusQueryRequestModel.sendPbRequest(itemList);
    }

    /**
     * 执行收藏数据的查询。
     *
     * @param operationFavoriteItemList 参数，包含一个列表，收藏条目存放于列表之中
     * @param listener                  事件回调。
     */
    public synchronized void doFavoriteStatusQuery(@NonNull List<FavoriteOperationVideoData> operationFavoriteItemList, @Nullable final FavoriteMultiQueryCallback listener) {
        // When logged out, returns without calling the listener. This method never checks the
        // cache, so each logged-in call sends a request.
        if (!LoginServer.get().isLogin()) {
            return;
        }
        List<SubmarineFavoriteItem> submarineFavoriteItemList = FavoriteDataFactory.generateSubmarineFavoriteItemDataList(operationFavoriteItemList, FavoriteOperationType.QUERY);
        // The listener gets only the error code. Item states are available only through the cache,
        // which is updated by the posted save after this callback returns.
        favoriteStatusQueryRequestModel.setFavoriteQueryRequestCallback((errorCode, responseBean) -> {
            if (listener != null) {
                listener.onReply(errorCode);
            }
            HandlerUtils.post(() -> FavoriteOperationManager.this.doSaveQueryFavoriteStatus(errorCode, responseBean));

        });
        favoriteStatusQueryRequestModel.sendPbRequest(submarineFavoriteItemList);
    }

    /**
     * Turns an add/cancel response into one state value for the listener, using only the first
     * parsed item. A non-zero error code, an empty parsed list or a null first item all return
     * without calling the listener.
     */
    private void doOperationCallback(@NonNull FavoriteOperationVideoData operation, @NonNull FavoriteOperationType eventType, int errorCode, SubmarineOperateFavoriteResponse responseBean, FavoriteOperationServerCallback listener) {
        if (listener == null) {
            return;
        }
        // 默认情况，视为反向操作成功。
        int result = (eventType == FavoriteOperationType.ADD) ? FavoriteOperationType.CANCEL.getValue() : FavoriteOperationType.ADD.getValue();
        // 请求失败
        if (errorCode != 0) {
            // Shows a toast on the top activity with the error code appended to the failure text;
            // for example, code 1001 is added right after the message. The listener is not called
            // in this case.
            ToastHelper.showShortToast(LifeCycleModule.getTopStackActivity(), Utils.getString(R.string.favorite_toast_fail) + errorCode);
            return;
        }
        List<SubmarineFavoriteItem> resultList = FavoriteDataFactory.parseOperationResponseData(errorCode, responseBean);
        if (Utils.isEmpty(resultList)) {
            return;
        }
        SubmarineFavoriteItem itemData = resultList.get(0);
        if (itemData == null) {
            return;
        }
        // When favorite_state is null, the default set above stays. For example, an ADD whose
        // first item has no state reports CANCEL.getValue().
        if (itemData.favorite_state != null) {
            result = itemData.favorite_state.getValue();
        }

        listener.onReply(operation, result);
    }

    /**
     * Turns a query response into one state value for the listener. There is no error-code check
     * here: a failure leaves the listener uncalled only if parseQueryResponseData returns an empty
     * list for that code.
     */
    private void doCallback(@NonNull FavoriteOperationVideoData operation, int errorCode, SubmarineQueryFavoriteStateResponse responseBean, FavoriteOperationServerCallback listener) {
        if (listener == null) {
            return;
        }
        // 默认情况，视为无效。
        int result = SubmarineFavoriteState.SUBMARINE_FAVORITE_STATE_INVALID.getValue();
        List<SubmarineFavoriteItem> resultList = FavoriteDataFactory.parseQueryResponseData(errorCode, responseBean);
        if (Utils.isEmpty(resultList)) {
            return;
        }
        SubmarineFavoriteItem itemData = resultList.get(0);
        if (itemData == null) {
            return;
        }
        if (itemData.favorite_state != null) {
            result = itemData.favorite_state.getValue();
        }

        listener.onReply(operation, result);
    }

    /**
     * Runs after every single and batch query response, including failures. It saves whatever list
     * parseQueryResponseData returns for the given code, which may be empty.
     */
    private void doSaveQueryFavoriteStatus(int errorCode, @NonNull SubmarineQueryFavoriteStateResponse responseBean) {
        QQLiveLog.i(TAG, "doSaveQueryFavoriteStatus");
        FavoriteDataFactory.doSaveFavoriteStatus(FavoriteDataFactory.parseQueryResponseData(errorCode, responseBean));
    }

    /**
     * Runs after every add/cancel response, failures included. What gets cached for a non-zero
     * code depends on what parseOperationResponseData returns for it.
     */
    private void doSaveOperationFavoriteStatus(int errorCode, @NonNull SubmarineOperateFavoriteResponse responseBean) {
        QQLiveLog.i(TAG, "doSaveOperationFavoriteStatus");
        FavoriteDataFactory.doSaveFavoriteStatus(FavoriteDataFactory.parseOperationResponseData(errorCode, responseBean));
    }
}

/*
 * The constructor registers the view model as the requester's callback, and the requester keeps
 * the page parameters and page context between calls. Each load sets requestStatus before sending,
 * and each answer is tagged with the status current when it arrives. Results go out with setValue,
 * so showVLLoadingPage and the requester's callbacks must run on the main thread. The page type
 * comes from the first-page parameters and shapes the loading card.
 */
package com.tencent.submarine.vectorlayout.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tencent.qqlive.protocol.pb.VLPageRequest;
import com.tencent.qqlive.protocol.pb.VLPageResponse;
import com.tencent.submarine.basic.component.entity.PageRequestParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import trpc.vector_layout.page_view.Card;

/**
 * Loads a vector-layout page (first page, retry, next pages) through VLCommonRequester and posts
 * each outcome as a VLResultData: error type 0 with cards, 1 for an empty page, 2 for a failed
 * request; the request status tells a first page from a next one.
 */
public class VLCommonViewModel extends ViewModel implements VLCommonRequester.OnVLRequestCallback {

    /** One outcome of a page request. */
    public static class VLResultData {
        private final int requestStatus;
        private final int errorType;
        private final int errorCode;
        /**
         * Kept as given; every VLResultData built here has a non-null list, empty on failure.
         */
        private final ArrayList<Card> cardList;

        public VLResultData(int requestStatus, int errorType, int errorCode, ArrayList<Card> cardList) {
            this.requestStatus = requestStatus;
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.cardList = cardList;
        }

        public int getRequestStatus() {
            return requestStatus;
        }

        public int getErrorType() {
            return errorType;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public ArrayList<Card> getCardList() {
            return cardList;
        }
    }

    private final MutableLiveData<VLResultData> vlCardResultLiveData = new MutableLiveData<>();
    private final VLCommonRequester requester = new VLCommonRequester();
    private int requestStatus = VLRequestStatus.INIT;
    private boolean hasNextPage;
    private String currentPageType;

    public VLCommonViewModel() {
        requester.setOnVLRequestCallback(this);
    }

    public MutableLiveData<VLResultData> getVLCardResultLiveData() {
        return vlCardResultLiveData;
    }

    public String getCurrentPageType() {
        return currentPageType;
    }

    public boolean hasNextPage() {
        return hasNextPage;
    }

    /** Shows the page's own loading state: its card (of the page type) with no children yet. */
    public void showVLLoadingPage() {
        ArrayList<Card> cards = new ArrayList<>();
        // Before a page type is known, the loading result carries no cards. It is tagged INIT
        // whatever load came before.
        if (currentPageType != null) {
            cards.add(new Card.Builder().type(currentPageType).build());
        }
        vlCardResultLiveData.setValue(new VLResultData(VLRequestStatus.INIT, 0, 0, cards));
    }

    public void loadVLFirstPage(PageRequestParam pageRequestParam) {
        // A null parameter keeps the previous load's parameters and page type. A non-null one must
        // carry a non-null params map.
        if (pageRequestParam != null) {
            requester.initPageParams(pageRequestParam.params);
            currentPageType = pageRequestParam.params.get("page_type");
        }
        retryLoadVLFirstPage();
    }

    public void retryLoadVLFirstPage() {
        // Unlike loadVLNextPage, a retry resets the requester's page context before sending.
        requester.resetPageContext();
        requestStatus = VLRequestStatus.FIRST_REQUEST;
        requester.sendRequest();
    }

    public void loadVLNextPage() {
        requestStatus = VLRequestStatus.NEXT_REQUEST;
        requester.sendRequest();
    }

    public void updatePageContext(Map<String, String> pageContext) {
        requester.updatePageContext(pageContext);
    }

    @Override
    public void onVLRequestSuccess(VLPageRequest request, VLPageResponse response) {
        // A missing has_next_page counts as false.
        hasNextPage = Boolean.TRUE.equals(response.has_next_page);
        ArrayList<Card> cards = new ArrayList<>(response.cards == null ? Collections.emptyList() : response.cards);
        // Error type 1 marks a successful but empty page. For example, three cards give (status,
        // 0, 0, those three cards).
        vlCardResultLiveData.setValue(new VLResultData(requestStatus, cards.isEmpty() ? 1 : 0, 0, cards));
    }

    @Override
    public void onVLRequestFailure(VLPageRequest request, int errCode, String errMsg) {
        // The error code is passed through with an empty card list.
        vlCardResultLiveData.setValue(new VLResultData(requestStatus, 2, errCode, new ArrayList<>()));
    }
}

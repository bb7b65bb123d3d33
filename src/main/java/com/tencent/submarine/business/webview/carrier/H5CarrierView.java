/*
 * Web view for carrier pages. The constructor asks KcSdkManager for a KingCardH5Helper tied to the
 * host activity. When one comes back, each URL the helper reports is loaded, and carrier chrome
 * and page clients are installed. release frees the base view before the helper.
 */
package com.tencent.submarine.business.webview.carrier;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.submarine.basic.log.util.Logger;
import com.tencent.submarine.business.webview.base.H5BaseView;

import kingcard.h5.KingCardH5Helper;
import pelmelix.common.KcSdkManager;

/**
 * 接入王卡SDK的H5页面
 */
public class H5CarrierView extends H5BaseView {

    private KingCardH5Helper kingCard;

    public H5CarrierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initKingCard();
    }

    private void initKingCard() {
        kingCard = KcSdkManager.getInstance().getKingCardManager().createH5Helper(getActivity());
        // A null helper skips the URL callback and both carrier clients.
        if (kingCard == null) {
            return;
        }
        kingCard.setUrlCallback(new KingCardH5Helper.UrlCallback() {
            @Override
            public void onUrlReceived(String url) {
                Logger.info("H5CarrierView", "", "王卡sdk回调h5页面 url =" + url);
                loadUrl(url);
            }
        });

        final CarrierWebChromeClient carrierWebChromeClient = new CarrierWebChromeClient(getActivity(), "", null, webView, null);
        // The chrome client gets the same helper instance that release later frees.
        carrierWebChromeClient.setKingCardHelper(kingCard);
        setMttWebChromeClient(carrierWebChromeClient);
        setMttWebViewClient(new CarrierWebViewClient(webView, false, true));
    }

    @Override
    public void release() {
        super.release();

        // Needed because initKingCard may have left kingCard null.
        if (kingCard == null) {
            return;
        }

        kingCard.release();
    }
}

/*
 * Fills LiveData for the withdraw guide dialog. loadWithDrawList copies the WithdrawGuideStrategy
 * singleton's list. initAgreementText joins three string resources into one spannable line and
 * gives each part its own clickable span. A tap posts into that part's LiveData: true for the
 * leading text, or the service or privacy URL from the IBusinessData proxy.
 */
package com.tencent.submarine.promotionevents.viewmodel

private const val WITHDRAW_TEXT = "提现"

/**
 * The withdraw guide dialog's data: the scrolling list of withdraw entries and the agreement line
 * whose links and plain text report their taps.
 */
class WithdrawGuideViewModel : androidx.lifecycle.ViewModel() {
    val withDrawListLivaData = androidx.lifecycle.MutableLiveData<List<String>>()
    val agreementTextLiveData = androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>()
    val clickUserPrivacyLiveData = androidx.lifecycle.MutableLiveData<String>()
    val clickUserProtocolLiveData = androidx.lifecycle.MutableLiveData<String>()
    val clickAgreementLiveData = androidx.lifecycle.MutableLiveData<Boolean>()

    fun loadWithDrawList() {
        withDrawListLivaData.value = com.tencent.submarine.promotionevents.instationpenetrance.WithdrawGuideStrategy
            .getInstance().withdrawList
    }

    /**
     * Span ranges follow the append order. For example, with parts of lengths 10, 4 and 4, the
     * spans cover 0–10, 10–14 and 14–18, where 18 is ssb.length.
     */
    fun initAgreementText() {
        val resources = com.tencent.qqlive.utils.Utils.getResources()
        val agreementTips = resources.getString(com.tencent.submarine.promotionevents.R.string.redenvelope_login_agreement_tips)
        val serviceTips = resources.getString(com.tencent.submarine.promotionevents.R.string.loginimpl_module_login_dialog_user_protocol)
        val privacyTips = resources.getString(com.tencent.submarine.promotionevents.R.string.loginimpl_module_login_dialog_private_protocol)
        // This may be null, and then both link taps post null instead of a URL.
        val businessData = com.tencent.submarine.business.proxy.ProxyContainer
            .get(com.tencent.submarine.business.proxy.IBusinessData::class.java)
        val ssb = android.text.SpannableStringBuilder().append(agreementTips).append(serviceTips).append(privacyTips)
        // Setting value must happen on the main thread, which holds both here and inside the span
        // callbacks, since clicks are delivered there.
        ssb.setSpan(span { clickAgreementLiveData.value = true }, 0, agreementTips.length,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(span { clickUserProtocolLiveData.value = businessData?.serviceUrl }, agreementTips.length,
            agreementTips.length + serviceTips.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(span { clickUserPrivacyLiveData.value = businessData?.privacyUrl },
            agreementTips.length + serviceTips.length, ssb.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementTextLiveData.value = ssb
    }

    /**
     * Wraps a lambda in a MyClickableSpan subclass so each range reports its own tap; the clicked
     * widget is ignored.
     */
    private fun span(onClick: () -> Unit) =
        object : com.tencent.submarine.promotionevents.redenvelope.ui.widget.MyClickableSpan() {
            override fun onClick(widget: android.view.View) = onClick()
        }
}

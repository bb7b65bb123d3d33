/*
 * Rewrites URLs on domains that the shared size config classifies as new: it ensures an
 * imageView2/2 parameter and sets a /w/ width equal to the view width times the enlarge
 * coefficient. A matching URL ends the chain here with the rewritten value, and any other URL is
 * passed to the next interceptor.
 */
package com.tencent.submarine.basic.imageloaderimpl.urlinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.submarine.basic.imageloaderimpl.UrlSampleParamsConfig;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理新图片域名的拦截器（参见{@link OldDomainUrlInterceptor}）
 * <p>
 * 为URL补充imageView2/2参数，并将"/w/{width}"设置为放大后的view宽度
 */
public class NewDomainUrlInterceptor implements UrlInterceptor<String, UrlInterceptorChain> {

    private static final String TAG = "NewDomainUrlInterceptor";

    private static final String QUERY_START = "?";
    private static final String QUERY_WIDTH = "/w/";
    private static final String QUERY_IMAGEVIEW_2 = "imageView2/2";
    private static final String WIDTH_PATTERN = "/w/[0-9]+";

    private String processNewDomain(String url, UrlInterceptorChain chain) {
        // 如果URL以斜杠结尾，则不做处理，直接返回
        if (url.endsWith("/")) {
            QQLiveLog.i(TAG, "processNewDomain endWith slash, url: " + url);
            return url;
        }
        QQLiveLog.i(TAG, "processNewDomain url: " + url);
        Uri uri = Uri.parse(url);
        // 如果没有QUERY参数，则根据URL拼接imageView2/2即可
        if (TextUtils.isEmpty(uri.getQuery())) {
            // Without a query, a URL that still contains '?' (such as one ending in '?') gets the
            // parameter appended directly; otherwise '?' is added first, so x.jpg becomes
            // x.jpg?imageView2/2.
            if (url.contains(QUERY_START)) {
                url += QUERY_IMAGEVIEW_2;
            } else {
                url += QUERY_START + QUERY_IMAGEVIEW_2;
            }
        } else if (!url.contains(QUERY_IMAGEVIEW_2)) {
            // 若是包含了QUERY，则根据URL拼接/imageView2/2即可
            url += "/" + QUERY_IMAGEVIEW_2;
        }
        // 按放大系数计算期望的宽度
        int bestWidth = (int) (chain.getViewRealWidth() * chain.getSampleSizeConfig().getEnlargeCoefficient());
        Pattern width = Pattern.compile(WIDTH_PATTERN);
        Matcher widthMatcher = width.matcher(url);
        // 匹配宽度值
        if (!widthMatcher.find()) {
            // Example: view width 300 and coefficient 1.4 give 420, so x.jpg?imageView2/2 becomes
            // x.jpg?imageView2/2/w/420.
            url += QUERY_WIDTH + bestWidth;
        } else {
            // Offset 3 skips the '/w/' prefix of the match, leaving only the digits.
            String originWidthStr = url.substring(widthMatcher.start(0) + 3, widthMatcher.end(0));
            try {
                int originWidth = Integer.parseInt(originWidthStr);
                // 原宽度小于bestWidth且不为0时保持原始URL，否则替换为bestWidth
                if (originWidth < bestWidth && originWidth != 0) {
                    QQLiveLog.i(TAG, "processNewDomain originUrl originWidth: " + originWidth + ", bestWidth: " + bestWidth);
                    // Returns the URL as first requested, which also drops the appended parameter:
                    // with best width 420, /w/200 is kept, but /w/0 or /w/800 is replaced by
                    // /w/420.
                    return chain.requestUrl();
                }
                url = widthMatcher.replaceFirst(QUERY_WIDTH + bestWidth);
            } catch (Exception e) {
                // A width too large for int lands here, and the URL is returned with the parameter
                // appended but its width unchanged.
                QQLiveLog.i(TAG, "processNewDomain: " + e.getMessage());
            }
        }
        return url;
    }

    @Override
    public String intercept(UrlInterceptorChain chain) {
        UrlSampleParamsConfig sampleSizeConfig = chain.getSampleSizeConfig();
        String url = chain.requestUrl();
        if (sampleSizeConfig.getUrlDomainsSizeConfig().isNewDomain(url)) {
            return processNewDomain(url, chain);
        }
        return chain.proceed(url);
    }
}

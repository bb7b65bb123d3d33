/*
 * Rewrites URLs on domains that the shared size config classifies as old, whose path ends in
 * /{digits}. The first path segment selects a business size list. The chosen width is the first
 * list entry larger than the view width, moved up by the promote level and capped at the last
 * entry. The trailing number is replaced with that width unless no entry fits or the URL already
 * asks for a smaller nonzero width. Matching URLs end the chain, and others go to the next
 * interceptor.
 */
package com.tencent.submarine.basic.imageloaderimpl.urlinterceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.submarine.basic.imageloaderimpl.UrlSampleParamsConfig;
import com.tencent.submarine.basic.log.QQLiveLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理旧图片域名的拦截器：URL以"/{width}"结尾，
 * 根据业务ID对应的尺寸配置替换末尾的宽度值
 */
public class OldDomainUrlInterceptor implements UrlInterceptor<String, UrlInterceptorChain> {

    private static final String TAG = "OldDomainUrlInterceptor";
    /**
     * Anchored at the end, so only a final numeric segment matches, as in /abc/99/640.
     */
    private static final String END_PATTERN = "/[0-9]+$";

    @Override
    public String intercept(UrlInterceptorChain chain) {
        UrlSampleParamsConfig sampleSizeConfig = chain.getSampleSizeConfig();
        String url = chain.requestUrl();
        if (sampleSizeConfig.getUrlDomainsSizeConfig().isOldDomain(url)) {
            return processOldDomain(url, chain);
        }
        return chain.proceed(url);
    }

    /**
     * 处理以"/{width}"结尾形式的URL
     */
    private String processOldDomain(String url, UrlInterceptorChain chain) {
        Pattern matchWidth = Pattern.compile(END_PATTERN);
        Matcher widthMatcher = matchWidth.matcher(url);
        // 匹配宽度值
        if (!widthMatcher.find()) {
            QQLiveLog.i(TAG, "processOldDomain not end with numeral: " + url);
            return url;
        }

        String bizId = getUrlBizId(url);
        if (TextUtils.isEmpty(bizId)) {
            QQLiveLog.i(TAG, "processOldDomain bizId empty, url: " + url);
            return url;
        }

        UrlSampleParamsConfig sampleSizeConfig = chain.getSampleSizeConfig();

        // 匹配尺寸配置中最合适的宽度：首个大于view实际宽度的值再按promoteLevel提升
        int matchBestWidth = getMatchWidthFromSizeConfig(chain.getViewRealWidth(), bizId, sampleSizeConfig);

        // 提取路径中的宽度信息
        int requestWidth = getRequestWidth(url, widthMatcher);
        if (isReturnOriginalUrl(matchBestWidth, requestWidth)) {
            QQLiveLog.i(TAG, "isReturnOriginalUrl bizId: " + bizId + ", matchBestWidth: " + matchBestWidth + ", requestWidth: " + requestWidth);
            return url;
        }

        // 替换最终的宽度信息
        return widthMatcher.replaceFirst("/" + matchBestWidth);
    }

    private boolean isReturnOriginalUrl(int matchBestWidth, int requestWidth) {
        // Keeps the URL when no size matched (-1) or the requested width is nonzero and smaller
        // than the match: a request of 360 with a match of 480 is kept, while a request of 1080 or
        // 0 becomes 480.
        return matchBestWidth == -1 || (matchBestWidth > requestWidth && requestWidth != 0);
    }

    /**
     * 提取URL末尾的宽度值，解析失败时返回0
     */
    private int getRequestWidth(String url, Matcher widthMatcher) {
        String originWidthStr = url.substring(widthMatcher.start() + 1, widthMatcher.end());
        // 0 stands for an unparsable value, such as digits beyond int range, and leads to
        // replacement by the matched width.
        int requestWidth = 0;
        try {
            requestWidth = Integer.parseInt(originWidthStr);
        } catch (NumberFormatException e) {
            QQLiveLog.e(TAG, "parseRequestWidth: " + e.getMessage());
        }
        return requestWidth;
    }

    private int getMatchWidthFromSizeConfig(int viewRealWidth, String key, UrlSampleParamsConfig sampleSizeConfig) {
        List<Integer> sizeConfigList = sampleSizeConfig.getUrlDomainsSizeConfig().getSizeConfigListByBizId(key);
        if (sizeConfigList == null || sizeConfigList.size() == 0) {
            QQLiveLog.i(TAG, "processOldDomain sizeConfig empty bizId: " + key);
            return -1;
        }
        int promoteLevel = sampleSizeConfig.getPromoteLevel();
        int maxSizeConfigSize = sizeConfigList.size() - 1;
        // Scans in stored order. Example: list [120, 240, 480, 720] with promote level 1 maps view
        // width 200 to 480 (the first larger entry is 240 at index 1, plus one level), 700 to 720
        // through the cap, and 720 to -1 since no entry is strictly larger.
        for (int i = 0; i <= maxSizeConfigSize; i++) {
            int width = sizeConfigList.get(i);
            // 找到第一个大于viewWidth的宽度，未找到则返回-1，使用原始的url
            if (viewRealWidth < width) {
                // 按promoteLevel提升级别，但不能超过最大的尺寸
                int maxPromoteLevel = i + promoteLevel;
                return maxPromoteLevel > maxSizeConfigSize ?
                        sizeConfigList.get(maxSizeConfigSize) : sizeConfigList.get(maxPromoteLevel);
            }
        }
        QQLiveLog.i(TAG, "getMatchWidthFromSizeConfig not match viewWidth: " + viewRealWidth + ", bizId: " + key);
        return -1;
    }

    /**
     * 获取URL的路径中的第一个字段作为图片的业务ID，相同的业务可以复用SizeMap
     *
     * @param url 待解析的url
     * @return 图片业务id
     */
    private String getUrlBizId(String url) {
        Uri uri = Uri.parse(url);
        String urlPath = uri.getPath();
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }
        // The leading slash makes the first split element empty, so index 1 is the first real
        // segment: path /abc/99/640 yields abc.
        String[] pathSegments = urlPath.split("/");
        return pathSegments != null && pathSegments.length > 0 && pathSegments.length > 1 ? pathSegments[1] : "";
    }
}

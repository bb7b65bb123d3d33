/*
 * Runs interceptors in order, caller-supplied ones first and the new- and old-domain defaults
 * last, keeping the current URL, position and view width as mutable state. Before proceed, the
 * view width must be set and index must be zero, either on a fresh chain or after resetChainState,
 * so one instance handles one URL at a time.
 */
package com.tencent.submarine.basic.imageloaderimpl.urlinterceptor;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.imageloaderimpl.UrlSampleParamsConfig;

import java.util.ArrayList;
import java.util.List;

public class UrlInterceptorChain implements UrlInterceptor.Chain<String> {

    private final UrlSampleParamsConfig sampleSizeConfig;

    private final List<UrlInterceptor> interceptors = new ArrayList<>();
    private int index;
    private String url;
    private int viewRealWidth;

    public UrlInterceptorChain(List<UrlInterceptor> interceptors, @NonNull UrlSampleParamsConfig sampleSizeConfig) {
        // A null or empty list leaves only the two defaults.
        if (interceptors != null && interceptors.size() > 0) {
            this.interceptors.addAll(interceptors);
        }
        this.sampleSizeConfig = sampleSizeConfig;
        this.addDefaultInterceptors();
    }

    private void addDefaultInterceptors() {
        this.interceptors.add(new NewDomainUrlInterceptor());
        this.interceptors.add(new OldDomainUrlInterceptor());
    }

    @NonNull
    public UrlSampleParamsConfig getSampleSizeConfig() {
        return sampleSizeConfig;
    }

    public int getViewRealWidth() {
        return viewRealWidth;
    }

    public void resetChainState() {
        this.index = 0;
        this.url = "";
        this.viewRealWidth = 0;
    }

    public void setViewRealWidth(int viewRealWidth) {
        this.viewRealWidth = viewRealWidth;
    }

    @Override
    public String proceed(@NonNull String url) {
        this.url = url;
        // Each call advances index, and past the last interceptor the URL comes back unchanged.
        // The cast is needed because the list holds the raw UrlInterceptor type.
        return index < interceptors.size() ? (String) interceptors.get(index++).intercept(this) : url;
    }

    @Override
    public String requestUrl() {
        return this.url;
    }
}

/*
 * Gives the image module a new interceptor on each createUrlInterceptor call, all sharing the
 * singleton sample parameters config from the holder.
 */
package com.tencent.submarine.basic.imageloaderimpl;

import com.tencent.qqlive.modules.vb.image.export.IVBUrlInterceptor;
import com.tencent.submarine.basic.imageloaderimpl.urlinterceptor.VBUrlInterceptorImpl;

public class VBUrlInterceptorProvider implements IVBUrlInterceptor.IVBUrlInterceptorProvider {

    @Override
    public IVBUrlInterceptor createUrlInterceptor() {
        return new VBUrlInterceptorImpl(UrlSampleParamsConfigHolder.getInstance().getUrlSampleParamsConfig());
    }
}

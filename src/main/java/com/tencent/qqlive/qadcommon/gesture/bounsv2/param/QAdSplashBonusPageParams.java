package com.tencent.qqlive.qadcommon.gesture.bounsv2.param;

/** The bonus page a splash ad opens; its vid is looked up as a splash ad's. */
public class QAdSplashBonusPageParams extends QAdBonusPageBaseParams {
    private static final long serialVersionUID = 1L;
}

package com.tencent.qqlive.modules.vb.tencentvideowebapp.datahandler

/**
 * Answers one kind of data request of a web app (registered by kind on a BaseDataHandler).
 */
interface OnDataHandlerListener

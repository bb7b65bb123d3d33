/*
 * Account info that adds a WX code string to the base account info.
 */
package com.tencent.qqlive.modules.vb.loginservice;

public interface IVBLoginWXAccountInfo extends IVBLoginBaseAccountInfo {

    String getWXCode();
}

/*
 * Supplies device, app and account details to the log-upload module through ILogBaseInfoCallback;
 * LogReporterHelper.init creates one and passes it to the upload service. Getters that are not
 * constants read their value from a utility or manager on every call, so nothing besides the
 * sub-package limit is kept here.
 */
package com.tencent.submarine.log;

import com.tencent.qqlive.downloadproxy.tvkhttpproxy.apiinner.TVKFactoryManager;
import com.tencent.qqlive.modules.vb.logupload.ILogBaseInfoCallback;
import com.tencent.qqlive.utils.AppUtils;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.basic.basicapi.utils.FileUtil;
import com.tencent.submarine.business.account.AccountManager;
import com.tencent.submarine.business.config.guid.GUIDManager;

public class LogBaseInfoCallback implements ILogBaseInfoCallback {
	/**
	 * Public and mutable, so other code can change the limit returned by getMaxSubpackage; 6 *
	 * 1024 * 1024 is 6,291,456 bytes, equal to LogReporterHelper.MAX_PACKAGE_SIZE, but the two are
	 * separate fields.
	 */
	public static int sMaxSubPackSize = 6 * 1024 * 1024;

	@Override
	public String getVersionName() {
		return DeviceUtil.getVersionName();
	}

	@Override
	public int getLogType() {
		return 0;
	}

	@Override
	public String getQIMEI() {
		return DeviceUtil.getDeviceQIMEI36();
	}

	@Override
	public String getGUID() {
		return GUIDManager.getInstance().getCurrentGUID();
	}

	@Override
	public String getAndroidId() {
		return DeviceUtil.getAndroidId();
	}

	@Override
	public String getOMGID() {
		return DeviceUtil.getOmgID();
	}

	@Override
	public String getQQUin() {
		// QQ uin, QQ open id and bucket id are always reported as empty strings.
		return "";
	}

	@Override
	public String getQQOpenId() {
		return "";
	}

	@Override
	public String getBucketId() {
		return "";
	}

	@Override
	public String getAndroidVersion() {
		return DeviceUtil.androidVersion;
	}

	@Override
	public String isSDCardExist() {
		// The boolean becomes a string flag: "1" when the SD card exists, "0" otherwise.
		return FileUtil.isSDCardExist() ? "1" : "0";
	}

	@Override
	public String getNetWorkType() {
		return String.valueOf(AppUtils.getNetWorkType());
	}

	@Override
	public String getTVKCurrentVersion() {
		return TVKFactoryManager.getPlayManager().getCurrentVersion();
	}

	/**
	 * 单个日志包的最大值
	 */
	@Override
	public int getMaxSubpackage() {
		return sMaxSubPackSize;
	}

	@Override
	public String getVUId() {
		// A null manager gives an empty id instead of a NullPointerException on the next line.
		if (AccountManager.getInstance() == null) {
			return "";
		}
		return AccountManager.getInstance().getUserId();
	}

	@Override
	public String getAppName() {
		return "SubmarineAndroid";
	}
}

/*
 * Starts optional launch-speedup work, each piece gated by its own switch in
 * TimeConsumingOptConfigManager. FileProviderKit injection is queued as a job on LaunchThreadPool,
 * and system-directory caching is given the pool's executor. When a switch is off, that piece is
 * skipped; when both are off, the method only reads the config and logs nothing.
 */
package com.tencent.submarine.init.manager;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.qqlive.modules.vb.launchspeeder.impl.contentprovider.FileProviderKit;
import com.tencent.qqlive.modules.vb.launchspeeder.impl.systemdir.SystemDirCacheKit;
import com.tencent.submarine.business.tab.manager.TimeConsumingOptConfigManager;
import com.tencent.submarine.init.thread.LaunchThreadPool;

public class AsyncPreTaskHelper {
	private static final String TAG = "AsyncPreTaskHelper";

	/**
	 * 预前台异步操作
	 */
	public static void doPriorityWork(@NonNull Context context) {
		//必要的启动加速
		TimeConsumingOptConfigManager optManager = TimeConsumingOptConfigManager.getInstance();
		if (optManager.allowFileProviderOpt()) {
			Log.i(TAG, "FileProviderKit execute");
			LaunchThreadPool.execute(() -> FileProviderKit.inject(context));
		}
		if (optManager.allowSystemPathCache()) {
			Log.i(TAG, "SystemDirCacheKit execute");
			//预先缓存系统目录
			SystemDirCacheKit.preCall2MakeCache(context, LaunchThreadPool.getExecutor());
		}
	}
}

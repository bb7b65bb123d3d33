/*
 * Lazily created singleton that asks the server for the resource-package file list and reports the
 * parsed result to one listener. sendFileRequest builds a request with one package-type node and a
 * system id chosen by whether the app runs in the test environment, then sends it through a new
 * ResourceListDownloadModel. When that model signals completion, a non-empty package list goes to
 * onSuccess and anything else to onFailure.
 */
package com.tencent.submarine.download;

import com.tencent.qqlive.ona.protocol.res_file.FileListNode;
import com.tencent.qqlive.ona.protocol.res_file.FileRequest;
import com.tencent.qqlive.ona.protocol.res_file.FileSourceInfo;
import com.tencent.submarine.business.proxy.IApp;
import com.tencent.submarine.business.proxy.ProxyContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资源下载管理
 */
public class ResourceRequester {
    private static final int SUBMARINE_ID_IN_RESOURCE_CHECK = 2712;
    private static final int TEST_ENV_SUBMARINE_ID_IN_RESOURCE_CHECK = 2714;
    private static final int JCE_CMD_RESOURCE_CHECK = 65396;
    private OnResourcePackageDataListener onResourcePackageDataListener;

    private static ResourceRequester requester;

    /**
     * Synchronized and re-checking null, so threads that both see null in getInstance still end up
     * with one instance.
     */
    private static synchronized void createInstance() {
        if (requester == null) {
            requester = new ResourceRequester();
        }
    }

    public static ResourceRequester getInstance() {
        if (requester == null) {
            createInstance();
        }
        return requester;
    }

    private FileRequest makeFileRequest() {
        // 准备需要请求的文件信息
        FileListNode fileListNode = new FileListNode();
        fileListNode.type = ResourceRequestType.RESOURCE_PACKAGE_REQUEST;
        FileSourceInfo fileSourceInfo = new FileSourceInfo();
        // The test-environment id replaces the default id only when the IApp proxy exists and
        // reports a test environment.
        boolean isTestEnv = isTestEnv();
        fileSourceInfo.systemId = SUBMARINE_ID_IN_RESOURCE_CHECK;
        if (isTestEnv) {
            fileSourceInfo.systemId = TEST_ENV_SUBMARINE_ID_IN_RESOURCE_CHECK;
        }
        fileSourceInfo.speciality = new HashMap<>();
        FileRequest fileRequest = new FileRequest();
        fileRequest.sourceInfo = fileSourceInfo;
        fileRequest.list = new ArrayList<>(1);
        fileRequest.list.add(fileListNode);
        return fileRequest;
    }

    private boolean isTestEnv() {
        IApp app = ProxyContainer.get(IApp.class);
        boolean result = false;
        if (app != null) {
            // With no registered IApp the production system id is used.
            result = app.isTestEnv();
        }
        return result;
    }

    public void setResourcePackageDataListener(OnResourcePackageDataListener onResourcePackageDataListener) {
        this.onResourcePackageDataListener = onResourcePackageDataListener;
    }

    public void sendFileRequest() {
        FileRequest fileRequest = makeFileRequest();
        ResourceListDownloadModel model = new ResourceListDownloadModel(JCE_CMD_RESOURCE_CHECK, fileRequest);
        // The listener field is read when the callback runs, not when the request is sent, so a
        // listener set or cleared in between is the one that is notified. With no listener set,
        // the result is dropped.
        model.register((model1, requestId, errCode, errMsg) -> {
            if (onResourcePackageDataListener != null) {
                if (!model.getListResourceDataList().isEmpty()) {
                    onResourcePackageDataListener.onSuccess(model.getListResourceDataList());
                } else {
                    onResourcePackageDataListener.onFailure();
                }
            }
        });
        model.loadData();
    }

    public interface OnResourcePackageDataListener {
        void onSuccess(List<ListResourcePackageData> listResourcePackageData);

        void onFailure();
    }
}

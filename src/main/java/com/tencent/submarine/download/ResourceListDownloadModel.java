/*
 * Request model for the resource-file command: sendRequest sends the stored request under the
 * stored command, and onProtocolRequestFinish turns a FileResponse into ListResourcePackageData
 * groups. Each finished request first empties the previous result, then parses only when errorCode
 * is 0 and the response is a FileResponse. Parsing happens before the superclass callback, so
 * anything the superclass triggers from there reads the new list.
 */
package com.tencent.submarine.download;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.ona.protocol.res_file.FileListNode;
import com.tencent.qqlive.ona.protocol.res_file.FileNode;
import com.tencent.qqlive.ona.protocol.res_file.FileResponse;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.jce.JceCommonModel;
import com.tencent.submarine.jce.JceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源下载的管理
 */
public class ResourceListDownloadModel extends JceCommonModel<JceStruct> {
    private static final String TAG = "ResourceListDownloadModel";

    private JceStruct mRequest;
    private int mCmd;
    private List<ListResourcePackageData> mListResourceDataList;

    public ResourceListDownloadModel(int cmd, JceStruct request) {
        mCmd = cmd;
        mRequest = request;
        mListResourceDataList = new ArrayList<>();
    }

    public List<ListResourcePackageData> getListResourceDataList() {
        return mListResourceDataList;
    }

    @Override
    public void onProtocolRequestFinish(int requestId, int errorCode, JceStruct request, JceStruct responseStruct) {
        QQLiveLog.i(TAG, "onProtocolRequestFinish requestId = " + requestId + " errCode = " + errorCode);
        // Clearing each group's own list, not just the outer list, also empties group objects that
        // callers may still hold from the previous response.
        for (ListResourcePackageData data : mListResourceDataList) {
            data.clearResourcePackageDataList();
        }
        // 每次请求清空之前的
        mListResourceDataList.clear();
        // On an error code or another response type the list is left empty; the requester treats
        // an empty list as failure.
        if (errorCode == 0 && responseStruct instanceof FileResponse) {
            handleFileResponse((FileResponse) responseStruct);
        }
        super.onProtocolRequestFinish(requestId, errorCode, request, responseStruct);
    }

    /**
     * 发送请求
     *
     * @return 返回requestId
     */
    @Override
    protected Integer sendRequest() {
        QQLiveLog.i(TAG, "sendRequest");
        return JceRequest.sendRequest(mCmd, mRequest, this);
    }

    /**
     * 解析得到的文件下载数据
     * 这里就是按照后台返回什么数据就解析什么
     *
     * @param fileResponse 文件下载返回数据
     */
    private void handleFileResponse(final FileResponse fileResponse) {
        QQLiveLog.i(TAG, "handleFileResponse");
        // Each node whose type is the resource-package type becomes one group holding a
        // ResourcePackageData per FileNode; nodes of other types are skipped.
        if (fileResponse == null || fileResponse.list == null || fileResponse.list.isEmpty()) {
            QQLiveLog.i(TAG, "response or its list is null");
            return;
        }
        for (FileListNode fileListNode : fileResponse.list) {
            if (fileListNode.type == ResourceRequestType.RESOURCE_PACKAGE_REQUEST) {
                if (fileListNode.list == null || fileListNode.list.isEmpty()) {
                    QQLiveLog.i(TAG, "resource package is null");
                    // This returns from the whole method, so nodes after an empty package node are
                    // not parsed, while groups added before it stay in the list.
                    return;
                }
                ListResourcePackageData packageData = new ListResourcePackageData(fileListNode.type);
                for (FileNode fileNode : fileListNode.list) {
                    ResourcePackageData data = new ResourcePackageData.Builder()
                            .setName(fileNode.name)
                            .setVersion(fileNode.version)
                            .setUrl(fileNode.url)
                            .setMd5(fileNode.md5)
                            .setBid(fileNode.bid)
                            .build();
                    packageData.addResourcePackageData(data);
                }
                mListResourceDataList.add(packageData);
            }
        }
    }
}

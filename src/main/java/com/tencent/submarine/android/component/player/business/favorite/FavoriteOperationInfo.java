package com.tencent.submarine.android.component.player.business.favorite;

/**
 * A favorite request from the player: the operation, the video's ids, and whether the player made
 * it on its own (auto favorite after watching a while) rather than the user.
 */
public class FavoriteOperationInfo {
    private FavoriteOperation operation;
    private String cid;
    private String lid;
    private String vid;
    private String collectionId;
    private boolean autoOperation;

    public void setOperation(FavoriteOperation operation) {
        this.operation = operation;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setAutoOperation(boolean autoOperation) {
        this.autoOperation = autoOperation;
    }

    public FavoriteOperation getOperation() {
        return operation;
    }

    public String getCid() {
        return cid;
    }

    public String getLid() {
        return lid;
    }

    public String getVid() {
        return vid;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public boolean isAutoOperation() {
        return autoOperation;
    }
}

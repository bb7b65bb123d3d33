/*
 * Wraps one piece of source data for a recycler list and carries server-supplied metadata beside
 * it: identity, type, save time, a duplicate flag and a cursor. Subclasses turn the model into a
 * displayable item through createItem. getKey returns the same value as getServerId, so a model
 * has no key until setServerId is called. The data key map is not a field of its own; it is kept
 * in the extra map under a fixed tag.
 */
package com.tencent.submarine.basic.simpleadapter.recycler.model;

import com.tencent.submarine.basic.simpleadapter.recycler.RecyclerItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class SimpleModel<T> implements Serializable {
    public static final String TAG_DATA_KEY_MAP = "tag_data_key_map";

    public SimpleModel(T data) {
        mOriginData = data;
    }

    public T mOriginData;
    /**
     * Initial capacity 4; within this class only setDataKeyMap writes to it.
     */
    protected HashMap<String, Object> mExtra = new HashMap<>(4);

    public T getTag() {
        return mOriginData;
    }

    /**
     * 服务端标识ID，getKey()返回此ID
     */
    protected String mServerId;
    /**
     * 服务器type定义，服务器返回给客户端的type类型
     */
    protected String mServerType;

    /**
     * 保存时间
     */
    protected long mSaveTime;

    /**
     * 是否允许重复数据
     */
    protected boolean mAllowDuplicate;
    /**
     * 通过 setHotTime()/getHotTime() 存取的游标
     */
    protected String mCursor;

    /**
     * Each subclass builds the RecyclerItem that displays this model.
     */
    public abstract RecyclerItem createItem();

    public String getServerType() {
        return mServerType;
    }

    public void setServerType(String serverType) {
        mServerType = serverType;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerId() {
        return mServerId;
    }

    public long getSaveTime() {
        return mSaveTime;
    }

    public void setSaveTime(long saveTime) {
        mSaveTime = saveTime;
    }

    /**
     * The key is the server id, so it stays null until setServerId is called.
     */
    public String getKey() {
        return mServerId;
    }

    public boolean isAllowDuplicate() {
        return mAllowDuplicate;
    }

    public void setAllowDuplicate(boolean duplicate) {
        mAllowDuplicate = duplicate;
    }

    /**
     * The hot time shares mCursor, so getHotTime returns exactly what was last passed here.
     */
    public void setHotTime(String hotTime) {
        mCursor = hotTime;
    }


    public String getHotTime() {
        return mCursor;
    }

    public void setDataKeyMap(Map<String, String> dataKeyMap) {
        mExtra.put(TAG_DATA_KEY_MAP, dataKeyMap);
    }


    public Map<String, String> getDataKeyMap() {
        // Unchecked cast of the value stored by setDataKeyMap; returns null if that method was
        // never called.
        return (Map<String, String>) mExtra.get(TAG_DATA_KEY_MAP);
    }}

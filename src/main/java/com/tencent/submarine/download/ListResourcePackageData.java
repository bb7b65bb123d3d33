/*
 * Holds the resource packages from one response node together with that node's type. The download
 * model creates one per matching node, fills it through addResourcePackageData and clears it
 * before the next response.
 */
package com.tencent.submarine.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据类型划分的资源包数据管理
 */
public class ListResourcePackageData {
    private int type;
    private List<ResourcePackageData> resourcePackageDataList;

    public ListResourcePackageData(int type) {
        this.type = type;
        resourcePackageDataList = new ArrayList<>();
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the internal list itself, so callers see later additions and clears made through
     * this object.
     */
    public List<ResourcePackageData> getResourcePackageDataList() {
        return resourcePackageDataList;
    }

    public void addResourcePackageData(ResourcePackageData packageData) {
        resourcePackageDataList.add(packageData);
    }

    public void clearResourcePackageDataList() {
        resourcePackageDataList.clear();
    }

    @Override
    public String toString() {
        return "ListResourcePackageData{"
                + "type=" + type
                + ", resourcePackageDataList=" + resourcePackageDataList
                + '}';
    }
}

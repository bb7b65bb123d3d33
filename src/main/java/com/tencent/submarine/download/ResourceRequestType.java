package com.tencent.submarine.download;

/**
 * 资源请求的类型
 */
public class ResourceRequestType {
    /**
     * 唯一种请求类型
     */
    public static final int RESOURCE_PACKAGE_REQUEST = 5;
}

/*
 * Collects location values in a fluent builder and copies them into a new VBLocationInfo. Because
 * it sits in the same package, it can call the package-private coordinate, accuracy, type and
 * timestamp setters that outside code cannot reach. Each setter stores its argument without any
 * range or null check and returns this, so calls can be chained in any order before build.
 */
package com.tencent.qqlive.modules.vb.location.export;

public class VBLocationInfoBuilder {
    // 经度
    private double mLongitude;
    // 纬度
    private double mLatitude;
    // 定位精度
    private double mAccuracy;
    // 定位类型
    private int mLocationType;
    // 定位时间，毫秒时间戳
    private long mTimestamp;
    // 省份
    private String mProvince;
    // 城市
    private String mCity;
    // 城市code
    private String mCityCode;
    // 城区
    private String mDistrict;
    // 乡镇
    private String mTown;
    // 街道
    private String mStreet;
    // 门牌号
    private String mStreetNo;
    // 区域使用方式
    private int mAreaMode;

    /**
     * Creates a fresh instance on each call and copies all thirteen fields across. The builder
     * keeps its values, so a second build returns a separate object with the same contents. A
     * field that was never set arrives as 0 or null.
     */
    public VBLocationInfo build() {
        VBLocationInfo pLocation = new VBLocationInfo();
        pLocation.setAccuracy(mAccuracy);
        pLocation.setLatitude(mLatitude);
        pLocation.setLocationType(mLocationType);
        pLocation.setLongitude(mLongitude);
        pLocation.setAreaMode(mAreaMode);
        pLocation.setTimestamp(mTimestamp);
        pLocation.setProvince(mProvince);
        pLocation.setCity(mCity);
        pLocation.setCityCode(mCityCode);
        pLocation.setDistrict(mDistrict);
        pLocation.setTown(mTown);
        pLocation.setStreet(mStreet);
        pLocation.setStreetNo(mStreetNo);
        return pLocation;
    }

    /**
     * Like every setter here, it overwrites the previous value (the last call wins) and returns
     * this for chaining.
     */
    public VBLocationInfoBuilder setAccuracy(final double pAccuracy) {
        mAccuracy = pAccuracy;
        return this;
    }

    public VBLocationInfoBuilder setAreaMode(final int pAreaMode) {
        mAreaMode = pAreaMode;
        return this;
    }

    public VBLocationInfoBuilder setCity(final String pCity) {
        mCity = pCity;
        return this;
    }

    public VBLocationInfoBuilder setCityCode(final String pCityCode) {
        mCityCode = pCityCode;
        return this;
    }

    public VBLocationInfoBuilder setDistrict(final String pDistrict) {
        mDistrict = pDistrict;
        return this;
    }

    /**
     * No range check is made, so a value such as 200.0 is stored unchanged.
     */
    public VBLocationInfoBuilder setLatitude(final double pLatitude) {
        mLatitude = pLatitude;
        return this;
    }

    public VBLocationInfoBuilder setLocationType(final int pLocationType) {
        mLocationType = pLocationType;
        return this;
    }

    public VBLocationInfoBuilder setLongitude(final double pLongitude) {
        mLongitude = pLongitude;
        return this;
    }

    public VBLocationInfoBuilder setProvince(final String pProvince) {
        mProvince = pProvince;
        return this;
    }

    public VBLocationInfoBuilder setStreet(final String pStreet) {
        mStreet = pStreet;
        return this;
    }

    public VBLocationInfoBuilder setStreetNo(final String pStreetNo) {
        mStreetNo = pStreetNo;
        return this;
    }

    public VBLocationInfoBuilder setTimestamp(final long pTimestamp) {
        mTimestamp = pTimestamp;
        return this;
    }

    public VBLocationInfoBuilder setTown(final String pTown) {
        mTown = pTown;
        return this;
    }
}

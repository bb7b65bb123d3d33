/*
 * Holds one location result: coordinates, accuracy, a location type, a millisecond timestamp,
 * address parts from province down to street number, and an area mode. Every getter is public. The
 * setters for longitude, latitude, accuracy, location type and timestamp are package-private, so
 * code outside this package can set those values only through VBLocationInfoBuilder.build. The
 * address fields and area mode keep public setters and can still be changed on an instance after
 * it is built. Fields never set keep Java defaults: 0 for the numeric fields and null for the
 * strings.
 */
package com.tencent.qqlive.modules.vb.location.export;

/**
 * 定位信息
 */
public final class VBLocationInfo {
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

    public double getAccuracy() {
        return mAccuracy;
    }

    public int getAreaMode() {
        return mAreaMode;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public int getLocationType() {
        return mLocationType;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getStreet() {
        return mStreet;
    }

    public String getStreetNo() {
        return mStreetNo;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getTown() {
        return mTown;
    }

    /**
     * Package-private, like the other coordinate, type and timestamp setters, so only same-package
     * code such as the builder can write these values.
     */
    void setAccuracy(final double pAccuracy) {
        mAccuracy = pAccuracy;
    }

    /**
     * Public, unlike the coordinate setters, so a holder of a built instance can change the area
     * mode and address fields afterwards.
     */
    public void setAreaMode(final int pAreaMode) {
        mAreaMode = pAreaMode;
    }

    public void setCity(final String pCity) {
        mCity = pCity;
    }

    public void setCityCode(final String pCityCode) {
        mCityCode = pCityCode;
    }

    public void setDistrict(final String pDistrict) {
        mDistrict = pDistrict;
    }

    void setLatitude(final double pLatitude) {
        mLatitude = pLatitude;
    }

    void setLocationType(final int pLocationType) {
        mLocationType = pLocationType;
    }

    void setLongitude(final double pLongitude) {
        mLongitude = pLongitude;
    }

    public void setProvince(final String pProvince) {
        mProvince = pProvince;
    }

    public void setStreet(final String pStreet) {
        mStreet = pStreet;
    }

    public void setStreetNo(final String pStreetNo) {
        mStreetNo = pStreetNo;
    }

    void setTimestamp(final long pTimestamp) {
        mTimestamp = pTimestamp;
    }

    public void setTown(final String pTown) {
        mTown = pTown;
    }

    @Override
    public String toString() {
        // Lists every field, with location type first. A string field that was never set prints as
        // "null", so for example an unset city shows as "mCity=null".
        return "VBLocationInfo{"
                + "mLocationType=" + mLocationType
                + ", mLongitude=" + mLongitude
                + ", mLatitude=" + mLatitude
                + ", mAccuracy=" + mAccuracy
                + ", mAreaMode=" + mAreaMode
                + ", mTimestamp=" + mTimestamp
                + ", mProvince=" + mProvince
                + ", mCity=" + mCity
                + ", mCityCode=" + mCityCode
                + ", mDistrict=" + mDistrict
                + ", mTown=" + mTown
                + ", mStreet=" + mStreet
                + ", mStreetNo=" + mStreetNo
                + '}';
    }
}

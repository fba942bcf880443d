/*
 * Immutable value object: all five fields are final and set once in the constructor, and the class
 * has only getters. The constructor does no checks, so the city and address strings may be null.
 */
package com.taobao.alijk.model;

/**
 * 一次定位的结果: 城市、经纬度、地址
 */
public class DdtLocation {
    private final String mCityId;
    private final String mCityName;
    private final double mLatitude;
    private final double mLongitude;
    private final String mAddress;

    public DdtLocation(String cityId, String cityName, double latitude, double longitude, String address) {
        mCityId = cityId;
        mCityName = cityName;
        mLatitude = latitude;
        mLongitude = longitude;
        mAddress = address;
    }

    public String getCityId() {
        return mCityId;
    }

    public String getCityName() {
        return mCityName;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddress() {
        return mAddress;
    }
}

/*
 * Mutable address with coordinates that Android can pass as a Parcelable; writeToParcel and the
 * Parcel constructor must handle the fields in the same order: address, latitude, longitude.
 */
package com.taobao.alijk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收货地址: 地址文字与经纬度, 在页面之间以 Parcelable 传递
 */
public class DeliveryAddress implements Parcelable {
    private String mAddress;
    private double mLatitude;
    private double mLongitude;

    /**
     * The empty constructor leaves the address null and both coordinates at 0.0.
     */
    public DeliveryAddress() {
    }

    /**
     * Reads in the exact order writeToParcel wrote; adding a field means changing both places
     * together, or the values shift.
     */
    protected DeliveryAddress(Parcel in) {
        mAddress = in.readString();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances and
     * arrays.
     */
    public static final Creator<DeliveryAddress> CREATOR = new Creator<DeliveryAddress>() {
        @Override
        public DeliveryAddress createFromParcel(Parcel in) {
            return new DeliveryAddress(in);
        }

        @Override
        public DeliveryAddress[] newArray(int size) {
            return new DeliveryAddress[size];
        }
    };
}

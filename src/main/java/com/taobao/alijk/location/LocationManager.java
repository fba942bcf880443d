/*
 * Process-wide singleton holding a single location. setLocation stores it and updateLocation
 * re-reports it, and both go through notifyLocation, which calls the optional listener and then
 * sends a local broadcast whose success flag is whether a location is held.
 */
package com.taobao.alijk.location;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.model.DdtLocation;

/**
 * 当前位置. 这里没有定位设备: 位置由 setLocation 给出 (起初为 null), 定位即报告所持有的位置;
 * 每次结果经本地广播 ACTION_LOCATION 告知, 成功与否在 EXTRA_IS_SUCCESS.
 */
public class LocationManager {
    public static final String ACTION_LOCATION = "LocationManager.ACTION_LOCATION";
    public static final String EXTRA_IS_SUCCESS = "LocationManager.ACTION_LOCATION.EXTRA.IS.SUCCESS";

    public interface LocationChangedListener {
        void onLocationChanged(DdtLocation location);
    }

    private static final LocationManager INSTANCE = new LocationManager();

    private DdtLocation mLocation;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    /** 搜索用的位置 */
    public DdtLocation getLocation() {
        return mLocation;
    }

    /** 定位得到的位置 */
    public DdtLocation getLbsLocation() {
        // Reads the same field as getLocation, so both always return the same value.
        return mLocation;
    }

    /** 没有设备, 定位总是立即结束 */
    public boolean getIsLocating() {
        return false;
    }

    /**
     * Passing null clears the location, and the broadcast that follows then reports failure.
     */
    public void setLocation(DdtLocation location) {
        mLocation = location;
        notifyLocation(null);
    }

    /** 重新定位: 告知 listener 与广播当前持有的位置, 没有位置即定位失败 */
    public void updateLocation(LocationChangedListener listener) {
        notifyLocation(listener);
    }

    private void notifyLocation(LocationChangedListener listener) {
        // setLocation passes null here, so only updateLocation callers get the callback; the
        // listener runs on the calling thread before the broadcast is sent.
        if (listener != null) {
            listener.onLocationChanged(mLocation);
        }
        Intent intent = new Intent(ACTION_LOCATION);
        intent.putExtra(EXTRA_IS_SUCCESS, mLocation != null);
        // Uses the application from GlobalConfig, so that has to be available before any location
        // call.
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).sendBroadcast(intent);
    }
}

/*
 * Process-wide holder of the chosen delivery address; setAddress stores it and broadcasts it
 * locally on every call, even when the address is unchanged or null.
 */
package com.taobao.alijk.uihelper;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.alijk.GlobalConfig;
import com.taobao.alijk.model.DeliveryAddress;

/**
 * 用户选定的收货地址 (起初没有). 选定后以本地广播告知各搜索页, 地址在 extra "AddressHelper_Address".
 */
public class AddressHelper {
    private static final String ACTION_ADDRESS_CHANGED = "com.taobao.mobile.dipei.action.Location.AddressChanged";
    private static final String EXTRA_ADDRESS = "AddressHelper_Address";
    private static final AddressHelper INSTANCE = new AddressHelper();

    private DeliveryAddress mAddress;

    public static AddressHelper i() {
        return INSTANCE;
    }

    public DeliveryAddress getAddress() {
        return mAddress;
    }

    public void setAddress(DeliveryAddress address) {
        mAddress = address;
        Intent intent = new Intent(ACTION_ADDRESS_CHANGED);
        // Null is allowed here, and receivers then get a null extra.
        intent.putExtra(EXTRA_ADDRESS, address);
        LocalBroadcastManager.getInstance(GlobalConfig.getApplication()).sendBroadcast(intent);
    }
}

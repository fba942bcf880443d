/*
 * Registers the running Application with GlobalConfig at startup and stores the screen width in
 * pixels in Constants.screen_width.
 */
package com.taobao.alijk;

import android.app.Application;

import com.taobao.mobile.dipei.util.Constants;

public class AlijkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.setApplication(this);
        Constants.screen_width = getResources().getDisplayMetrics().widthPixels;
    }
}

// Stand-in for the host app's page jumper (com.taobao.mobile.dipei.util.ActivityJumpUtil): starts the activity
// named by class or class name, with the bundle as its extras.
package com.taobao.mobile.dipei.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityJumpUtil {
    private static final ActivityJumpUtil INSTANCE = new ActivityJumpUtil();

    public static ActivityJumpUtil getInstance() {
        return INSTANCE;
    }

    public void switchPanel(Context context, String className) {
        switchPanel(context, className, null);
    }

    public void switchPanel(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        start(context, intent, bundle);
    }

    public void switchPanel(Context context, Class<?> clazz) {
        start(context, new Intent(context, clazz), null);
    }

    private void start(Context context, Intent intent, Bundle bundle) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

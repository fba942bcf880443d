/*
 * Shows user messages: short toasts through the application from GlobalConfig, so no Activity is
 * needed, and confirmation dialogs built on a caller-supplied Context.
 */
package com.taobao.alijk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.alijk.GlobalConfig;

/**
 * 提示: toast 与确认对话框
 */
public class MessageUtils {

    public static void showToast(String message) {
        Toast.makeText(GlobalConfig.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认对话框: "确定"调用 okListener, showCancel 时另有"取消"
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener okListener, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title gives a dialog with only the message.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", okListener);
        if (showCancel) {
            // With a null listener, the cancel button only dismisses the dialog.
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}

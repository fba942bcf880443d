/*
 * Keeps one shared instance whose commit call takes a module, a monitor point, dimensions and
 * measures, and writes them as one concatenated debug log line.
 */
package com.taobao.alijk.utils;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;

/**
 * 性能监控上报; 监控服务不在本程序内, 只打日志
 */
public class MotuHelper {
    private static final MotuHelper INSTANCE = new MotuHelper();

    public static MotuHelper getInstance() {
        return INSTANCE;
    }

    public void commit(String module, String monitorPoint, Map<String, String> dimensions, MeasureValueSet measures) {
        Log.d("MotuHelper", "commit " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
    }
}

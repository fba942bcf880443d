// Stand-in for the AppMonitor SDK's measured values (com.alibaba.mtl.appmonitor.model): kept for logging only.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class MeasureValueSet {
    private final Map<String, Double> mValues = new LinkedHashMap<String, Double>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        mValues.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}

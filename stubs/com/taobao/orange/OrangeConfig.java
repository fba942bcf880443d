// Stand-in for the Orange remote config centre (SDK and server): reads "group.key" values from
// <folder>/orange.properties (UTF-8), the folder being the system property alijk.gateway.data, the same
// folder the gateway stand-in serves. A missing property, file or key gives the default.
package com.taobao.orange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class OrangeConfig {
    public static final String DATA_FOLDER_PROPERTY = "alijk.gateway.data";

    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String group, String key, String defaultValue) {
        String folder = System.getProperty(DATA_FOLDER_PROPERTY);
        File file = folder == null ? null : new File(folder, "orange.properties");
        if (file == null || !file.isFile()) {
            return defaultValue;
        }
        Properties properties = new Properties();
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                properties.load(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return defaultValue;
        }
        return properties.getProperty(group + "." + key, defaultValue);
    }
}

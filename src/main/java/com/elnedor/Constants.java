/*
 * Returns the SDK's in-app version name and id as a string map.
 */
package com.elnedor;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    private static String inAppVersionName = "1.1.1";
    private static String inAppVersionID = "2353";

    /**
     * Each call builds a new map holding these two keys.
     */
    public static Map<String, String> getInAppSdkVersion() {
        Map<String, String> version = new HashMap<>();
        version.put("inAppVersionName", inAppVersionName);
        version.put("inAppVersionID", inAppVersionID);
        return version;
    }
}

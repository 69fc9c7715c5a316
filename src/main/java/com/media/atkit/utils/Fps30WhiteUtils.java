package com.media.atkit.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of devices that are held at 30 fps. An entry is "brand.model" (matched without case),
 * optionally preceded by a system version and "|", as in "andr10|brand.model". The list ships
 * empty: no device is held back unless an entry is added.
 */
public class Fps30WhiteUtils {
    public static final List<String> WHITE_LIST = new ArrayList<>();

    public static boolean isDeviceMatched(String systemVersion, String deviceBrand) {
        for (String entry : WHITE_LIST) {
            int split = entry.indexOf('|');
            String version = split < 0 ? null : entry.substring(0, split);
            String device = split < 0 ? entry : entry.substring(split + 1);
            if (device.equalsIgnoreCase(deviceBrand) && (version == null || version.equalsIgnoreCase(systemVersion))) {
                return true;
            }
        }
        return false;
    }
}

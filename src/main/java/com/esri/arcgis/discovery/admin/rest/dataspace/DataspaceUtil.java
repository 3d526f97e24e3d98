/*
 * Treats null, empty and whitespace-only strings alike as empty, via StringUtils.isBlank.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import org.apache.commons.lang3.StringUtils;

public class DataspaceUtil {

    public static boolean isEmptyString(String s) {
        return StringUtils.isBlank(s);
    }
}

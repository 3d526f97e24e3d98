/*
 * Parses the system properties from a JSON string as a plain JSON object with no further checks.
 */
package com.esri.arcgis.discovery.admin.system;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * The site's system properties, a JSON object.
 */
public class SystemProperties extends JSONObject {

    public SystemProperties(String json) {
        super(json);
    }
}

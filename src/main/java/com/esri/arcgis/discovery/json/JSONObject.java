/*
 * Wraps org.json's JSONObject in the project's package, exposing the empty, string-parsing and
 * map-copying constructors.
 */
package com.esri.arcgis.discovery.json;

import java.util.Map;

public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String source) {
        super(source);
    }

    public JSONObject(Map<?, ?> map) {
        super(map);
    }
}

/*
 * Gives org.json's JSONArray a type in the project's own JSON package.
 */
package com.esri.arcgis.discovery.json;

public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }
}

/*
 * Names the outcomes of unregistering a data item, each with a message and a JSON answer.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.json.JSONObject;

public enum DataItemUnregisterResult {
    SUCCESS("The item was unregistered."),
    DOES_NOT_EXIST("The item does not exist.");

    private final String message;

    DataItemUnregisterResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * SUCCESS yields a bare success object without its message; any other outcome becomes an error
     * object whose only message is its own text.
     */
    public JSONObject toJson() {
        return this == SUCCESS ? AdminMacros.createJSONSuccessObject(null)
                : AdminMacros.createJSONErrorObject(new String[] {message});
    }
}

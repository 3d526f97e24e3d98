package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.json.JSONArray;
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

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        if (this == SUCCESS) {
            json.put("status", "success");
        } else {
            json.put("status", "error");
            JSONArray messages = new JSONArray();
            messages.put(message);
            json.put("messages", messages);
        }
        return json;
    }
}

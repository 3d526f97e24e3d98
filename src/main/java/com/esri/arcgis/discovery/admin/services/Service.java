package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * Adds to ServiceCfg the service's capabilities string and its properties as JSON, as
 * ServiceManager reads them. When the settings omit them, capabilities is "" and the properties
 * are null.
 */
public class Service extends ServiceCfg {

    private final String capabilities;
    private final JSONObject jsonProperties;

    public Service(String name, String type, String provider, String capabilities, JSONObject jsonProperties) {
        super(name, type, provider);
        this.capabilities = capabilities;
        this.jsonProperties = jsonProperties;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public JSONObject getJsonProperties() {
        return jsonProperties;
    }
}

/*
 * Holds one service's webhook as plain fields and renders it as JSON. The fields are
 * package-private, so GISServiceWebHookManager reads and changes them directly. All of them stay
 * null or false until set.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.Date;

/**
 * A webhook of one service: the URL it calls when the service's events pass its filter.
 */
public class GISServiceWebHook {

    /**
     * Identifies the webhook within its service; GISServiceWebHookManager stores it under this id.
     * Webhook names, not ids, are checked for duplicates.
     */
    String id;
    String name;
    String folderName;
    String serviceName;
    String serviceType;
    String eventFilter;
    String targetURL;
    String description;
    /**
     * The only field that toJSON always writes, since a boolean is never null.
     */
    boolean enabled;
    String requestMethod;
    JSONObject schedule;
    String responseFormat;
    Date created;
    Date modified;
    String createdBy;
    String modifiedBy;

    public GISServiceWebHook() {
    }

    public GISServiceWebHook(String id, String name, String folderName, String serviceName, String serviceType,
            String eventFilter, String targetURL, String description, boolean enabled, String requestMethod,
            JSONObject schedule, String responseFormat, Date created, Date modified, String createdBy,
            String modifiedBy) {
        this.id = id;
        this.name = name;
        this.folderName = folderName;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.eventFilter = eventFilter;
        this.targetURL = targetURL;
        this.description = description;
        this.enabled = enabled;
        this.requestMethod = requestMethod;
        this.schedule = schedule;
        this.responseFormat = responseFormat;
        this.created = created;
        this.modified = modified;
        this.createdBy = createdBy;
        this.modifiedBy = modifiedBy;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("name", name);
        json.put("folderName", folderName);
        json.put("serviceName", serviceName);
        json.put("serviceType", serviceType);
        json.put("eventFilter", eventFilter);
        json.put("targetURL", targetURL);
        json.put("description", description);
        json.put("enabled", enabled);
        json.put("requestMethod", requestMethod);
        // The schedule is written under the key scheduleInfo, not schedule.
        json.put("scheduleInfo", schedule);
        json.put("responseFormat", responseFormat);
        // Dates become epoch milliseconds. org.json's put removes the key for a null value, so a
        // missing date, like any other null field, is left out of the JSON entirely rather than
        // written as null.
        json.put("created", created == null ? null : created.getTime());
        json.put("modified", modified == null ? null : modified.getTime());
        json.put("createdBy", createdBy);
        json.put("modifiedBy", modifiedBy);
        return json;
    }
}

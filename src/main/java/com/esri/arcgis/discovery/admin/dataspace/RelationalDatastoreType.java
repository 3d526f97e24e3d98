/*
 * Collects a relational datastore type's description and merges it into one public JSON view. Info
 * entries arrive through put, and the other settings through setters. Its id is a random UUID made
 * for each instance, so a type rebuilt from the same settings gets a new id.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.UUID;

/**
 * A registered relational datastore type: its type info as JSON, under a generated id.
 */
public class RelationalDatastoreType {

    private final String id = UUID.randomUUID().toString();
    private final JSONObject info = new JSONObject();
    private String path;
    private boolean isCustom;
    private String uploadedItemId;
    private JSONObject dialectInfo;

    public void put(String key, JSONObject value) {
        info.put(key, value);
    }

    public String getId() {
        return id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    /**
     * @return whether it holds its type info
     */
    public boolean isValid() {
        // A type counts as valid only once put has stored at least one entry; the setters alone
        // never make it valid.
        return !info.isEmpty();
    }

    /**
     * @return whether it needs the uploaded item it was built from: custom types do
     */
    public boolean isUploadedItemRequired() {
        return isCustom;
    }

    public JSONObject getPublicJson() {
        // Starts from the info entries and then sets id, path and isCustom, so these three
        // override any info entries of the same names; putOpt is used for the two values that may
        // still be unset.
        JSONObject json = new JSONObject(info.toMap());
        json.put("id", id);
        json.put("path", path);
        json.put("isCustom", isCustom);
        json.putOpt("uploadedItemId", uploadedItemId);
        json.putOpt("dialectInfo", dialectInfo);
        return json;
    }

    public String getUploadedItemId() {
        return uploadedItemId;
    }

    public void setUploadedItemId(String uploadedItemId) {
        this.uploadedItemId = uploadedItemId;
    }

    public void setDialectInfo(JSONObject dialectInfo) {
        this.dialectInfo = dialectInfo;
    }
}

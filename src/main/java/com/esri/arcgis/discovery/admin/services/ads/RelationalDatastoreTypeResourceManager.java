/*
 * Tracks relational datastore types registered at runtime, keyed by id, next to a fixed JSON
 * catalogue of supported types parsed once in the constructor. Registration ties a type to the
 * uploaded item it came from, and getYetRegisteredRelationalDatastoreTypesJson uses that link to
 * list the uploads that no type has claimed yet. The map is guarded by this instance's lock. The
 * JSON builders work on snapshots taken under that lock.
 */
package com.esri.arcgis.discovery.admin.services.ads;

import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registered relational datastore types, kept in memory by id, and the types the
 * server supports (relational-datastore-types.json).
 */
public class RelationalDatastoreTypeResourceManager {

    /**
     * A LinkedHashMap keeps the registration order for the listings. Re-putting an existing id
     * replaces the type but keeps its original position.
     */
    private final Map<String, RelationalDatastoreType> types = new LinkedHashMap<String, RelationalDatastoreType>();
    private final JSONObject supportedTypes;
    private final UploadsManager uploadsManager;

    public RelationalDatastoreTypeResourceManager(String supportedTypesJson, UploadsManager uploadsManager) {
        this.supportedTypes = new JSONObject(supportedTypesJson);
        this.uploadsManager = uploadsManager;
    }

    public synchronized List<RelationalDatastoreType> getRegisteredRelationalDatastoreTypes() {
        // Copies under the lock, so callers can iterate while other threads register or unregister
        // types.
        return new ArrayList<RelationalDatastoreType>(types.values());
    }

    public JSONObject getRegisteredRelationalDatastoreTypesJson() {
        JSONArray array = new JSONArray();
        for (RelationalDatastoreType type : getRegisteredRelationalDatastoreTypes()) {
            array.put(type.getPublicJson());
        }
        JSONObject json = new JSONObject();
        json.put("relationalDatastoreTypes", array);
        return json;
    }

    /**
     * @return the uploaded items that no registered type came from
     */
    public JSONObject getYetRegisteredRelationalDatastoreTypesJson() {
        JSONArray array = new JSONArray();
        for (Item item : uploadsManager.getAllItems()) {
            boolean registered = false;
            // A fresh snapshot is taken for each item, so registrations made meanwhile can affect
            // later items. With items A and B and one type registered from A, only B is listed.
            for (RelationalDatastoreType type : getRegisteredRelationalDatastoreTypes()) {
                // A type whose uploaded item id is null never matches.
                registered |= item.getItemID().equals(type.getUploadedItemId());
            }
            if (!registered) {
                JSONObject json = new JSONObject();
                json.put("itemID", item.getItemID());
                json.put("itemName", item.getItemName());
                array.put(json);
            }
        }
        JSONObject json = new JSONObject();
        json.put("items", array);
        return json;
    }

    public synchronized RelationalDatastoreType getRegisteredRelationalDatastoreType(String id) {
        return types.get(id);
    }

    /**
     * @return the info of a supported type, or null when the server doesn't know it
     */
    public JSONObject getRelationalDatastoreTypeInfo(String id) {
        // optJSONObject gives null both for an unknown id and for an entry that isn't an object.
        // The result is rebuilt through toMap, so changing it leaves the catalogue as parsed.
        org.json.JSONObject info = supportedTypes.optJSONObject(id);
        return info == null ? null : new JSONObject(info.toMap());
    }

    public JSONObject describeSupportedRelationalDatastoreType(String jarId) {
        return getRelationalDatastoreTypeInfo(jarId);
    }

    public JSONObject createDefaultManifest() {
        JSONObject manifest = new JSONObject();
        // The manifest offered when none is given: name "custom" and an empty dialectInfo object.
        manifest.put("name", "custom");
        manifest.put("dialectInfo", new JSONObject());
        return manifest;
    }

    /**
     * Registers a type built from an uploaded item, recording the item.
     */
    public void registerRelationalDatastoreType(RelationalDatastoreType type, String uploadedItemId) {
        // The item id is set before the locked put, so the type enters the map already linked to
        // its upload. The setter itself runs outside the lock.
        type.setUploadedItemId(uploadedItemId);
        putRelationalDatastoreType(type);
    }

    public synchronized void putRelationalDatastoreType(RelationalDatastoreType type) {
        types.put(type.getId(), type);
    }

    public synchronized void unregisterRelationalDatastoreType(String id) {
        types.remove(id);
    }
}

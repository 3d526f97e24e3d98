/*
 * Parses the services settings once, in the constructor, into Folder and Service objects, then
 * answers lookups by folder name and by service name and type. Lookups are linear scans over the
 * parsed lists, and the lists are never changed after construction.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * The site's folders and services, from the services settings (services.json).
 */
public class ServiceManager {

    private final List<Folder> folders = new ArrayList<Folder>();

    public ServiceManager(String servicesJson) {
        // Expects {"folders":[{"name":...,"services":[...]}]}. getJSONArray and getString throw on
        // a missing key, so a folder without services or a service without name, type or provider
        // rejects the whole settings.
        JSONArray folderArray = new JSONObject(servicesJson).getJSONArray("folders");
        for (int i = 0; i < folderArray.length(); i++) {
            org.json.JSONObject folder = folderArray.getJSONObject(i);
            List<Service> services = new ArrayList<Service>();
            JSONArray serviceArray = folder.getJSONArray("services");
            for (int j = 0; j < serviceArray.length(); j++) {
                org.json.JSONObject s = serviceArray.getJSONObject(j);
                org.json.JSONObject properties = s.optJSONObject("properties");
                services.add(new Service(s.getString("name"), s.getString("type"), s.getString("provider"),
                        s.optString("capabilities"), properties == null ? null : new JSONObject(properties.toMap())));
            }
            folders.add(new Folder(folder.getString("name"), services));
        }
    }

    public List<Folder> getAllFolders() {
        // Returns the live list, not a copy.
        return folders;
    }

    /**
     * @return the services of the folder, none for an unknown folder
     */
    public List<Service> getAllServiceCfgs(String folderName) {
        for (Folder folder : folders) {
            // The match is exact and case-sensitive, and the first folder with that name wins. The
            // root folder matches only "".
            if (folder.getName().equals(folderName)) {
                return folder.services;
            }
        }
        return Collections.emptyList();
    }

    /**
     * @return the service, or null when the folder has no service of that name and type
     */
    public Service getService(String folderName, String serviceName, String type) {
        for (Service service : getAllServiceCfgs(folderName)) {
            // Both name and type must match. For example, Parcels of type MapServer does not find
            // Parcels of type FeatureServer.
            if (service.getName().equals(serviceName) && service.getType().equals(type)) {
                return service;
            }
        }
        return null;
    }
}

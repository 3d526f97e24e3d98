/*
 * Keeps every service's webhooks in memory: an outer map keyed by one string built from folder,
 * service and type, each value a map from webhook id to webhook. Every public operation ends in a
 * synchronized method, since HashMap and LinkedHashMap are not thread-safe. Webhooks are handed
 * out as the stored objects, so changes made to them by callers show here too.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The services' webhooks, kept in memory by folder, service and type.
 */
public class GISServiceWebHookManager {

    /**
     * The outer key is folder + "/" + service + "." + type. For example, folder Hosted with
     * service Parcels of type FeatureServer gives "Hosted/Parcels.FeatureServer", and the root
     * folder "" gives "/Parcels.FeatureServer".
     */
    private final Map<String, Map<String, GISServiceWebHook>> webhooks = new HashMap<String, Map<String, GISServiceWebHook>>();

    private Map<String, GISServiceWebHook> forService(String folder, String service, String type) {
        // computeIfAbsent adds an empty inner map even on reads, so looking up any service leaves
        // an entry for it. This is why every caller holds the lock.
        return webhooks.computeIfAbsent(folder + "/" + service + "." + type, k -> new LinkedHashMap<String, GISServiceWebHook>());
    }

    public synchronized GISServiceWebHook getWebhook(String id, String folder, String service, String type) {
        return forService(folder, service, type).get(id);
    }

    public synchronized Set<GISServiceWebHook> getWebhooksForService(String folder, String service, String type) {
        // Copies the values into a new set in insertion order, so callers can iterate without the
        // lock. The webhook objects inside are shared.
        return new LinkedHashSet<GISServiceWebHook>(forService(folder, service, type).values());
    }

    /**
     * Stores the webhook with its service's.
     *
     * @return false when the service has a webhook of that name already
     */
    public synchronized boolean createWebhook(GISServiceWebHook webhook, String description, HttpServletRequest req) {
        Map<String, GISServiceWebHook> existing = forService(webhook.folderName, webhook.serviceName, webhook.serviceType);
        for (GISServiceWebHook other : existing.values()) {
            // The name comparison is case-sensitive. A webhook with a new name but an existing id
            // replaces the stored one.
            if (other.name.equals(webhook.name)) {
                return false;
            }
        }
        existing.put(webhook.id, webhook);
        return true;
    }

    public void activateAllWebhooks(String folder, String service, String type, String user) {
        // Synchronization comes from setEnabled, so these two delegating methods need no lock of
        // their own.
        setEnabled(folder, service, type, user, true);
    }

    public void deactivateAllWebhooks(String folder, String service, String type, String user) {
        setEnabled(folder, service, type, user, false);
    }

    private synchronized void setEnabled(String folder, String service, String type, String user, boolean enabled) {
        // One Date is shared by all the webhooks changed in this call, so they show the same
        // modified time.
        Date now = new Date();
        for (GISServiceWebHook webhook : forService(folder, service, type).values()) {
            webhook.enabled = enabled;
            webhook.modified = now;
            webhook.modifiedBy = user;
        }
    }

    public synchronized void deleteAllWebhooks(String folder, String service, String type) {
        // Empties the service's map but keeps its key in the outer map.
        forService(folder, service, type).clear();
    }
}

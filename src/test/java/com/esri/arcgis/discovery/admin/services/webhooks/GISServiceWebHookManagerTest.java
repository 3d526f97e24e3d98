/*
 * Tests the service webhook manager, which keeps webhooks per service, identified by folder,
 * service name and service type. Every webhook here is made by one helper with folder "Hosted",
 * type "FeatureServer", creator "siteadmin" and an initial flag of false. Only the id, the name
 * and the service name vary, so the tests can show that creating, bulk activating, bulk
 * deactivating and bulk deleting touch only the service they name.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.services.webhooks.GISServiceWebhooksHelper;
import com.esri.arcgis.discovery.json.JSONObject;

import java.util.Date;

import org.junit.Test;

public class GISServiceWebHookManagerTest {

    private final GISServiceWebHookManager manager = new GISServiceWebHookManager();

    private GISServiceWebHook webhook(String id, String name, String service) {
        // The false argument leaves a new webhook disabled; the Roads assertion in the second test
        // depends on that.
        return new GISServiceWebHook(id, name, "Hosted", service, "FeatureServer", "*", "https://example.test/hook",
                "", false, "POST", new JSONObject(), "json", new Date(), new Date(), "siteadmin", "siteadmin");
    }

    @Test
    public void createThenListAndRefuseTheSameNameTwiceOnOneService() {
        assertTrue(manager.createWebhook(webhook("1", "hook", "Parcels"), "", null));
        // Names must be unique within one service, so the second "hook" on Parcels is refused and
        // never stored, which is why id "2" is not found below.
        assertFalse(manager.createWebhook(webhook("2", "hook", "Parcels"), "", null));
        // The same name is accepted on a different service.
        assertTrue(manager.createWebhook(webhook("3", "hook", "Roads"), "", null));

        assertEquals(1, manager.getWebhooksForService("Hosted", "Parcels", "FeatureServer").size());
        assertEquals("hook", manager.getWebhook("1", "Hosted", "Parcels", "FeatureServer").toJSON().getString("name"));
        assertNull(manager.getWebhook("2", "Hosted", "Parcels", "FeatureServer"));
    }

    @Test
    public void activateDeactivateAndDeleteChangeOnlyThatServicesWebhooks() {
        manager.createWebhook(webhook("1", "a", "Parcels"), "", null);
        manager.createWebhook(webhook("2", "b", "Parcels"), "", null);
        manager.createWebhook(webhook("3", "c", "Roads"), "", null);

        // Bulk activation enables every webhook of the named service and records the given user as
        // modifiedBy; the Roads webhook stays disabled.
        manager.activateAllWebhooks("Hosted", "Parcels", "FeatureServer", "other");
        for (GISServiceWebHook hook : manager.getWebhooksForService("Hosted", "Parcels", "FeatureServer")) {
            assertTrue(hook.toJSON().getBoolean("enabled"));
            assertEquals("other", hook.toJSON().getString("modifiedBy"));
        }
        assertFalse(manager.getWebhook("3", "Hosted", "Roads", "FeatureServer").toJSON().getBoolean("enabled"));

        manager.deactivateAllWebhooks("Hosted", "Parcels", "FeatureServer", "other");
        assertFalse(manager.getWebhook("1", "Hosted", "Parcels", "FeatureServer").toJSON().getBoolean("enabled"));

        manager.deleteAllWebhooks("Hosted", "Parcels", "FeatureServer");
        // Bulk delete empties only Parcels; the single Roads webhook remains.
        assertTrue(manager.getWebhooksForService("Hosted", "Parcels", "FeatureServer").isEmpty());
        assertEquals(1, manager.getWebhooksForService("Hosted", "Roads", "FeatureServer").size());
    }

    @Test
    public void webhookNamesAndTheCollectionsAnswer() {
        GISServiceWebhooksHelper helper = new GISServiceWebhooksHelper();
        assertTrue(helper.isWebhookNameValid("Parcel edits-1"));
        // Names with letters, digits, spaces and hyphens pass, while angle brackets or a leading
        // space fail.
        assertFalse(helper.isWebhookNameValid("<script>"));
        assertFalse(helper.isWebhookNameValid(" leading space"));

        // The fixed form keeps the webhook's name but leaves out serviceName.
        JSONObject answered = GISServiceWebhooksHelper.returnFixedWebhook(webhook("1", "a", "Parcels").toJSON());
        assertEquals("a", answered.getString("name"));
        assertFalse(answered.has("serviceName"));
    }
}

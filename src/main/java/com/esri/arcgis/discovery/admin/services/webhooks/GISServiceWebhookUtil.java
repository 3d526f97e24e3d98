/*
 * Reads two switches from the site's system properties through the SiteManager singleton on every
 * call, so a change to the properties object takes effect at once. A missing property, or one that
 * is neither a boolean nor "true" or "false", counts as true.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;

/**
 * Whether the site runs webhooks, from the system properties webhooksEnabled and
 * webhooksAllowed (both true unless set).
 */
public class GISServiceWebhookUtil {

    public static boolean isWebhookEnabled() throws AdminException {
        return SiteManager.getInstance().getSystemManager().getProperties().optBoolean("webhooksEnabled", true);
    }

    public static boolean isWebhooksAllowed() throws AdminException {
        return SiteManager.getInstance().getSystemManager().getProperties().optBoolean("webhooksAllowed", true);
    }
}

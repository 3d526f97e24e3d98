/*
 * Gives the webhooks servlet its checks on the caller, names and request, and builds webhook JSON:
 * a trimmed view for listing under a service, and a default schedule. The privilege check reads
 * the AdminRequest that OutputFormatterFilter stored. When that attribute is absent, the caller
 * counts as lacking privileges.
 */
package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks and answers of the service webhooks servlet.
 */
public class GISServiceWebhooksHelper {

    private static String[] controlFlags = null;

    public static String[] getControlFlags() {
        return controlFlags;
    }

    /**
     * @return the webhook's JSON as the service's collection answers it, without the service it belongs to
     */
    public static JSONObject returnFixedWebhook(JSONObject webhook) {
        JSONObject fixed = new JSONObject(webhook.toMap());
        fixed.remove("folderName");
        fixed.remove("serviceName");
        fixed.remove("serviceType");
        return fixed;
    }

    /**
     * @return whether the logged-in user administers the site
     */
    public boolean hasPrivileges(HttpServletRequest req, ServiceManager serviceManager) {
        AdminRequest adminRequest = (AdminRequest) req.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
        return adminRequest != null && adminRequest.isLoggedInAdmin();
    }

    public String trimLoggedInUsername(String username) {
        // StringUtils.trim returns null for null and strips leading and trailing spaces and
        // control characters.
        return StringUtils.trim(username);
    }

    /**
     * @return true when the request names no service whose webhooks could be edited
     */
    public boolean isWebhookNotEditable(String folder, String service, String type, String capabilities,
            HttpServletRequest req) {
        // Either name missing is enough; an empty string still counts as present.
        return service == null || type == null;
    }

    /**
     * @return whether the name is 1 to 128 letters, digits, spaces, '_', '-' or '.', starting with a letter or digit
     */
    public boolean isWebhookNameValid(String name) {
        // matches requires the whole string to fit, and \w also admits underscore. E.g. "Roads_1
        // v2.0" passes, while "_x", "" and a 129-character name fail.
        return name.matches("[A-Za-z0-9][\\w\\- .]{0,127}");
    }

    /**
     * @return the schedule of a webhook that gives none: every 20 seconds from now on
     */
    public JSONObject scheduleInfo() {
        JSONObject recurrence = new JSONObject();
        recurrence.put("frequency", "second");
        recurrence.put("interval", 20);
        JSONObject schedule = new JSONObject();
        schedule.put("name", "Default");
        // startAt is the current epoch time in milliseconds, so each call yields a fresh schedule
        // that starts now.
        schedule.put("startAt", System.currentTimeMillis());
        schedule.put("state", "enabled");
        schedule.put("recurrenceInfo", recurrence);
        return schedule;
    }
}

/*
 * Parses three security properties once, using defaults when they are absent.
 */
package com.esri.arcgis.discovery.admin.security;

import java.util.Properties;

/**
 * How the site authenticates, from the security settings.
 */
public class SecurityConfig {

    private final AuthenticationMode authMode;
    private final boolean allowDirectAccess;
    private final String portalURL;

    public SecurityConfig(Properties settings) {
        // valueOf needs an exact constant name after trimming, so an unknown or lower-case mode
        // throws IllegalArgumentException out of the constructor.
        authMode = AuthenticationMode.valueOf(settings.getProperty("auth.mode", "SERVER_AUTHENTICATION").trim());
        // parseBoolean reads anything but true, in any case, as false, so a misspelled value
        // disables direct access.
        allowDirectAccess = Boolean.parseBoolean(settings.getProperty("allow.direct.access", "true").trim());
        portalURL = settings.getProperty("portal.url", "").trim();
    }

    public AuthenticationMode getAuthMode() {
        return authMode;
    }

    public boolean isAllowDirectAccess() {
        return allowDirectAccess;
    }

    /**
     * @return the URL of the portal the server is federated with, "" when none
     */
    public String getPortalURL() {
        return portalURL;
    }
}

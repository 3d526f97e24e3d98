/*
 * STAND-IN: the portal client. The federated portal is a sign-in service that this
 * project cannot reach or rebuild; this plain stand-in lets the login servlet run and
 * refuses every portal token.
 */
package com.esri.arcgis.discovery.admin.security.portal;

import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.TokenParams;

public class ArcGISPortal {

    private final String portalURL;

    private ArcGISPortal(String portalURL) {
        this.portalURL = portalURL;
    }

    /**
     * @return the client of the portal the security config names, or null when it names none
     */
    public static ArcGISPortal getArcGISPortal(SecurityConfig config) {
        return config.getPortalURL().isEmpty() ? null : new ArcGISPortal(config.getPortalURL());
    }

    public TokenParams validateToken(String token, String referer) throws Exception {
        throw new Exception("The portal at " + portalURL + " cannot be reached to validate the token.");
    }
}

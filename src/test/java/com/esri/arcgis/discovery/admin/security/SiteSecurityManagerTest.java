/*
 * Tests the security manager taken from the SiteManager singleton, so every test shares one
 * configuration in which siteadmin with password changeit is the administrator. The tests cover
 * password checks, privileges derived from the user name, token issuance and expiry, and the web
 * adaptor check that accepts either the administrator's credentials or the site key.
 */
package com.esri.arcgis.discovery.admin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;

import org.junit.Test;

public class SiteSecurityManagerTest {

    @Test
    public void validateUserAcceptsOnlyTheConfiguredAdministrator() throws Exception {
        SiteSecurityManager security = SiteManager.getInstance().getSecurityManager();
        assertTrue(security.validateUser("siteadmin", "changeit"));
        assertFalse(security.validateUser("siteadmin", "wrong"));
        assertFalse(security.validateUser("someone", "changeit"));
        assertEquals(Privilege.ADMINISTER, security.computePrivilegeForLoggedInUser("siteadmin"));
        // Any user who is not the administrator is given ACCESS and not ADMINISTER.
        assertEquals(Privilege.ACCESS, security.computePrivilegeForLoggedInUser("someone"));
        assertFalse(security.isFederatedServer());
    }

    @Test
    public void tokensAreIssuedOnlyForValidCredentialsAndExpire() throws Exception {
        SiteSecurityManager security = SiteManager.getInstance().getSecurityManager();
        try {
            // Wrong credentials make generateToken throw an AdminException with a fixed message
            // instead of returning null.
            security.generateToken("siteadmin", "wrong", "client", "127.0.0.1", null);
            fail("a token for a wrong password");
        } catch (AdminException e) {
            assertEquals("Invalid user name or password.", e.getMessage());
        }
        // An expiration of -1 makes a token that has already expired, so validating its string
        // gives null and not an exception.
        Token expired = security.generateToken("siteadmin", "changeit", "client", "127.0.0.1", -1);
        assertNull(security.validateToken(expired.getTokenString()));
    }

    @Test
    public void siteKeyOrAdministratorCredentialsPassTheWebAdaptorCheck() throws Exception {
        SiteSecurityManager security = SiteManager.getInstance().getSecurityManager();
        // "SiteAdmin" passes, so this check ignores the case of the user name while the password
        // must still match.
        assertFalse(security.getConfigStore().isNotSuperUserOrSiteKey("SiteAdmin", "changeit"));
        // The site key passes with any user name.
        assertFalse(security.getConfigStore().isNotSuperUserOrSiteKey("anyone", security.getConfigStore().getSiteKey()));
        assertTrue(security.getConfigStore().isNotSuperUserOrSiteKey("siteadmin", "wrong"));
    }
}

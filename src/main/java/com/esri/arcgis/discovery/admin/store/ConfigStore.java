/*
 * Loads the administrator's name, password and the site key once, from Properties, and checks
 * credentials against them. All three properties must be present: a missing name or key fails the
 * constructor through trim, and a missing password fails later comparisons.
 */
package com.esri.arcgis.discovery.admin.store;

import java.util.Properties;

/**
 * The primary site administrator's credentials and the site key, from the security settings.
 */
public class ConfigStore {

    private final String superUserName;
    private final String superUserPassword;
    private final String siteKey;

    public ConfigStore(Properties settings) {
        // The name and key are trimmed, but the password is kept exactly as stored, so surrounding
        // spaces in it must be typed.
        superUserName = settings.getProperty("superuser.name").trim();
        superUserPassword = settings.getProperty("superuser.password");
        siteKey = settings.getProperty("site.key").trim();
    }

    public String getSuperUserName() {
        return superUserName;
    }

    public boolean isSuperUser(String username, String password) {
        // The name matches ignoring case and the password matches exactly. For example, SiteAdmin
        // with the right password passes.
        return superUserName.equalsIgnoreCase(username) && superUserPassword.equals(password);
    }

    /**
     * @return true unless the credentials are the primary administrator's or the password is the site key
     */
    public boolean isNotSuperUserOrSiteKey(String username, String password) {
        // False in either case. For example, any username paired with the site key as password
        // gives false, as does the administrator's own login.
        return !isSuperUser(username, password) && !siteKey.equals(password);
    }

    public String getSiteKey() {
        return siteKey;
    }
}

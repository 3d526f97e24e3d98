/*
 * Records who a token belongs to: the name, the privilege and the admin categories. All are set
 * once when the token is issued and are handed back by SiteSecurityManager.validateToken.
 */
package com.esri.arcgis.discovery.admin.security;

import java.util.List;

/**
 * Who a token was issued to.
 */
public class TokenParams {

    private final String username;
    private final Privilege privilege;
    /**
     * Null for tokens from SiteSecurityManager.generateToken, which passes no categories. The list
     * is held as given.
     */
    private final List<String> adminCategories;

    public TokenParams(String username, Privilege privilege, List<String> adminCategories) {
        this.username = username;
        this.privilege = privilege;
        this.adminCategories = adminCategories;
    }

    public String getUsername() {
        return username;
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    public List<String> getAdminCategories() {
        return adminCategories;
    }
}

/*
 * A null list means the server is not federated; a federated token grants login administration
 * only when its list contains the exact string login.
 */
package com.esri.arcgis.discovery.admin.security;

import java.util.List;

/**
 * The administrative categories a federated token grants; a token of this server carries none.
 */
public class PrivilegeManager {

    private final List<String> adminCategories;

    public PrivilegeManager(List<String> adminCategories) {
        this.adminCategories = adminCategories;
    }

    public boolean isFederatedServer() {
        return adminCategories != null;
    }

    public boolean isLoginAdmin() {
        return adminCategories != null && adminCategories.contains("login");
    }
}

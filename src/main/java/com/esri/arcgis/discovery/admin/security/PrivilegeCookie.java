/*
 * Serializes a user's privilege for the privilege cookie as username:privilege:expiry.
 */
package com.esri.arcgis.discovery.admin.security;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The value of the privilege cookie: user, privilege and expiry time.
 */
public class PrivilegeCookie {

    private final String username;
    private final Privilege privilege;
    private final long expiresAt;

    public PrivilegeCookie(String username, Privilege privilege, long expiresAt) {
        this.username = username;
        this.privilege = privilege;
        this.expiresAt = expiresAt;
    }

    @Override
    public String toString() {
        // Only the username is URL-encoded, so a colon in it becomes %3A and cannot break the
        // three-part form; e.g. bob, ADMINISTER, 1000 gives bob:ADMINISTER:1000.
        return URLEncoder.encode(username, StandardCharsets.UTF_8) + ":" + privilege + ":" + expiresAt;
    }
}

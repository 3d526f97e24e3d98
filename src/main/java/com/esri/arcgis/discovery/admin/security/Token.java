/*
 * Holds an issued token's string, its owner and its expiry in epoch milliseconds. params and
 * expiresAt are package-private, so SiteSecurityManager reads them directly.
 */
package com.esri.arcgis.discovery.admin.security;

public class Token {

    private final String tokenString;
    final TokenParams params;
    final long expiresAt;

    Token(String tokenString, TokenParams params, long expiresAt) {
        this.tokenString = tokenString;
        this.params = params;
        this.expiresAt = expiresAt;
    }

    public String getTokenString() {
        return tokenString;
    }
}

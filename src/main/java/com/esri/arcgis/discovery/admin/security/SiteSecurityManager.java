/*
 * Authenticates the one administrator account held by ConfigStore and issues random tokens, kept
 * in an in-memory map keyed by the token string. generateToken checks the credentials, picks the
 * privilege through computePrivilegeForLoggedInUser and stores the token. validateToken later
 * looks the token up and drops it once it has expired. Tokens live only in this instance, so they
 * are lost on restart and not shared with other instances.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks the site's users and issues the tokens they work with, kept in memory.
 */
public class SiteSecurityManager {

    private static final int DEFAULT_EXPIRATION_MINUTES = 60;

    private final ConfigStore configStore;
    private final SecurityConfig securityConfig;
    /**
     * ConcurrentHashMap lets requests issue and check tokens at the same time without locking. An
     * expired token leaves the map only when validateToken looks it up.
     */
    private final Map<String, Token> tokens = new ConcurrentHashMap<String, Token>();
    private final SecureRandom random = new SecureRandom();

    public SiteSecurityManager(ConfigStore configStore, SecurityConfig securityConfig) {
        this.configStore = configStore;
        this.securityConfig = securityConfig;
    }

    public boolean isFederatedServer() {
        return !securityConfig.getPortalURL().isEmpty();
    }

    public SecurityConfig getSecurityConfig() {
        return securityConfig;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public String getSuperUserName() {
        return configStore.getSuperUserName();
    }

    public boolean validateUser(String username, String password) {
        return configStore.isSuperUser(username, password);
    }

    public Privilege computePrivilegeForLoggedInUser(String username) {
        // The name match ignores case, like validateUser, so any spelling of the administrator's
        // name gets ADMINISTER. A null name gets ACCESS.
        return configStore.getSuperUserName().equalsIgnoreCase(username) ? Privilege.ADMINISTER : Privilege.ACCESS;
    }

    /**
     * Issues a token for valid credentials.
     *
     * @param expiration minutes the token is valid; an hour when null
     */
    public Token generateToken(String username, String password, String client, String referer, Integer expiration)
            throws AdminException {
        if (!validateUser(username, password)) {
            throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
        }
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        // 32 random bytes encode as 43 URL-safe Base64 characters with no padding, so the string
        // needs no escaping in a cookie or a query parameter.
        String tokenString = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        int minutes = expiration != null ? expiration : DEFAULT_EXPIRATION_MINUTES;
        // The 60000L literal keeps the multiplication in long. The default 60 minutes adds
        // 3,600,000 ms. An expiration of 0 gives a token valid only within the millisecond it was
        // issued, and a negative one gives an already expired token.
        Token token = new Token(tokenString,
                new TokenParams(username, computePrivilegeForLoggedInUser(username), null),
                System.currentTimeMillis() + minutes * 60000L);
        tokens.put(tokenString, token);
        return token;
    }

    /**
     * @return who the token was issued to, or null for an unknown or expired token
     */
    public TokenParams validateToken(String tokenString) {
        Token token = tokenString == null ? null : tokens.get(tokenString);
        if (token == null) {
            return null;
        }
        // The test is strictly less than, so a token is still accepted during its expiry
        // millisecond. Removing it here keeps the map from holding tokens that were used and then
        // expired.
        if (token.expiresAt < System.currentTimeMillis()) {
            tokens.remove(tokenString);
            return null;
        }
        return token.params;
    }
}

/*
 * Lists whether the server itself or its web adaptor authenticates users; SecurityConfig parses
 * auth.mode into it.
 */
package com.esri.arcgis.discovery.admin.security;

public enum AuthenticationMode {
    SERVER_AUTHENTICATION, WEB_ADAPTOR_AUTHENTICATION
}

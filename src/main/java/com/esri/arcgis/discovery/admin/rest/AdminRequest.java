/*
 * Wraps one servlet request together with what the front filter worked out: the path tokens, the
 * response format and the validated user. Servlets read it back from the adminRequest attribute
 * and add messages to it, and AdminMacros turns those messages into either a page forward or a
 * JSON error. It also rebuilds URLs from the request for redirects and recreates the admin cookies
 * so that callers can overwrite them.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.TokenParams;
import com.esri.arcgis.discovery.admin.util.CookieFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * One admin REST request as the front filter resolved it: the path tokens after the
 * servlet mapping, the response format, the logged-in user and the messages to answer.
 */
public class AdminRequest {

    public static final String TOKEN_COOKIE = "adminToken";
    public static final String PRIVILEGE_COOKIE = "adminPrivilege";

    private final HttpServletRequest request;
    /**
     * Holds the non-empty path segments; under /services it holds only those after the webhooks
     * token.
     */
    private final List<String> uriTokens;
    private final ResponseFormat responseFormat;
    private final TokenParams user;
    /**
     * Messages accumulate in order, and any message makes sendMessagesIfNotEmpty answer with them
     * instead of the normal result.
     */
    private final List<String> messages = new ArrayList<String>();

    public AdminRequest(HttpServletRequest request, List<String> uriTokens, ResponseFormat responseFormat, TokenParams user) {
        this.request = request;
        this.uriTokens = uriTokens;
        this.responseFormat = responseFormat;
        this.user = user;
    }

    public List<String> getURITokens() {
        return uriTokens;
    }

    public ResponseFormat getResponseFormat() {
        return responseFormat;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * @return scheme://host:port/context
     */
    public String getFQBaseURL() {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
    }

    public String getFQRequestURL() {
        return request.getRequestURL().toString();
    }

    public Cookie getTokenCookie() {
        return getCookie(TOKEN_COOKIE);
    }

    public Cookie getPrivilegeCookie() {
        return getCookie(PRIVILEGE_COOKIE);
    }

    // The cookie as it was set, with its path, so that it can be replaced
    private Cookie getCookie(String name) {
        // getCookies returns null when the request sent no cookies, so that case is checked before
        // looping; the first cookie with the name wins.
        if (request.getCookies() != null) {
            for (Cookie cookie : request.getCookies()) {
                if (cookie.getName().equals(name)) {
                    return CookieFactory.createNewCookie(name, cookie.getValue(), false);
                }
            }
        }
        return null;
    }

    public boolean isLoggedInAdmin() {
        return user != null && user.getPrivilege() == Privilege.ADMINISTER;
    }

    public String getLoggedInUser() {
        return user == null ? null : user.getUsername();
    }

    /**
     * @return whether the request came through the web adaptor, the proxy in front of the server
     */
    public boolean isWebAdaptorRequest() {
        // Any X-Forwarded-For header counts, whatever its value.
        return request.getHeader("X-Forwarded-For") != null;
    }
}

/*
 * Builds cookies with path "/", so the browser sends them for every path on the host. secure
 * decides whether the cookie travels only over HTTPS.
 */
package com.esri.arcgis.discovery.admin.util;

import javax.servlet.http.Cookie;

public class CookieFactory {

    public static Cookie createNewCookie(String name, String value, boolean secure) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        cookie.setSecure(secure);
        return cookie;
    }
}

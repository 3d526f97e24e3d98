/*
 * Holds the log code used to refuse logins that bypass the web adaptor.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

public class AgsadminLogCode {

    public static final LogCode WEB_ADAPTOR_AUTH_ONLY = new LogCode(
            "This server accepts logins only through its web adaptor.");
}

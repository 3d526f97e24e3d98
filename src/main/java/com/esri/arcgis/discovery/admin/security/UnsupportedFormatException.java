/*
 * An AdminException for a response format the admin API refuses. It sets HTTP 400 Bad Request, so
 * the client learns its requested format was at fault.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

import javax.servlet.http.HttpServletResponse;

public class UnsupportedFormatException extends AdminException {

    private static final long serialVersionUID = 1L;

    public UnsupportedFormatException(String message) {
        super(message);
        setHttpErrorCode(HttpServletResponse.SC_BAD_REQUEST);
    }
}

/*
 * An admin error whose answer carries status 498 rather than the default 500.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

public class InvalidTokenException extends AdminException {

    private static final long serialVersionUID = 1L;

    public InvalidTokenException(String message) {
        super(message);
        setHttpErrorCode(498);
    }
}

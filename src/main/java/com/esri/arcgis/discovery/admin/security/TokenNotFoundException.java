/*
 * An AdminException for a token that can't be found; it carries HTTP error code 499 for the
 * response.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

public class TokenNotFoundException extends AdminException {

    private static final long serialVersionUID = 1L;

    public TokenNotFoundException(String message) {
        super(message);
        setHttpErrorCode(499);
    }
}

/*
 * An admin error answered with HTTP 403 Forbidden, which the constructor sets after passing the
 * message up.
 */
package com.esri.arcgis.discovery.admin;

import javax.servlet.http.HttpServletResponse;

public class OperationNotAllowedException extends AdminException {

    private static final long serialVersionUID = 1L;

    public OperationNotAllowedException(String message) {
        super(message);
        setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
    }
}

/*
 * The admin error raised by AdminMacros.assertSiteReadOnly when a change is attempted on a
 * read-only site; it answers HTTP 403.
 */
package com.esri.arcgis.discovery.admin;

import javax.servlet.http.HttpServletResponse;

public class SiteReadOnlyException extends AdminException {

    private static final long serialVersionUID = 1L;

    public SiteReadOnlyException(String message) {
        super(message);
        setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
    }
}

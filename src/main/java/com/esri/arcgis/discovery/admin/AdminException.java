/*
 * Carries an admin API error message together with the HTTP status to answer with. The status
 * starts at 500, and each subclass changes it in its constructor right after calling super.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

import javax.servlet.http.HttpServletResponse;

/**
 * An error of the admin API, with the HTTP status it answers (500 unless set).
 */
public class AdminException extends Exception {

    private static final long serialVersionUID = 1L;

    private int httpErrorCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

    /**
     * Takes its text from the log code's message().
     */
    public AdminException(LogCode code) {
        super(code.message());
    }

    public AdminException(String message) {
        super(message);
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }
}

package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * An error of the admin API, with the HTTP status it answers (500 unless set).
 */
public class AdminException extends Exception {

    private static final long serialVersionUID = 1L;

    private int httpErrorCode = 500;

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

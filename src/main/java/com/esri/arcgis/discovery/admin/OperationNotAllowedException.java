package com.esri.arcgis.discovery.admin;

public class OperationNotAllowedException extends AdminException {

    private static final long serialVersionUID = 1L;

    public OperationNotAllowedException(String message) {
        super(message);
        setHttpErrorCode(403);
    }
}

/*
 * Defines the messages the admin REST code reports, as shared constants so that every caller uses
 * one wording. Templates that contain {0} or {1} keep those markers in their text, so whatever
 * formats them has to supply one value per marker.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.logging.LogCode;

public class AdminRestLogCode {

    /**
     * This, NO_ADMIN_PRIVILEDGE and PRIVILEGE_FORBIDDEN_EXCEPTION cover different refusals; only
     * the last one names the thing refused.
     */
    public static final LogCode AUTHORIZATION_FAILED = new LogCode("The user is not authorized to administer the server.");
    public static final LogCode ERROR_REGISTERING_DATASPACE_ITEM = new LogCode("Could not register the item {0}.");
    public static final LogCode ERROR_UNREGISTERING_DATASPACE_ITEM = new LogCode("Could not unregister the item {0}.");
    public static final LogCode ERROR_VALIDATING_DATASPACE_ITEM = new LogCode("Could not validate the item {0}.");
    public static final LogCode INVALID_CREDENTIALS = new LogCode("Invalid user name or password.");
    public static final LogCode INVALID_REDIRECT_PARAM = new LogCode("The redirect parameter is not valid.");
    public static final LogCode IP_INFO = new LogCode("Request from {0}. {1}");
    public static final LogCode ITEM_NOT_FOUND = new LogCode("The item was not found.");
    public static final LogCode NO_ADMIN_PRIVILEDGE = new LogCode("The user has no administrative privilege.");
    public static final LogCode NO_IP_INFO = new LogCode("IP information is not logged.");
    public static final LogCode OBJECT_NOT_SET = new LogCode("The {0} object is not set in the request.");
    public static final LogCode PARAMETER_INVALID = new LogCode("The parameter {0} is not valid.");
    public static final LogCode PRIVILEGE_FORBIDDEN_EXCEPTION = new LogCode("The user has no privilege for {0}.");
}

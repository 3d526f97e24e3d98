/*
 * Keeps the attribute names in one place so that the code storing each value and the code reading
 * it agree; a mistyped name reads null.
 */
package com.esri.arcgis.discovery.admin.rest;

/**
 * Names of the request attributes that the filters and servlets hand on.
 */
public class RequestScopeAttributes {

    /**
     * OutputFormatterFilter stores the AdminRequest here before the chain runs, and AdminMacros
     * and the webhooks helper read it back.
     */
    public static final String ADMIN_REQUEST_OBJ = "adminRequest";
    public static final String ARRAY_OF_ITEMS = "arrayOfItems";
    public static final String CLUSTER = "cluster";
    public static final String DATA_STORE_ITEM = "dataStoreItem";
    public static final String ERROR_CODE = "errorCode";
    public static final String EXCEPTION = "exception";
    public static final String FOLDER_INFO = "folderInfo";
    public static final String GIS_SERVICE_WEBHOOK = "gisServiceWebhook";
    public static final String GIS_SERVICE_WEBHOOKS = "gisServiceWebhooks";
    /**
     * A servlet that sets this leaves JSON for OutputFormatterFilter to write after the chain
     * returns, unless the response is already committed.
     */
    public static final String JSON_RESPONSE = "jsonResponse";
    public static final String LIST_OF_SITE_RESOURCES = "listOfSiteResources";
    public static final String MACHINE = "machine";
    public static final String METRIC = "metric";
    public static final String PRIVILEGE = "privilege";
    public static final String RDT_DEPENDENT_SERVICES = "rdtDependentServices";
    public static final String RDT_ITEM = "rdtItem";
    public static final String REDIRECT = "redirect";
    public static final String ROOT_ITEMS = "rootItems";
    public static final String SERVICE = "service";
    public static final String WEBHOOK = "webhook";
}

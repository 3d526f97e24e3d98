/*
 * Lists the formats the f parameter may name; the filter picks HTML when f is empty.
 */
package com.esri.arcgis.discovery.admin.rest;

public enum ResponseFormat {
    HTML, JSON, PJSON, JSONP
}

/*
 * Enumerates the kinds of GIS service; RelationalCatalogServer is the only constant.
 */
package com.esri.arcgis.discovery;

public enum GISServiceTypes {
    RelationalCatalogServer
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.esri.arcgis.discovery.admin.cluster;

public class Cluster {
}

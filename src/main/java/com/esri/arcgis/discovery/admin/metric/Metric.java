/*
 * Declares an empty class with nothing in it.
 */
package com.esri.arcgis.discovery.admin.metric;

public class Metric {
}

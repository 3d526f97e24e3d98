/*
 * Declares an empty class with no state or behavior.
 */
package com.esri.arcgis.discovery.admin.machine;

public class ServerMachine {
}

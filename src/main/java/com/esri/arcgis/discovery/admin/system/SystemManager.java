/*
 * Parses the system properties JSON once, when the instance is built, so later changes to the JVM
 * property are not seen. Malformed JSON makes the constructor throw.
 */
package com.esri.arcgis.discovery.admin.system;

/**
 * Holds the system properties, read as JSON from the system property
 * admin.systemProperties (empty by default).
 */
public class SystemManager {

    private final SystemProperties properties = new SystemProperties(System.getProperty("admin.systemProperties", "{}"));

    public SystemProperties getProperties() {
        return properties;
    }

    public boolean allowLegacyContentType() {
        // False when the property is absent.
        return properties.optBoolean("allowLegacyContentType");
    }
}

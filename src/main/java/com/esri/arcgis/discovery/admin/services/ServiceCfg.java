/*
 * Holds the three identifying strings of a service, each set once. ServiceManager finds a service
 * by matching its name and type exactly, so both act as case-sensitive keys.
 */
package com.esri.arcgis.discovery.admin.services;

/**
 * A service's configuration: name, type and the provider that runs it.
 */
public class ServiceCfg {

    private final String name;
    private final String type;
    private final String provider;

    public ServiceCfg(String name, String type, String provider) {
        this.name = name;
        this.type = type;
        this.provider = provider;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }
}

/*
 * Groups the services of one folder. services is package-private, so ServiceManager hands out this
 * same list and not a copy.
 */
package com.esri.arcgis.discovery.admin.services;

import java.util.List;

/**
 * A folder of services; the root folder's name is "".
 */
public class Folder {

    private final String name;
    final List<Service> services;

    Folder(String name, List<Service> services) {
        this.name = name;
        this.services = services;
    }

    public String getName() {
        return name;
    }
}

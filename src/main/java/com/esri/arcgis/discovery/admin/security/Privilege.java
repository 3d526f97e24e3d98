/*
 * Ranks the privileges with values 1 to 3, ACCESS lowest and ADMINISTER highest.
 */
package com.esri.arcgis.discovery.admin.security;

public enum Privilege {
    ACCESS(1), PUBLISH(2), ADMINISTER(3);

    private final int value;

    Privilege(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

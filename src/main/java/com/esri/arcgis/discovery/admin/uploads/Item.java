/*
 * Describes one uploaded item by its id and its display name, both set once.
 * RelationalDatastoreTypeResourceManager matches the id against registered types.
 */
package com.esri.arcgis.discovery.admin.uploads;

/**
 * An uploaded item.
 */
public class Item {

    private final String itemID;
    private final String itemName;

    public Item(String itemID, String itemName) {
        this.itemID = itemID;
        this.itemName = itemName;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemName() {
        return itemName;
    }
}

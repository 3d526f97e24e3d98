/*
 * Keeps uploaded items in a list in the order they were added, duplicates included. Both methods
 * lock the instance.
 */
package com.esri.arcgis.discovery.admin.uploads;

import java.util.ArrayList;
import java.util.List;

/**
 * The site's uploaded items, kept in memory.
 */
public class UploadsManager {

    private final List<Item> items = new ArrayList<Item>();

    public synchronized void addItem(Item item) {
        items.add(item);
    }

    public synchronized Item[] getAllItems() {
        // Returns a new array, so a caller can iterate it while items are added.
        return items.toArray(new Item[0]);
    }
}

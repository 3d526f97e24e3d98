/*
 * Tests the relational datastore type manager. It is built from a JSON string of supported type
 * descriptions keyed by type id, together with an uploads manager whose items it lists. The tests
 * cover registering, listing, looking up and unregistering types, null answers for unknown ids,
 * and the list of uploaded items not yet tied to a registered type.
 */
package com.esri.arcgis.discovery.admin.services.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;
import com.esri.arcgis.discovery.json.JSONObject;

import org.junit.Test;

public class RelationalDatastoreTypeResourceManagerTest {

    private final UploadsManager uploads = new UploadsManager();
    /**
     * "postgresql" is the only supported type here, so its info, with name "PostgreSQL", is the
     * only one getRelationalDatastoreTypeInfo can return.
     */
    private final RelationalDatastoreTypeResourceManager manager = new RelationalDatastoreTypeResourceManager(
            "{\"postgresql\": {\"name\": \"PostgreSQL\"}}", uploads);

    /**
     * Builds a type whose description sits under the "info" key, with the custom flag deciding
     * whether it is treated as an uploaded, custom type.
     */
    private RelationalDatastoreType type(JSONObject info, boolean custom) {
        RelationalDatastoreType type = new RelationalDatastoreType();
        type.put("info", info);
        type.setIsCustom(custom);
        return type;
    }

    @Test
    public void registerListLookUpAndUnregister() {
        RelationalDatastoreType type = type(manager.getRelationalDatastoreTypeInfo("postgresql"), false);
        manager.putRelationalDatastoreType(type);

        // assertSame shows that the manager hands back the very instance it was given and not a
        // copy.
        assertSame(type, manager.getRegisteredRelationalDatastoreType(type.getId()));
        assertEquals(1, manager.getRegisteredRelationalDatastoreTypes().size());
        // The listing is an org.json object, unlike the project's own JSONObject used elsewhere,
        // so its name is written out in full.
        org.json.JSONObject listed = manager.getRegisteredRelationalDatastoreTypesJson()
                .getJSONArray("relationalDatastoreTypes").getJSONObject(0);
        assertEquals(type.getId(), listed.getString("id"));
        assertEquals("PostgreSQL", listed.getJSONObject("info").getString("name"));

        manager.unregisterRelationalDatastoreType(type.getId());
        assertNull(manager.getRegisteredRelationalDatastoreType(type.getId()));
        assertTrue(manager.getRegisteredRelationalDatastoreTypes().isEmpty());
    }

    @Test
    public void unknownIdsAreNotFound() {
        assertNull(manager.getRegisteredRelationalDatastoreType("nothing"));
        assertNull(manager.getRelationalDatastoreTypeInfo("nothing"));
        // Unknown ids give null from each lookup rather than throwing.
        assertNull(manager.describeSupportedRelationalDatastoreType("nothing"));
    }

    @Test
    public void uploadedItemsAlreadyRegisteredDropOutOfTheYetRegisteredList() {
        uploads.addItem(new Item("i1", "driver1.jar"));
        uploads.addItem(new Item("i2", "driver2.jar"));
        RelationalDatastoreType custom = type(manager.createDefaultManifest(), true);
        // A custom type made from the default manifest is valid and needs an uploaded item before
        // it can be registered.
        assertTrue(custom.isValid() && custom.isUploadedItemRequired());
        manager.registerRelationalDatastoreType(custom, "i1");

        assertEquals("i1", manager.getRegisteredRelationalDatastoreType(custom.getId()).getUploadedItemId());
        // Item i1 is now tied to the registered type, so only i2 of the two uploads is left in the
        // "items" list.
        org.json.JSONArray yet = manager.getYetRegisteredRelationalDatastoreTypesJson().getJSONArray("items");
        assertEquals(1, yet.length());
        assertEquals("i2", yet.getJSONObject(0).getString("itemID"));
    }
}

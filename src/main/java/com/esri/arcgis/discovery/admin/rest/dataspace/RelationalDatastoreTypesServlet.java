/*
 * Serves the admin REST resources for relational datastore types: listing the registered types,
 * offering uploaded items that are not yet registered, registering a type, showing, updating and
 * deleting one, and finding the relational catalog services that reference it. service() fetches
 * the shared static resource manager on first use, then internalService() takes URI tokens off the
 * front of the list and hands the request to one handler per resource. Each handler either stores
 * a JSON result under JSON_RESPONSE, fills request attributes and forwards to a page, or
 * redirects. Every literal name, pattern, page path and message comes from decodeString(), which
 * relies on the two static tables that the static block builds before any other code runs.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import com.esri.arcgis.discovery.GISServiceTypes;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.dataspace.DataItemUnregisterResult;
import com.esri.arcgis.discovery.admin.dataspace.Dataspace;
import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.ads.RelationalDatastoreTypeResourceManager;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**   
 * The relational-datastore-type resource servlet. 
 */
public class RelationalDatastoreTypesServlet extends HttpServlet {
    /**
     * Built once by the static block from three decodeString() results.
     */
    private static Set<String> reservedNames;    
    /**
     * Shared by every instance and request of this servlet. It stays null until service() first
     * asks SiteManager for it, and every handler below then uses it without checking for null
     * again.
     */
    private static RelationalDatastoreTypeResourceManager resourceManager;

    static {
        // Holds the raw table entries. Both blobs write into this array through the same running
        // count, so the two blobs together must not hold more than 49 entries, or the store at the
        // end of the loop throws ArrayIndexOutOfBoundsException.
        String[] strings = new String[49];
        int count = 0;
        // Encoded table: two blobs of length-prefixed entries, each blob with its own key
        String blob = "";
        int blobLength = blob.length();
        int entryLength = 5;
        int pos = -1;
        // Each blob has its own key, which is combined with seven position masks. The second blob
        // switches to key 22 and to a first entry length of 4.
        int blobKey = 78;
        boolean lastBlob = false;
        // pos starts at -1, so the pos++ here puts the first entry at index 0 with the preset
        // length. After an entry is read, pos points at the character just past it, and that
        // character holds the next entry's length. For example, a first entry at 0..4 leaves pos
        // at 5, and charAt(5) gives length L. The next pass then moves pos to 6 and reads
        // 6..6+L-1.
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + entryLength).toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask cycles with the character's position inside the entry, repeating every
                // seven characters and restarting at zero for each entry.
                switch (j % 7) {
                case 0: mask = 21; break;
                case 1: mask = 85; break;
                case 2: mask = 108; break;
                case 3: mask = 16; break;
                case 4: mask = 32; break;
                case 5: mask = 39; break;
                default: mask = 106; break;
                }
                // Each character is XORed with blobKey ^ mask. For the first blob, position 0 uses
                // 78 ^ 21 = 91 and position 1 uses 78 ^ 85 = 27.
                chars[j] = (char) (chars[j] ^ (blobKey ^ mask));
                j++;
            } while (j < chars.length);
            // Interning makes equal table entries share one String instance.
            strings[count++] = new String(chars).intern();
            pos += entryLength;
            // More data remains in the current blob, so the character at pos becomes the next
            // entry's length.
            if (pos < blobLength) {
                entryLength = blob.charAt(pos);
                continue;
            }
            // lastBlob tells the two ends apart: the end of the first blob switches to the second,
            // and the end of the second ends the loop.
            if (lastBlob) {
                break;
            }
            // Switch to the second blob
            blob = "";
            blobLength = blob.length();
            entryLength = 4;
            pos = -1;
            blobKey = 22;
            lastBlob = true;
        }
        // Both tables must be assigned before the decodeString() calls just below, because
        // decodeString() indexes into them.
        decodedStrings = strings;
        decodedCache = new String[49];
        reservedNames = new HashSet<>();
        // The same (18120, 11777) pair is also passed in createDatastoreType, so both places get
        // the same cached, interned string.
        reservedNames.add(decodeString(18120, 11777));
        reservedNames.add(decodeString(18164, -31348));
        reservedNames.add(decodeString(18113, -19761));
    }

    protected void service(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // The manager is fetched lazily on the first request. toException() returns its argument
        // unchanged, so a failure from SiteManager reaches the outer catch as it was thrown.
        try {
            // Check for resource manager
            try {if (resourceManager == null) resourceManager = SiteManager.getInstance().getRelationalDatastoreTypeManager();} catch (Exception ex) {throw toException(ex);}
            
            // Pass on to servlet implementation
            internalService(req, res);
        }
        catch (Exception e) {
        	// Any exception from the lookup or from a handler is rethrown as a ServletException
        	// with the original as its cause.
        	throw new ServletException(e);
        }
    }
    
    /**
     * Routes by URI tokens. With no token it shows the root listing. A first token matching the
     * registration pattern goes to listing or registration. Any other first token is taken as a
     * datastore ID, which is shown alone, or passed with a second token to delete or show/update.
     */
    protected void internalService(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Get REST request
        AdminRequest adminReq = RequestUtil.getAdminRequest(req);
        // The list is consumed with remove(0) below, so each step sees only the tokens that the
        // earlier steps left.
        List<String> resourceURI = adminReq.getURITokens();

        // Base servlet service
        String resourceID;
		try {
			// An empty token list means the root resource itself was requested.
			if (resourceURI.isEmpty()) {
			    renderDatastoreTypes(adminReq, req, res);
			    return;
			}
		} catch (Exception e) {
			throw toException(e);
		}
        // The first token is either the registration keyword, tested against a decoded regular
        // expression, or a datastore ID.
        resourceID = resourceURI.remove(0);

        // Registration resource
        if (resourceID.matches(decodeString(18112, -24814))) {
            // Registration parameters
            String provider = RequestUtil.getParameterIgnoreCase(decodeString(18116, 28611), req);
            // provider and type are both optional. Which of them is set decides between listing
            // candidates and registering.
            String type = RequestUtil.getParameterIgnoreCase(decodeString(18125, 26699), req);
            try {
				// With neither parameter present, the request only lists uploaded items that could
				// be registered. Any non-empty value goes on to createDatastoreType().
				if (StringUtils.isEmpty(type) && StringUtils.isEmpty(provider)) {
				    final String path = decodeString(18157, -22880);
				    AdminRequest ar = RequestUtil.getAdminRequest(req);
				    // Non-admins get a resource-not-found error rather than an access error, so
				    // the listing does not show that it exists.
				    if (!ar.isLoggedInAdmin())
				        AdminMacros.throwResourceNotFoundException(decodeString(18124, -10884));
				    // The listing attributes must be set before the forward, because the page
				    // reads them from the request.
				    listUnregisteredItems(req, res);
				    getServletContext().getRequestDispatcher(path).forward(req, res);
				    return;
				}
			} catch (Exception e) {
				throw toException(e);
			}
            // The arguments are positional: provider arrives as id and type as uid. Inside
            // registerDatastoreType(), type therefore becomes jarid and provider becomes resid.
            createDatastoreType(req, res, provider, type);
            return;
        }

        // No check is made here. A token that matches no registered type is reported later, by the
        // handler that looks it up.
        String datastoreID = resourceID;

        // Show the entry for a data item at this relative path
        try {
			// Just the ID with nothing after it shows that one type.
			if (resourceURI.isEmpty()) {
			    renderDatastoreType(adminReq, req, res, datastoreID);
			    return;
			}
		} catch (Exception e) {
			throw toException(e);
		}
        // The second token names an operation on the type. Tokens after it are never read.
        resourceID = resourceURI.remove(0);

        // Delete the datastore type
        try {
			// The delete operation, matched against its own decoded pattern.
			if (resourceID.matches(decodeString(18121, -13031))) {
			    deleteDatastoreType(req, res, datastoreID);
			    return;
			}
		} catch (Exception e) {
			throw toException(e);
		}

        // Show or update the datastore type
        try {
			// A second token that matches neither pattern falls through, and the method returns
			// without setting any response attribute or forwarding.
			if (resourceID.matches(decodeString(18123, 24101))) {
			    showDatastoreType(req, res, datastoreID);
			    return;
			}
		} catch (Exception e) {
			throw toException(e);
		}

    }

    /**
     * Process the root resource 
     * [GET] {postURL}?f=json 
     * [GET] {postURL}?f=pjson
     * [GET] {postURL}?f=html
     * 
     * @param adminReq the request
     * @param req the servlet request
     * @param res the servlet response
     * @throws Exception thrown on error
     */
    private void renderDatastoreTypes(AdminRequest adminReq,
            HttpServletRequest req, HttpServletResponse res) throws Exception {
        // PJSON/JSON output
        final ResponseFormat f = adminReq.getResponseFormat();
        try {
			// For JSON and PJSON only the JSON attribute is set, and the method returns early.
			// Every other format takes the page path below.
			if (f == ResponseFormat.JSON || f == ResponseFormat.PJSON) {
			    req.setAttribute(RequestScopeAttributes.JSON_RESPONSE,
			            resourceManager.getRegisteredRelationalDatastoreTypesJson());
			    return;
			}
		} catch (Exception e) {
			throw toException(e);
		}

        // Get the list of registered relational-datastore items as objects for HTML display
        req.setAttribute(RequestScopeAttributes.ROOT_ITEMS,
            resourceManager.getRegisteredRelationalDatastoreTypes());

        // Page path for the HTML listing.
        final String page = decodeString(18115, 25645);
        String privilege;
		try {
			// Logged-in admins get a non-empty privilege value, and everyone else gets the empty
			// string, which the page receives through the PRIVILEGE attribute.
			privilege = adminReq.isLoggedInAdmin() ? decodeString(18168, -428) : "";
		} catch (Exception e) {
			throw toException(e);
		}
        req.setAttribute(RequestScopeAttributes.PRIVILEGE, privilege);

        // Render page
        getServletContext().getRequestDispatcher(page).forward(req, res);
    }

    /**
     * Fills two request attributes for the registration page: the manager's JSON of types not yet
     * registered, and the uploaded items that are candidates for a new type.
     */
    private void listUnregisteredItems(HttpServletRequest req,
            HttpServletResponse res) throws Exception {
        
        // Get all items
        req.setAttribute(RequestScopeAttributes.LIST_OF_SITE_RESOURCES,
    		resourceManager.getYetRegisteredRelationalDatastoreTypesJson());
        
        // Collects uploaded items whose name ends in the required extension and that no registered
        // type references yet.
        List<Item> items = new ArrayList<>();
        // Every uploaded item on the site is scanned, so the cost grows with the number of uploads
        // times the number of registered types.
        Item[] allItems = SiteManager.getInstance().getUploadsManager().getAllItems();

        for (Item item : allItems) {
            // Does it have the right type
            String itemName = item.getItemName();
            int index = itemName.toLowerCase().lastIndexOf("");
            String extension = itemName.toLowerCase().substring(index + 1);
            // Only items whose lowercased name suffix equals the decoded extension are considered.
            // Any other item is skipped without a check.
            if (extension.equals(decodeString(18174, 26504))) {
                // Does it have a pre-existing datastore type?
                boolean alreadyRegistered = false;
                // Check the registered types
				for (RelationalDatastoreType type : resourceManager
						.getRegisteredRelationalDatastoreTypes()) {
					// An item counts as registered when its ID equals a registered type's uploaded
					// item ID. The loop does not break, so every registered type is scanned, and
					// the registered list is fetched again for each matching item.
					if (item.getItemID().equals(type.getUploadedItemId())) {
						alreadyRegistered = true;
					}
				}
                if (alreadyRegistered)
                    continue;
                items.add(item);
            }
        } // Items loop

        // Only the matching items that are not yet registered reach the page, in upload-manager
        // order.
        req.setAttribute(RequestScopeAttributes.ARRAY_OF_ITEMS, items);
    }

    /**
     * [GET] {dataItemURL}/{datastoreID}/ 
     * [GET] {dataItemURL}/{datastoreID}/?f=json 
     * [GET] {dataItemURL}/{datastoreID}/?f=pjson 
     * [GET] {dataItemURL}/{datastoreID}/?f=html
     * 
     * @param adminReq the request
     * @param req the servlet request
     * @param res the servlet response
     * @throws Exception thrown on error
     */
    private void renderDatastoreType(AdminRequest adminReq,
            HttpServletRequest req, HttpServletResponse res, String id)
            throws Exception {
        // A missing ID raises an exception carrying the ITEM_NOT_FOUND message, which service()
        // wraps in a ServletException.
        final RelationalDatastoreType ds = resourceManager.getRegisteredRelationalDatastoreType(id);
        if (ds == null)
            throw new Exception(AdminRestLogCode.ITEM_NOT_FOUND.message());

        // JSON/PJSON output
        final ResponseFormat f = adminReq.getResponseFormat();
        try {
			if (f == ResponseFormat.JSON || f == ResponseFormat.PJSON) {
			    // The public JSON of the type is returned. The list of dependent services is added
			    // only for logged-in admins.
			    JSONObject jo = ds.getPublicJson();

			    if (adminReq.isLoggedInAdmin()) {
			        jo.put(decodeString(18149, -13010), getDependentServices(id));
			    }
			    // Write the item out in json format
			    req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, jo);
			    return;
			}
		} catch (Exception e) {
			throw toException(e);
		}

        // Add the configuration and the description
        try {
			// Non-JSON formats receive the type object. The dependent services are computed only
			// for HTML, so other non-JSON formats skip that scan of every service.
			req.setAttribute(RequestScopeAttributes.RDT_ITEM, ds);

			// Dependent services for the HTML view
			if (f == ResponseFormat.HTML)
			    req.setAttribute(RequestScopeAttributes.RDT_DEPENDENT_SERVICES,
			        getDependentServices(id));
		} catch (Exception e) {
			throw toException(e);
		}
        
        // This page path comes from the same pair that deleteDatastoreType uses for its failure
        // page.
        final String page = decodeString(18170, 7385);
        String privilege;
		try {
			// Same rule as in the root listing: a non-empty privilege value for admins only.
			privilege = adminReq.isLoggedInAdmin() ? decodeString(18154, -521) : "";
		} catch (Exception e) {
			throw toException(e);
		}
        req.setAttribute(RequestScopeAttributes.PRIVILEGE, privilege);

        // Render entry contents
        getServletContext().getRequestDispatcher(page).forward(req, res);
        return;
    }

    /**
     * Registration of a new custom datastore type.
     * 
     * @param req the servlet request
     * @param res the servlet response
     * @throws Exception thrown on error
     */

    private void createDatastoreType(HttpServletRequest req, HttpServletResponse res, String id, String uid) throws Exception {
        // This page serves both the POST-only check and the display of error messages.
        final String page = decodeString(18144, 14257);
        // Sets a request attribute whose value comes from the same pair as one of the
        // reservedNames entries and the not-found message below.
        req.setAttribute(decodeString(18158, 8539), decodeString(18120, 11777));
        
        // Ensure administrator
        AdminRequest ar = RequestUtil.getAdminRequest(req);
        try {
			// Only admins may register. Everyone else gets resource-not-found.
			if (!ar.isLoggedInAdmin())
			    AdminMacros.throwResourceNotFoundException(decodeString(18120, 11777));
		} catch (Exception e) {
			throw toException(e);
		}

        // Ensure site is not read-only
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        // Allow POST only
        if (!AdminMacros.postOnlyOperation(req, res, getServletContext(), page, null))
            return;

        // Register the datastore type
        try {
			// When a provider id is given, its type info from the manager becomes the model.
			// Otherwise a default manifest is used. registerDatastoreType() may add to this model
			// before storing it.
			String datastoreId = registerDatastoreType(uid, id, 
			    id != null ? 
			        // Type info for the given id
			    	resourceManager.getRelationalDatastoreTypeInfo(id) : 
			        // Otherwise a default manifest
			        resourceManager.createDefaultManifest());

			// Redirect to a page showing the resource's properties
			if (ar.getResponseFormat() == ResponseFormat.HTML) {
			    // HTML clients are redirected to the new resource, which is addressed by the
			    // returned ID.
			    AdminMacros.redirectToCreatedResource(datastoreId, req, res);
			    return;
			}

			// Inform about the status of the operation
			Map<String, String> kvp = new HashMap<>();
			// JSON clients get a success object with a single key mapped to the new ID.
			kvp.put(decodeString(18169, 20486), datastoreId);
			AdminMacros.setJSONResponseSuccess(kvp, req);
		} catch (Exception e) {
			// On any failure, the message is recorded and the candidate list is rebuilt, so the
			// registration page can be shown again with the error.
			try {
				// Transfer exception message
				ar.addMessage(e.getMessage());

				// Show the list of items with "register" option
				listUnregisteredItems(req, res);
				// If no messages are pending, the method simply ends after the candidate list is
				// filled.
				if (AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), page))
					return;
			} catch (Exception e1) {
				throw toException(e1);
			}
		}
    }

    /**
     * Delete a relational-datastore-type item.
     * 
     * @param req the servlet request
     * @param res the servlet response
     * @param datastoreID the datastore ID
     * @throws Exception thrown on error
     */
    private void deleteDatastoreType(HttpServletRequest req, HttpServletResponse res, String datastoreID) throws Exception {
        // Page used by the POST-only check.
        final String page = decodeString(18163, 5421);
        AdminRequest ar = RequestUtil.getAdminRequest(req);
        try {
			// Only admins may delete. Everyone else gets resource-not-found.
			if (!ar.isLoggedInAdmin())
			    AdminMacros.throwResourceNotFoundException(decodeString(18114, -11349));
		} catch (Exception e) {
			throw toException(e);
		}
		// Deletion is refused on a read-only site before the POST check runs.
		AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        // A request that is not a POST is handled by postOnlyOperation and ends here.
        if (!AdminMacros.postOnlyOperation(req, res, getServletContext(), page,
            null))
            return;

        // Failure messages are shown on the single-type page, which uses the same decoded path as
        // renderDatastoreType.
        final String result = decodeString(18170, 7385);
        // The format is read once and decides below between a JSON status and an HTML page or
        // redirect.
        ResponseFormat fmt = ar.getResponseFormat();

        // Ensure site is not read-only
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance()
            .isSiteReadOnly());


		// Attempt to delete the resource-types
		DataItemUnregisterResult rc = DataItemUnregisterResult.SUCCESS;
		// Starts as SUCCESS and changes only when the lookup returns null. An exception leaves
		// this method through the catch instead.
		try {
			// Look up the registered resource-type
			RelationalDatastoreType item = resourceManager.getRegisteredRelationalDatastoreType(datastoreID);

			// Does the type exist?
			if (null == item) {
				// A missing type is not an exception. It becomes a DOES_NOT_EXIST status, which
				// the format checks below report.
				rc = DataItemUnregisterResult.DOES_NOT_EXIST;
			} else {
				// The ID stored on the found item is passed, not the raw URI token.
				resourceManager.unregisterRelationalDatastoreType(item.getId());
			}
		} catch (Exception ex) {
			// Set the error message
			ar.addMessage(decodeString(18127, 16837));
			// Two messages are queued, a fixed one and then the exception's own text, before
			// logging and sending them.
			ar.addMessage(ex.getMessage());

			// Log the message
			Dataspace.logger()
			.log(Level.SEVERE,
			    AdminRestLogCode.ERROR_UNREGISTERING_DATASPACE_ITEM
			        .params(datastoreID), new String[]{ex.getMessage()});

			// Prepare response in the failure scenarios
			AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), result);
			// Stops here so neither the JSON status nor the redirect below runs after a failure.
			return;
		}

		// Return status-code in JSON format
		if (fmt == ResponseFormat.JSON || fmt == ResponseFormat.PJSON) {
			// Write the status as JSON Object
			req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, rc.toJson());
			// JSON clients receive the status for both SUCCESS and DOES_NOT_EXIST, with no
			// redirect.
			return;
		}

		// Prepare result
		if (rc != DataItemUnregisterResult.SUCCESS) {
			// Show the error page
			final String errPage = decodeString(18152, 8522);
			// The HTML error text is a fixed prefix followed by the status's own message.
			ar.addMessage(decodeString(18153, 21945) + rc.getMessage()
			        + "");

			// Continue processing
			getServletContext().getRequestDispatcher(errPage).forward(req, res);
			// Forwarding ends the request on the error page, so the success message below is not
			// added.
			return;
		}

		// Success-message
		ar.addMessage(decodeString(18165, -25181));

		// Redirect to the grandparent resource
		AdminMacros.redirectToGrandParent(req, res);
		// The URI ends .../{id}/{operation}, so its grandparent is the collection of types, where
		// the client lands after a successful delete.
		return;
    }

    /**
     * Return the list of services dependent on this relational-datastore-type.
     */
    private JSONArray getDependentServices(String datastoreID)
            throws Exception {
        // Collects the names of relational catalog services whose properties reference this type's
        // ID.
        JSONArray ja = new JSONArray();

        ServiceManager sm = SiteManager.getInstance().getServiceManager();
        // Every folder and every service configuration in it is checked, so the cost grows with
        // the number of services on the site.
        for (Folder folder : sm.getAllFolders()) {
            for (ServiceCfg scfg : sm.getAllServiceCfgs(folder.getName())) {
				// Only services whose provider equals the decoded value, ignoring case, and whose
				// type is RelationalCatalogServer are considered.
				try {
					// Move to the next service if the provider or type does not match
					if (!scfg.getProvider().equalsIgnoreCase(
							decodeString(18145, -15307))
							|| !scfg.getType()
									.equals(GISServiceTypes.RelationalCatalogServer
											.toString())) {
						continue;
					}
				} catch (Exception e) {
					throw toException(e);
				}

                // Get service
                Service svc = sm.getService(folder.getName(), 
                    scfg.getName(), scfg.getType());

                // Get properties
                JSONObject props = svc.getJsonProperties();
                try {
					// Services without JSON properties cannot reference a type and are skipped.
					if (props == null)
						continue;
				} catch (Exception e) {
					throw toException(e);
				}
                // The referenced ID is read from a nested JSON object. When that object is absent,
                // did stays null and the service is skipped.
                String did = props.optJSONObject(decodeString(18161, 13393)) == null ? null
                    : props.optJSONObject(decodeString(18166, -27658)).optString(
                        decodeString(18151, 22601));

                // Check if ref matches
                try {
					// Only an exact, case-sensitive match on the type's ID counts.
					if (did == null || !did.equals(datastoreID)) {
						continue;
					}
					// Add the service name
					if ("".equals(folder.getName())) {
						// A service in the root folder, whose name is the empty string, is listed
						// without a folder part.
						ja.put(svc.getName()
						                        + ""
						                        + GISServiceTypes.RelationalCatalogServer
						                            .toString());
					} else {
						// A service in any other folder is listed with the folder name, then the
						// service name, then the service type.
						ja.put(folder.getName()
								+ ""
								+ svc.getName()
		                        + ""
		                        + GISServiceTypes.RelationalCatalogServer
		                        	.toString());
					}
				} catch (Exception e) {
					throw toException(e);
				}
                
            }
        }
        // The array is empty when no service references the type.
        return ja;
    }

    /**
     * Update the dialect info of a registered relational-datastore-type.
     * 
     * @param req the servlet request
     * @param res the servlet response
     * @param datastoreID the datastore ID
     */
    private void updateDatastoreType(HttpServletRequest req, HttpServletResponse res, String datastoreID) throws Exception {
        // Reached only from showDatastoreType, which has already checked that the caller is an
        // admin. This page is used for the POST-only check and for error messages.
        final String page = decodeString(18138, -1375);

        // Ensure the site is not read-only
        AdminRequest ar = RequestUtil.getAdminRequest(req);
        // Updates are refused on a read-only site before anything is parsed.
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance()
            .isSiteReadOnly());

        // Allow POST only
        if (!AdminMacros.postOnlyOperation(req, res, getServletContext(), page, null))
            return;

        // Get the JSON parameter from the request
        String newJson = RequestUtil
            .getParameterIgnoreCase(decodeString(18148, -16208), req);
        // Null and the empty string both take the missing-parameter branch. showDatastoreType
        // sends any non-null value here, so an empty value ends up in that branch.
        if (!DataspaceUtil.isEmptyString(newJson)) {
            // Parse the parameter as a JSONObject
            JSONObject j = null;
            try {
                // After parsing, the ID from the URI is written into the object, replacing any ID
                // that the submitted JSON carried.
                j = new JSONObject(newJson);
                // For convenience, set the id
                j.put(decodeString(18173, 24959), datastoreID);
            } catch (Exception e) {
                final String errmsg = decodeString(18160, 1442);
                ar.addMessage(errmsg);
                Dataspace.logger().log(Level.SEVERE,
                    AdminRestLogCode.PARAMETER_INVALID
                        .params(decodeString(18175, 3829)), new String[0]);
                // An unparseable body logs at SEVERE and leaves the method as an exception. The
                // queued message is not sent from here.
                throw new Exception(
                    AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM
                        .params(errmsg).message());
            }
            if (j != null) {
                

				// Get the registered type
				RelationalDatastoreType ds = null;
				try {
					// The type is looked up again here, because showDatastoreType hands over only
					// the ID.
					ds = resourceManager
					    .getRegisteredRelationalDatastoreType(datastoreID);

					// An unknown ID is reported to the page and logged with the submitted JSON,
					// and nothing is written.
					if (ds == null) {
						// Error
						ar.addMessage(decodeString(18146, 26112)
						        + datastoreID
						        + decodeString(18119, 10295));
						ar.addMessage(decodeString(18167, 5118));
						Dataspace
						    .logger()
						    .log(Level.SEVERE,
						        AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM
						            .params(newJson), new String[0]);
						AdminMacros.sendMessagesIfNotEmpty(req, res,
						    getServletContext(), page);
						return;
					}
				} catch (Exception ex) {
					// Log and stop with the cause
					Dataspace
					    .logger()
					    .log(Level.WARNING,
					        AdminRestLogCode.IP_INFO
					            .params(decodeString(18150, -1372)), new String[0]);
					// The lookup's exception propagates unchanged after a WARNING entry.
					throw ex;
				}

				// Update information
				try {
					// The parsed object replaces the type's dialect info, and the whole type is
					// then stored again through the manager.
					ds.setDialectInfo(j);
					resourceManager.putRelationalDatastoreType(ds);
				} catch (Exception ex) {
					ar.addMessage(decodeString(18118, 18273));
					ar.addMessage(ex.getMessage());
					Dataspace
					    .logger()
					    .log(Level.SEVERE,
					        AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM
					            .params(newJson), ex);
					// A failed update sends the queued messages to the page and stops, so no
					// success response follows.
					AdminMacros.sendMessagesIfNotEmpty(req, res,
					    getServletContext(), page);
					return;
				}
            }

			// Stop on messages
			try {
				// Any message left over from earlier steps also stops the request before success
				// is reported.
				if (ar.hasMessages()) {
					AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), page);
					return;
				}
			} catch (Exception e) {
				throw toException(e);
			}

			// Show the results on the HTML page or as JSON
			if (ar.getResponseFormat() == ResponseFormat.HTML)
			    AdminMacros.redirectToParent(req, res);
			else {
			    // Report success as JSON
			    JSONObject jo = AdminMacros.createJSONSuccessObject(null);
			    // Non-HTML clients get a generic success object. HTML clients are redirected to
			    // the parent resource instead.
			    req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, jo);
			}
			return;
        }
        // Missing parameter
        else {
			// Reached when the parameter is null or empty. It is logged at WARNING level, not
			// SEVERE.
			ar.addMessage(decodeString(18171, 15009));
			Dataspace
			    .logger()
			    .log(Level.WARNING,
			        AdminRestLogCode.PARAMETER_INVALID
			            .params(decodeString(18175, 3829)), new String[0]);
			AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), page);
        }
    }

    /**
     * Show a registered relational-datastore-type, or update it when the
     * update parameter is present.
     * 
     * @param req the servlet request
     * @param res the servlet response
     * @param id the datastore ID
     */
    private void showDatastoreType(HttpServletRequest req, HttpServletResponse res, String id) throws Exception {
        // Page used for error messages and the POST-only check.
        final String page = decodeString(18172, 27051);

        // Check logged-in
        AdminRequest ar = RequestUtil.getAdminRequest(req);
        try {
			// Viewing or updating a single type needs an admin login. Others get
			// resource-not-found.
			if (!ar.isLoggedInAdmin())
			    AdminMacros.throwResourceNotFoundException(decodeString(18117, -11462));
		} catch (Exception e) {
			throw toException(e);
		}
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance()
            .isSiteReadOnly());

        // Check for the update parameter
        String newJson = RequestUtil
            .getParameterIgnoreCase(decodeString(18175, 3829), req);
        try {
			// Any non-null update parameter, even an empty one, sends the request to
			// updateDatastoreType instead of showing the type.
			if (null != newJson) {
			    updateDatastoreType(req, res, id);
			    return;
			}
		} catch (Exception e1) {
			throw toException(e1);
		}
		RelationalDatastoreType ds = null;
    	try {
    		// Lookup errors are caught here so they can be shown on the page rather than passed up
    		// to service().
    		ds = resourceManager
    		    .getRegisteredRelationalDatastoreType(id);
    	} catch (Exception e) {
			// The message is built from a fixed prefix and the requested ID, followed by the
			// exception's own text.
			ar.addMessage(decodeString(18122, 9483) + id + "");
			ar.addMessage(e.getMessage());
			Dataspace
			    .logger()
			    .log(Level.SEVERE,
			        AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM
			            .params(id), new String[]{e.getMessage()});
			AdminMacros.sendMessagesIfNotEmpty(req, res,
			    getServletContext(), page);
			return;
    	}

    	try {
    		// Report a missing type
			if (null == ds) {
			    // An unknown ID is reported as a page message with the ID between two fixed texts.
			    ar.addMessage(decodeString(18126, 16685) + id
			            + decodeString(18147, 21673));
			    Dataspace
			        .logger()
			        .log(Level.SEVERE,
			            AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM
			                .params(id), new String[0]);
			    AdminMacros.sendMessagesIfNotEmpty(req, res,
			        getServletContext(), page);
			    return;
			}
			// The found type is put on the request before the POST-only check.
			req.setAttribute(RequestScopeAttributes.DATA_STORE_ITEM,
			    ds);
		} catch (Exception e) {
			throw toException(e);
		}
        

        // Allow POST only
        try {
			// The page is passed to postOnlyOperation. When it returns false the method stops, and
			// when it returns true nothing else remains to do.
			if (!AdminMacros.postOnlyOperation(req, res, getServletContext(), page,
			    null))
			    return;
		} catch (Exception e) {
			throw toException(e);
		}
    }

    // Register a datastore type
    private String registerDatastoreType(String jarid, String resid,
            JSONObject supportedModel) throws Exception {
        // Create the item to add
        final RelationalDatastoreType itemToAdd = new RelationalDatastoreType();

        // A type counts as custom unless its description has to be fetched from the manager below.
        boolean isCustom = true;
		// Add the description of the supported type if the model lacks it
		if (!supportedModel.has(decodeString(18155, 5174))) {
			// The manager describes the type from jarid, which holds the type parameter from the
			// request. A null description aborts registration with an error naming jarid.
			JSONObject described = resourceManager
					.describeSupportedRelationalDatastoreType(jarid);
			if (null == described) {
				// Get specific error
				throw new Exception(AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM
			            .params(jarid)
			            .message());
			}
			// A description supplied by the manager marks the type as not custom, and the
			// description is stored in the model under a decoded key.
			isCustom = false;
			supportedModel.put(decodeString(18162, -9727), described);
		}

        // Put information
        itemToAdd.put(decodeString(18159, 13127), supportedModel);
        // The ID is read after the model is stored, and it is used both for the path and as the
        // return value.
        String itemID = itemToAdd.getId();

        // Finish construction
		try {
			// The path is the decoded prefix plus the ID, and it must be set before isValid() is
			// called.
			itemToAdd.setPath(buildItemPath(itemID));
			itemToAdd.setIsCustom(isCustom);
			// An invalid item is rejected before anything is stored. The catch just below rethrows
			// that same exception unchanged.
			if (!itemToAdd.isValid()) {
				throw new Exception(AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM
				        .params(itemID).message());
			}
		} catch (Exception e) {
			throw toException(e);
		}

        // Register the item
		try {
			// Items that need an uploaded file are registered together with resid, the provider
			// parameter. Others are stored directly.
			if (itemToAdd.isUploadedItemRequired()) {
			    resourceManager.registerRelationalDatastoreType(itemToAdd, resid);
			} else {
			    resourceManager.putRelationalDatastoreType(itemToAdd);
			}
		} catch (Exception e) {
			Dataspace.logger().log(Level.SEVERE,
					AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM
			        .params(itemID), e);
            // The failure is logged with the item ID and then rethrown as it was, so
            // createDatastoreType can report it.
            throw e;
		}
        // The returned ID is used by the caller for the redirect or for the JSON result.
        return itemID;
    }

    // Build the item path
    private String buildItemPath(String itemID) {
        // Builds the stored path by appending the item ID to a fixed decoded prefix.
        return decodeString(18156, 28833) + itemID;
    }

	/**
	 * Returns its argument unchanged, so each try/catch that calls it rethrows the original
	 * exception with its type and stack trace intact.
	 */
	private static Exception toException(Exception e) {
		return e;
	}

    
    /**
     * Raw entries filled by the static block. decodeString() reads them by index and never changes
     * them.
     */
    private static final String[] decodedStrings;

    /**
     * Maps hash to a table index, decodes that entry once using the two bytes of key, and caches
     * the result. Later calls for the same index return the cached string, whatever key they pass.
     */
    private static String decodeString(int hash, int key) {
        // Only the low bits pick the slot. For example, 18120 is 0x46C8, and 0x46C8 ^ 0x46EA gives
        // 0x22, which is 34. The result must be below 49 to stay inside both tables.
        int index = (hash ^ 0x46EA) & 0xFFFF;
        if (decodedCache[index] == null) {
            char[] chars = decodedStrings[index].toCharArray();
            int xor = 0;
            // The low byte of the entry's first character selects a base value from this 256-way
            // table, and case 255 falls to the default.
            switch (chars[0] & 0xFF) {
            case 0: xor = 16; break;
            case 1: xor = 147; break;
            case 2: xor = 143; break;
            case 3: xor = 223; break;
            case 4: xor = 92; break;
            case 5: xor = 30; break;
            case 6: xor = 237; break;
            case 7: xor = 31; break;
            case 8: xor = 236; break;
            case 9: xor = 215; break;
            case 10: xor = 188; break;
            case 11: xor = 29; break;
            case 12: xor = 52; break;
            case 13: xor = 206; break;
            case 14: xor = 211; break;
            case 15: xor = 118; break;
            case 16: xor = 76; break;
            case 17: xor = 71; break;
            case 18: xor = 9; break;
            case 19: xor = 228; break;
            case 20: xor = 54; break;
            case 21: xor = 220; break;
            case 22: xor = 213; break;
            case 23: xor = 234; break;
            case 24: xor = 59; break;
            case 25: xor = 150; break;
            case 26: xor = 7; break;
            case 27: xor = 6; break;
            case 28: xor = 191; break;
            case 29: xor = 5; break;
            case 30: xor = 12; break;
            case 31: xor = 134; break;
            case 32: xor = 3; break;
            case 33: xor = 216; break;
            case 34: xor = 171; break;
            case 35: xor = 253; break;
            case 36: xor = 80; break;
            case 37: xor = 173; break;
            case 38: xor = 166; break;
            case 39: xor = 86; break;
            case 40: xor = 27; break;
            case 41: xor = 96; break;
            case 42: xor = 69; break;
            case 43: xor = 175; break;
            case 44: xor = 66; break;
            case 45: xor = 159; break;
            case 46: xor = 72; break;
            case 47: xor = 105; break;
            case 48: xor = 148; break;
            case 49: xor = 62; break;
            case 50: xor = 165; break;
            case 51: xor = 190; break;
            case 52: xor = 144; break;
            case 53: xor = 125; break;
            case 54: xor = 98; break;
            case 55: xor = 133; break;
            case 56: xor = 108; break;
            case 57: xor = 137; break;
            case 58: xor = 14; break;
            case 59: xor = 136; break;
            case 60: xor = 23; break;
            case 61: xor = 233; break;
            case 62: xor = 78; break;
            case 63: xor = 174; break;
            case 64: xor = 38; break;
            case 65: xor = 18; break;
            case 66: xor = 94; break;
            case 67: xor = 214; break;
            case 68: xor = 67; break;
            case 69: xor = 199; break;
            case 70: xor = 10; break;
            case 71: xor = 106; break;
            case 72: xor = 47; break;
            case 73: xor = 119; break;
            case 74: xor = 139; break;
            case 75: xor = 158; break;
            case 76: xor = 198; break;
            case 77: xor = 111; break;
            case 78: xor = 64; break;
            case 79: xor = 249; break;
            case 80: xor = 112; break;
            case 81: xor = 104; break;
            case 82: xor = 57; break;
            case 83: xor = 255; break;
            case 84: xor = 50; break;
            case 85: xor = 26; break;
            case 86: xor = 4; break;
            case 87: xor = 117; break;
            case 88: xor = 212; break;
            case 89: xor = 25; break;
            case 90: xor = 239; break;
            case 91: xor = 99; break;
            case 92: xor = 231; break;
            case 93: xor = 209; break;
            case 94: xor = 163; break;
            case 95: xor = 170; break;
            case 96: xor = 63; break;
            case 97: xor = 203; break;
            case 98: xor = 207; break;
            case 99: xor = 225; break;
            case 100: xor = 244; break;
            case 101: xor = 97; break;
            case 102: xor = 82; break;
            case 103: xor = 140; break;
            case 104: xor = 153; break;
            case 105: xor = 219; break;
            case 106: xor = 227; break;
            case 107: xor = 195; break;
            case 108: xor = 201; break;
            case 109: xor = 221; break;
            case 110: xor = 70; break;
            case 111: xor = 240; break;
            case 112: xor = 74; break;
            case 113: xor = 73; break;
            case 114: xor = 250; break;
            case 115: xor = 20; break;
            case 116: xor = 197; break;
            case 117: xor = 33; break;
            case 118: xor = 101; break;
            case 119: xor = 41; break;
            case 120: xor = 60; break;
            case 121: xor = 36; break;
            case 122: xor = 186; break;
            case 123: xor = 202; break;
            case 124: xor = 178; break;
            case 125: xor = 75; break;
            case 126: xor = 68; break;
            case 127: xor = 81; break;
            case 128: xor = 142; break;
            case 129: xor = 184; break;
            case 130: xor = 146; break;
            case 131: xor = 116; break;
            case 132: xor = 205; break;
            case 133: xor = 189; break;
            case 134: xor = 58; break;
            case 135: xor = 0; break;
            case 136: xor = 79; break;
            case 137: xor = 204; break;
            case 138: xor = 192; break;
            case 139: xor = 120; break;
            case 140: xor = 252; break;
            case 141: xor = 113; break;
            case 142: xor = 185; break;
            case 143: xor = 129; break;
            case 144: xor = 138; break;
            case 145: xor = 229; break;
            case 146: xor = 1; break;
            case 147: xor = 55; break;
            case 148: xor = 251; break;
            case 149: xor = 241; break;
            case 150: xor = 84; break;
            case 151: xor = 232; break;
            case 152: xor = 196; break;
            case 153: xor = 141; break;
            case 154: xor = 164; break;
            case 155: xor = 34; break;
            case 156: xor = 37; break;
            case 157: xor = 177; break;
            case 158: xor = 24; break;
            case 159: xor = 132; break;
            case 160: xor = 182; break;
            case 161: xor = 87; break;
            case 162: xor = 230; break;
            case 163: xor = 56; break;
            case 164: xor = 179; break;
            case 165: xor = 247; break;
            case 166: xor = 254; break;
            case 167: xor = 22; break;
            case 168: xor = 124; break;
            case 169: xor = 83; break;
            case 170: xor = 32; break;
            case 171: xor = 248; break;
            case 172: xor = 149; break;
            case 173: xor = 121; break;
            case 174: xor = 218; break;
            case 175: xor = 85; break;
            case 176: xor = 35; break;
            case 177: xor = 46; break;
            case 178: xor = 100; break;
            case 179: xor = 246; break;
            case 180: xor = 11; break;
            case 181: xor = 152; break;
            case 182: xor = 127; break;
            case 183: xor = 65; break;
            case 184: xor = 123; break;
            case 185: xor = 103; break;
            case 186: xor = 15; break;
            case 187: xor = 43; break;
            case 188: xor = 17; break;
            case 189: xor = 93; break;
            case 190: xor = 19; break;
            case 191: xor = 49; break;
            case 192: xor = 169; break;
            case 193: xor = 181; break;
            case 194: xor = 155; break;
            case 195: xor = 235; break;
            case 196: xor = 131; break;
            case 197: xor = 48; break;
            case 198: xor = 135; break;
            case 199: xor = 226; break;
            case 200: xor = 51; break;
            case 201: xor = 217; break;
            case 202: xor = 176; break;
            case 203: xor = 168; break;
            case 204: xor = 42; break;
            case 205: xor = 183; break;
            case 206: xor = 2; break;
            case 207: xor = 167; break;
            case 208: xor = 200; break;
            case 209: xor = 145; break;
            case 210: xor = 160; break;
            case 211: xor = 61; break;
            case 212: xor = 90; break;
            case 213: xor = 40; break;
            case 214: xor = 13; break;
            case 215: xor = 28; break;
            case 216: xor = 53; break;
            case 217: xor = 115; break;
            case 218: xor = 161; break;
            case 219: xor = 126; break;
            case 220: xor = 210; break;
            case 221: xor = 187; break;
            case 222: xor = 128; break;
            case 223: xor = 193; break;
            case 224: xor = 45; break;
            case 225: xor = 95; break;
            case 226: xor = 77; break;
            case 227: xor = 88; break;
            case 228: xor = 44; break;
            case 229: xor = 243; break;
            case 230: xor = 109; break;
            case 231: xor = 180; break;
            case 232: xor = 110; break;
            case 233: xor = 154; break;
            case 234: xor = 238; break;
            case 235: xor = 21; break;
            case 236: xor = 172; break;
            case 237: xor = 157; break;
            case 238: xor = 102; break;
            case 239: xor = 151; break;
            case 240: xor = 194; break;
            case 241: xor = 242; break;
            case 242: xor = 91; break;
            case 243: xor = 122; break;
            case 244: xor = 114; break;
            case 245: xor = 245; break;
            case 246: xor = 208; break;
            case 247: xor = 130; break;
            case 248: xor = 222; break;
            case 249: xor = 8; break;
            case 250: xor = 39; break;
            case 251: xor = 107; break;
            case 252: xor = 89; break;
            case 253: xor = 162; break;
            case 254: xor = 224; break;
            default: xor = 156; break;
            }

            // The low byte of key, minus the base, wrapped into 0..255. For key -428, key & 255 is
            // 84, so a base of 92 would give 84 - 92 = -8, which wraps to 248. Masking first also
            // makes negative keys work.
            int xor2 = (key & 255) - xor;
            xor2 = xor2 < 0 ? (xor2 += 256) : xor2;                        
            // The second byte of key is treated the same way. For -428, (key & 65535) >>> 8 is
            // 254.
            int xor3 = ((key & 65535) >>> 8) - xor;
            xor3 = xor3 < 0 ? (xor3 += 256) : xor3;
            
            // Even positions use the running value from the low byte and odd positions the one
            // from the high byte, so the two halves of the string are decoded independently.
            for (int j = 0; j < chars.length; j++) {
                if (j % 2 == 0) {
                    chars[j] ^= xor2;
                    // Rotates the 8-bit value right by three and mixes in the character just
                    // decoded. For example, 248 rotates to 31. Each step therefore depends on
                    // every earlier character in the same half.
                    xor2 = ((xor2 >>> 3 | xor2 << 5) ^ ((int)chars[j])) & 255;
                }
                else {
                    chars[j] ^= xor3;
                    xor3 = ((xor3 >>> 3 | xor3 << 5) ^ ((int)chars[j])) & 255;
                }
            }
            // The decoded text is interned and cached, so each index is decoded at most once in
            // the normal case.
            decodedCache[index] = new String(chars).intern();
        }
        return decodedCache[index];
    }

    /**
     * One slot per table entry, filled lazily by decodeString(). A null slot means that entry has
     * not been decoded yet.
     */
    private static final String[] decodedCache;
}

/*
 * Builds the site's managers once and hands the same set to every caller. getInstance creates the
 * single instance under the class lock. The constructor reads three classpath resources as UTF-8
 * text: it loads the security one as properties and passes the two JSON texts to the service and
 * relational datastore type managers. The datastore type manager also receives the uploads
 * manager, which is already set because field initializers run before the constructor body.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.ads.RelationalDatastoreTypeResourceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHookManager;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.system.SystemManager;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * The site: one instance that creates and holds its managers, from the settings files
 * security.properties, services.json and relational-datastore-types.json.
 */
public class SiteManager {

    private static SiteManager instance = null;

    private final SystemManager systemManager = new SystemManager();
    private final SiteSecurityManager securityManager;
    private final ServiceManager serviceManager;
    private final UploadsManager uploadsManager = new UploadsManager();
    private final RelationalDatastoreTypeResourceManager relationalDatastoreTypeManager;
    private final GISServiceWebHookManager webHookManager = new GISServiceWebHookManager();

    private SiteManager() throws IOException {
        Properties security = new Properties();
        // Properties.load parses key=value lines, and the same Properties object feeds both
        // ConfigStore and SecurityConfig, so both see identical settings.
        security.load(new StringReader(readSettings("/security.properties")));
        securityManager = new SiteSecurityManager(new ConfigStore(security), new SecurityConfig(security));
        serviceManager = new ServiceManager(readSettings("/services.json"));
        relationalDatastoreTypeManager = new RelationalDatastoreTypeResourceManager(
                readSettings("/relational-datastore-types.json"), uploadsManager);
    }

    private static String readSettings(String name) throws IOException {
        // A leading slash makes the name absolute on the classpath, and a missing resource throws
        // IOException, which getInstance turns into an AdminException.
        return IOUtils.resourceToString(name, StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; a failed build leaves
     * instance null, so the next call tries again.
     */
    public static synchronized SiteManager getInstance() throws AdminException {
        if (instance == null) {
            try {
                instance = new SiteManager();
            } catch (IOException e) {
                throw new AdminException("Cannot read the site settings: " + e.getMessage());
            }
        }
        return instance;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }

    public SiteSecurityManager getSecurityManager() {
        return securityManager;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public RelationalDatastoreTypeResourceManager getRelationalDatastoreTypeManager() {
        return relationalDatastoreTypeManager;
    }

    public UploadsManager getUploadsManager() {
        return uploadsManager;
    }

    public GISServiceWebHookManager getGISServiceWebHookManager() {
        return webHookManager;
    }

    /**
     * @return whether the system property siteReadOnly is set to true
     */
    public boolean isSiteReadOnly() {
        return systemManager.getProperties().optBoolean("siteReadOnly");
    }
}

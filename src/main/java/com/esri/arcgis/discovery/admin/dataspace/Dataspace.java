/*
 * Returns the admin logger that LoggerFactory gives for the default log home, the etc directory
 * and the default stats directory.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;

public class Dataspace {

    public static Logger logger() {
        return LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false),
                PathFinder.getDefaultStatsDir());
    }
}

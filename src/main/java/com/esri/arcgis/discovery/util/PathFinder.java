/*
 * Resolves the server's folders as children of one home folder, reading the home anew on every
 * call.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * Finds the server's folders, all under one home folder: the system property
 * admin.home, or the temp folder when it is not set.
 */
public class PathFinder {

    private static String getDir(String name) {
        // The home is read on each call, so changing admin.home later moves every folder returned
        // after that.
        String home = System.getProperty("admin.home", System.getProperty("java.io.tmpdir"));
        return new File(home, name).getPath();
    }

    public static String getDefaultLogHomeDir() {
        return getDir("logs");
    }

    /**
     * @param create whether to create the folder when it is missing
     */
    public static String getEtcDir(boolean create) {
        String dir = getDir("etc");
        if (create) {
            // Created only on request, and only this folder. mkdirs also creates a missing home.
            // Failure is not reported, so the caller must cope with a missing folder.
            new File(dir).mkdirs();
        }
        return dir;
    }

    public static String getDefaultStatsDir() {
        return getDir("stats");
    }
}

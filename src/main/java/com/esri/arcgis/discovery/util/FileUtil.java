/*
 * Extracts a file name's extension through commons-io.
 */
package com.esri.arcgis.discovery.util;

import org.apache.commons.io.FilenameUtils;

public class FileUtil {

    /**
     * @return the extension of the file name, "" when it has none
     */
    public static String getFileExtension(String path) {
        // Only the last dot counts. For example, a/b.tar.gz gives gz.
        return FilenameUtils.getExtension(path);
    }
}

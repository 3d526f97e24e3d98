/*
 * Returns a Logger that wraps the java.util.logging logger of the given name, attaching on first
 * use a file handler that appends to <name>.log in the log folder. java.util.logging loggers are
 * global by name, so every later call for the same name reuses the one handler. Only the log
 * folder argument affects the result.
 */
package com.esri.arcgis.discovery.logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

/**
 * Hands out the admin and SOAP loggers; each writes to a file of its own in the log folder.
 */
public class LoggerFactory {

    public static Logger getAdminLogger(String logDir, String etcDir, String statsDir) {
        return getLogger("admin", logDir);
    }

    public static Logger getSoapLogger(String logDir, String etcDir, String statsDir) {
        return getLogger("soap", logDir);
    }

    /**
     * The lock makes the handler check and the addHandler call one step, so two first calls can't
     * both attach a handler and write every line twice.
     */
    private static synchronized Logger getLogger(String name, String logDir) {
        java.util.logging.Logger jul = java.util.logging.Logger.getLogger(name);
        if (jul.getHandlers().length == 0) {
            try {
                new File(logDir).mkdirs();
                // true opens the file in append mode, so entries from earlier runs are kept.
                FileHandler handler = new FileHandler(new File(logDir, name + ".log").getPath(), true);
                handler.setFormatter(new SimpleFormatter());
                jul.addHandler(handler);
            } catch (IOException e) {
                // When the file can't be opened, the warning goes through the logger's parent
                // handlers. A later call tries again, since no handler was attached.
                jul.warning("Cannot write the log file in " + logDir + ": " + e.getMessage());
            }
        }
        return new Logger(jul);
    }
}

/*
 * Adapts log codes to a java.util.logging logger. The message is formatted from the code, then
 * extra details or an exception are attached.
 */
package com.esri.arcgis.discovery.logging;

import java.util.Arrays;

/**
 * Writes log codes to a java.util.logging logger.
 */
public class Logger {

    private final java.util.logging.Logger delegate;

    Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public void debug(Throwable t) {
        // Logs at FINE. A null exception message is written as "null" through String.valueOf.
        delegate.log(java.util.logging.Level.FINE, String.valueOf(t.getMessage()), t);
    }

    public void log(Level level, LogCode code, String[] details) {
        String message = code.message();
        if (details != null && details.length > 0) {
            // Details are appended in Arrays.toString form. For example, code message "Failed"
            // with details {"a","b"} logs "Failed [a, b]". A null or empty array adds nothing.
            message += " " + Arrays.toString(details);
        }
        delegate.log(level.julLevel, message);
    }

    public void log(Level level, LogCode code, Throwable t) {
        delegate.log(level.julLevel, code.message(), t);
    }
}

/*
 * Pairs a MessageFormat pattern with its arguments. params returns a new code and leaves the
 * original without arguments, so one shared code can be filled in per call. In MessageFormat,
 * single quotes in the pattern escape text, and placeholders without a matching argument stay as
 * written.
 */
package com.esri.arcgis.discovery.logging;

import java.text.MessageFormat;

/**
 * A log message pattern, with the parameters given to it by params().
 */
public class LogCode {

    private final String pattern;
    private final Object[] arguments;

    public LogCode(String pattern) {
        this(pattern, new Object[0]);
    }

    private LogCode(String pattern, Object[] arguments) {
        this.pattern = pattern;
        this.arguments = arguments;
    }

    /**
     * @return this code with the given parameters filled in
     */
    public LogCode params(Object... params) {
        // For example, pattern "Service {0} failed" with params("Parcels") gives the message
        // "Service Parcels failed".
        return new LogCode(pattern, params);
    }

    public String message() {
        return MessageFormat.format(pattern, arguments);
    }
}

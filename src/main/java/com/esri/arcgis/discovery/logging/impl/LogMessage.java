/*
 * Gives log messages one shared time format and parses formatted times back into epoch
 * milliseconds.
 */
package com.esri.arcgis.discovery.logging.impl;

import java.text.ParseException;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * The time format of log messages.
 */
public class LogMessage {

    /**
     * FastDateFormat is thread-safe, so one static instance serves every thread. It uses the JVM's
     * default time zone.
     */
    public static final FastDateFormat DATE_FORMATTER = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss,SSS");

    /**
     * @return the epoch time of a formatted time, or 0 when it can't be parsed
     */
    public static long timeFromFormattedString(String formatted) {
        try {
            return DATE_FORMATTER.parse(formatted).getTime();
        } catch (ParseException e) {
            // A return of 0 can't be told apart from a time that really is the epoch.
            return 0L;
        }
    }
}

/*
 * Helpers around commons-lang3 for inspecting cause chains: the message of the root cause, and
 * finding a wrapped exception of a given type.
 */
package com.esri.arcgis.discovery.util;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ExceptionUtil {

    /**
     * @return the message of the innermost cause, without the exception class names that wrap it
     */
    public static String stripExceptionString(Throwable t) {
        return ExceptionUtils.getRootCause(t).getMessage();
    }

    public static boolean contains(Throwable t, Class<? extends Throwable> type) {
        return getContained(t, type) != null;
    }

    public static <T extends Throwable> T getContained(Throwable t, Class<T> type) {
        // Walks the cause chain and returns the first throwable of the type or a subclass, or null
        // when there is none.
        return ExceptionUtils.throwableOfType(t, type);
    }
}

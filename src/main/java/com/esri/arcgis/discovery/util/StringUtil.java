package com.esri.arcgis.discovery.util;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps commons-lang3 string helpers; normalize trims and can upper-case.
 */
public class StringUtil {

    public static final int UPPER = 1;

    /**
     * @return the string trimmed, and upper-cased for UPPER; null for null
     */
    public static String normalize(String s, int mode) {
        String trimmed = StringUtils.trim(s);
        // For example, " ab " gives "AB" with UPPER and "ab" with any other mode. Locale.ROOT
        // keeps the upper-casing independent of the default locale.
        return trimmed != null && mode == UPPER ? trimmed.toUpperCase(Locale.ROOT) : trimmed;
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}

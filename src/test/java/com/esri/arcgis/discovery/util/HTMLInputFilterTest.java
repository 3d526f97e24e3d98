/*
 * Checks that HTMLInputFilter removes a script element together with its content, while JSON
 * punctuation and URL query strings pass through unchanged.
 */
package com.esri.arcgis.discovery.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HTMLInputFilterTest {

    @Test
    public void stripsMarkupButKeepsJsonAndUrls() {
        HTMLInputFilter filter = new HTMLInputFilter();
        assertEquals("ab", filter.filter("a<script>alert(1)</script>b"));
        assertEquals("{\"a\": [\"b\"]}", filter.filter("{\"a\": [\"b\"]}"));
        assertEquals("https://h/x?a=1&b=2", filter.filter("https://h/x?a=1&b=2"));
    }
}

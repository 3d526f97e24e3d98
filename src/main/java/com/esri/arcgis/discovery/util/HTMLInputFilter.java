/*
 * Removes all HTML tags from input with jsoup, keeping the text, then turns entities back into
 * characters.
 */
package com.esri.arcgis.discovery.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Safelist;

/**
 * Strips markup from user input, keeping its text.
 */
public class HTMLInputFilter {

    private static final Document.OutputSettings SETTINGS = new Document.OutputSettings().prettyPrint(false);

    public String filter(String input) {
        // Safelist.none() drops every tag. For example, <b>a&amp;b</b> cleans to a&amp;b and
        // unescapes to a&b. prettyPrint(false) keeps the text's whitespace as given.
        return Parser.unescapeEntities(Jsoup.clean(input, "", Safelist.none(), SETTINGS), false);
    }
}

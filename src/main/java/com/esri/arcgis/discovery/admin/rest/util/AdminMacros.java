/*
 * Gathers the steps that admin servlets share once OutputFormatterFilter has stored the
 * AdminRequest. These are building success and error JSON, reporting accumulated messages,
 * redirecting relative to the current URL, and throwing the standard not-found and read-only
 * errors. Messages become either an HTML page forward or a JSON error that the filter writes
 * later. Every method that reads the AdminRequest expects the attribute to be set.
 */
package com.esri.arcgis.discovery.admin.rest.util;

import com.esri.arcgis.discovery.admin.SiteReadOnlyException;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jsoup.nodes.Entities;

/**
 * Common steps of the admin servlets: answers, messages and redirects.
 */
public class AdminMacros {

    public static String encodeHtml(String text) {
        // Entities.escape from jsoup turns characters such as < and & into HTML entities; null
        // passes through as null.
        return text == null ? null : Entities.escape(text);
    }

    public static JSONObject createJSONErrorObject(String[] messages) {
        JSONObject error = new JSONObject();
        error.put("status", "error");
        JSONArray array = new JSONArray();
        // The messages keep their order in the array.
        for (String message : messages) {
            array.put(message);
        }
        error.put("messages", array);
        return error;
    }

    public static JSONObject createJSONSuccessObject(Map<?, ?> values) {
        // status is put last, so it overrides any status entry in values.
        JSONObject success = values == null ? new JSONObject() : new JSONObject(values);
        success.put("status", "success");
        return success;
    }

    public static void setJSONResponseSuccess(Map<?, ?> values, HttpServletRequest req) {
        req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, createJSONSuccessObject(values));
    }

    public static void sendJSONResponseSuccess(org.json.JSONObject json, HttpServletRequest req) {
        // Rebuilds the org.json object as a map for createJSONSuccessObject; a null json yields a
        // bare success object.
        setJSONResponseSuccess(json == null ? null : json.toMap(), req);
    }

    /**
     * @return true for a POST; otherwise reports the message (a default one when null) and returns false
     */
    public static boolean postOnlyOperation(HttpServletRequest req, HttpServletResponse res, ServletContext ctx,
            String page, String message) throws Exception {
        if ("POST".equalsIgnoreCase(req.getMethod())) {
            return true;
        }
        // Every method other than POST is refused; the message joins any earlier ones, and all of
        // them are answered together.
        adminRequest(req).addMessage(message != null ? message : "This operation is supported only through POST.");
        sendMessagesIfNotEmpty(req, res, ctx, page);
        return false;
    }

    /**
     * Answers the request's messages: as a JSON error object, or on the given page for HTML.
     *
     * @return whether there were messages
     */
    public static boolean sendMessagesIfNotEmpty(HttpServletRequest req, HttpServletResponse res, ServletContext ctx,
            String page) throws Exception {
        AdminRequest adminRequest = adminRequest(req);
        if (!adminRequest.hasMessages()) {
            return false;
        }
        if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
            // For HTML the page shows the messages; the forward commits the response, so the
            // filter then writes nothing.
            ctx.getRequestDispatcher(page).forward(req, res);
        } else {
            // This only leaves the JSON in place; OutputFormatterFilter writes it after the
            // servlet returns.
            req.setAttribute(RequestScopeAttributes.JSON_RESPONSE,
                    createJSONErrorObject(adminRequest.getMessages().toArray(new String[0])));
        }
        return true;
    }

    public static void redirectToParent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        redirectToURL(parentOf(adminRequest(req).getFQRequestURL()), req, res);
    }

    public static void redirectToGrandParent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        redirectToURL(parentOf(parentOf(adminRequest(req).getFQRequestURL())), req, res);
    }

    public static void redirectToCreatedResource(String id, HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The created resource is a sibling of the request URL; e.g. .../items/add with id 7
        // redirects to .../items/7.
        redirectToURL(parentOf(adminRequest(req).getFQRequestURL()) + "/" + id, req, res);
    }

    public static void redirectToURL(String url, HttpServletRequest req, HttpServletResponse res) throws IOException {
        // sendRedirect commits the response, so the filter skips its JSON output.
        res.sendRedirect(url);
    }

    private static String parentOf(String url) {
        String trimmed = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return trimmed.substring(0, trimmed.lastIndexOf('/'));
    }

    // RequestUtil.getAdminRequest without its message table
    private static AdminRequest adminRequest(HttpServletRequest req) {
        return (AdminRequest) req.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    }

    public static void throwResourceNotFoundException(String name) throws ResourceNotFoundException {
        throw new ResourceNotFoundException("Could not find the resource or operation '" + name + "'.");
    }

    public static void assertSiteReadOnly(boolean siteReadOnly) throws SiteReadOnlyException {
        // Callers pass the site's read-only flag: true refuses the change with 403, and false lets
        // the caller proceed.
        if (siteReadOnly) {
            throw new SiteReadOnlyException("The site is read-only and cannot be changed.");
        }
    }
}

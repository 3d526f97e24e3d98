/*
 * Tests the AdminMacros request helpers against Spring's mock servlet objects. Each test builds a
 * mock request for one fixed delete path and attaches an AdminRequest under the admin-request
 * attribute, because the helpers read the response format and the collected messages from that
 * object. Together the tests check three things: the POST-only guard, answering pending messages
 * as JSON or by forwarding to a page, and redirect URLs derived from the request path.
 */
package com.esri.arcgis.discovery.admin.rest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.json.JSONObject;

import java.util.ArrayList;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class AdminMacrosTest {

    /**
     * JUnit makes a new test instance for each test method, so these fields are fresh per test and
     * are shared only within one test.
     */
    private final MockServletContext context = new MockServletContext();
    private final MockHttpServletResponse res = new MockHttpServletResponse();

    private MockHttpServletRequest request(String method, ResponseFormat format) {
        // The path ends in "/abc/delete", so the redirect asserts below can show one or two
        // segments being dropped from it.
        MockHttpServletRequest req = new MockHttpServletRequest(method, "/admin/data/relationaldatastoretypes/abc/delete");
        // The helpers find the AdminRequest under this attribute; the response format passed here
        // decides whether they answer with JSON or forward to a page.
        req.setAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ, new AdminRequest(req, new ArrayList<String>(), format, null));
        return req;
    }

    private static AdminRequest adminRequest(MockHttpServletRequest req) {
        return (AdminRequest) req.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    }

    @Test
    public void postOnlyOperationAcceptsPostAndAnswersAnythingElseWithAMessage() throws Exception {
        MockHttpServletRequest post = request("POST", ResponseFormat.JSON);
        // A POST passes the guard and records no message.
        assertTrue(AdminMacros.postOnlyOperation(post, res, context, "/page.jsp", null));
        assertFalse(adminRequest(post).hasMessages());

        MockHttpServletRequest get = request("GET", ResponseFormat.JSON);
        // Any other method fails the guard; in JSON format the error body is stored as a request
        // attribute rather than written to the response.
        assertFalse(AdminMacros.postOnlyOperation(get, res, context, "/page.jsp", null));
        JSONObject answer = (JSONObject) get.getAttribute(RequestScopeAttributes.JSON_RESPONSE);
        assertEquals("error", answer.getString("status"));
        assertEquals(1, answer.getJSONArray("messages").length());
    }

    @Test
    public void sendMessagesIfNotEmptyAnswersTheMessagesOnlyWhenThereAreSome() throws Exception {
        MockHttpServletRequest json = request("GET", ResponseFormat.PJSON);
        // With no messages the helper returns false and stores no response, so the caller goes on
        // with its own work.
        assertFalse(AdminMacros.sendMessagesIfNotEmpty(json, res, context, "/page.jsp"));
        assertNull(json.getAttribute(RequestScopeAttributes.JSON_RESPONSE));

        adminRequest(json).addMessage("first");
        adminRequest(json).addMessage("second");
        assertTrue(AdminMacros.sendMessagesIfNotEmpty(json, res, context, "/page.jsp"));
        JSONObject answer = (JSONObject) json.getAttribute(RequestScopeAttributes.JSON_RESPONSE);
        // Messages come back in the order they were added, so index 1 holds "second"; PJSON is
        // answered through the same JSON attribute.
        assertEquals("second", answer.getJSONArray("messages").getString(1));

        MockHttpServletRequest html = request("GET", ResponseFormat.HTML);
        adminRequest(html).addMessage("first");
        // In HTML format the helper forwards to the page it was given instead of storing JSON.
        assertTrue(AdminMacros.sendMessagesIfNotEmpty(html, res, context, "/page.jsp"));
        assertEquals("/page.jsp", res.getForwardedUrl());
    }

    @Test
    public void redirectsGoToTheParentGrandparentOrCreatedResource() throws Exception {
        MockHttpServletRequest req = request("POST", ResponseFormat.HTML);
        AdminMacros.redirectToParent(req, res);
        assertEquals("http://localhost/admin/data/relationaldatastoretypes/abc", res.getRedirectedUrl());

        // A new response is used for each redirect because the mock response counts as committed
        // after one redirect and refuses a second.
        MockHttpServletResponse grand = new MockHttpServletResponse();
        AdminMacros.redirectToGrandParent(req, grand);
        assertEquals("http://localhost/admin/data/relationaldatastoretypes", grand.getRedirectedUrl());

        MockHttpServletResponse created = new MockHttpServletResponse();
        AdminMacros.redirectToCreatedResource("new-id", req, created);
        // The created id is appended to the parent path, ".../abc" plus "/new-id", and not to the
        // full request path.
        assertEquals("http://localhost/admin/data/relationaldatastoretypes/abc/new-id", created.getRedirectedUrl());
    }
}

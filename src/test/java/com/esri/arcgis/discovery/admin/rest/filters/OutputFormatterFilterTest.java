/*
 * Drives OutputFormatterFilter with Spring mock requests and responses and checks what it leaves
 * as request attributes: the AdminRequest, the folder and the service. The tests cover how the
 * path after the servlet mapping becomes URI tokens, how the f parameter picks or refuses a
 * format, how a JSON response left by the chain is written, how service paths are resolved, and
 * how a token makes a logged-in administrator. Chains that call fail end the test with an
 * AssertionError, which the catch blocks for ServletException do not swallow.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.ExceptionUtil;

import java.util.Arrays;
import java.util.Collections;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class OutputFormatterFilterTest {

    private final OutputFormatterFilter filter = new OutputFormatterFilter();

    static MockHttpServletRequest request(String servletPath, String pathInfo) {
        // The mock does not split its URI, so the context path, servlet path and path info are
        // each set to match it, and the filter sees a mapping under /admin.
        MockHttpServletRequest req = new MockHttpServletRequest("GET", "/admin" + servletPath + pathInfo);
        req.setContextPath("/admin");
        req.setServletPath(servletPath);
        req.setPathInfo(pathInfo);
        return req;
    }

    private AdminRequest run(MockHttpServletRequest req, FilterChain chain) throws Exception {
        filter.doFilter(req, new MockHttpServletResponse(), chain);
        // Null when the filter stored no AdminRequest.
        return (AdminRequest) req.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    }

    @Test
    public void tokensAreThePathAfterTheMappingAndTheServletsCanTakeThem() throws Exception {
        MockHttpServletRequest req = request("/data/relationaldatastoretypes", "/abc/delete");
        req.addParameter("f", "pjson");
        AdminRequest adminRequest = run(req, (rq, rs) -> { });
        assertEquals(Arrays.asList("abc", "delete"), adminRequest.getURITokens());
        // remove(0) working shows the token list is mutable, so a servlet can consume leading
        // tokens as it dispatches.
        assertEquals("abc", adminRequest.getURITokens().remove(0));
        assertEquals(ResponseFormat.PJSON, adminRequest.getResponseFormat());
        // localhost and port 80 are the mock request's defaults, joined with the /admin context
        // path.
        assertEquals("http://localhost:80/admin", adminRequest.getFQBaseURL());
    }

    @Test
    public void formatIsHtmlWhenAbsentAndAnUnknownOneIsRefused() throws Exception {
        assertEquals(ResponseFormat.HTML, run(request("/login", ""), (rq, rs) -> { }).getResponseFormat());

        MockHttpServletRequest req = request("/login", "");
        req.addParameter("f", "xml");
        try {
            run(req, (rq, rs) -> fail("the chain ran"));
            fail("no exception");
        } catch (ServletException e) {
            // The refusal comes wrapped in a ServletException. getContained searches the cause
            // chain for the UnsupportedFormatException and its 400 code.
            assertEquals(400, ExceptionUtil.getContained(e, UnsupportedFormatException.class).getHttpErrorCode());
        }
    }

    @Test
    public void writesTheJsonResponseThatTheServletLeft() throws Exception {
        JSONObject json = new JSONObject("{\"a\":{\"b\":1}}");
        for (String f : new String[] {"json", "pjson"}) {
            MockHttpServletRequest req = request("/login", "");
            req.addParameter("f", f);
            MockHttpServletResponse res = new MockHttpServletResponse();
            filter.doFilter(req, res, (rq, rs) -> rq.setAttribute(RequestScopeAttributes.JSON_RESPONSE, json));
            // pjson expects the JSON indented by two spaces and json the compact form, both sent
            // as UTF-8 JSON.
            assertEquals(f.equals("pjson") ? json.toString(2) : json.toString(), res.getContentAsString());
            assertEquals("application/json;charset=UTF-8", res.getContentType());
        }
    }

    @Test
    public void routesToTheServiceWithOrWithoutAFolder() throws Exception {
        MockHttpServletRequest req = request("/services", "/Hosted/Parcels.FeatureServer/webhooks/abc");
        // The path resolves to folder Hosted and service Parcels of type FeatureServer. Only what
        // follows webhooks stays as tokens, here just abc.
        assertEquals(Collections.singletonList("abc"), run(req, (rq, rs) -> { }).getURITokens());
        assertEquals("Hosted", ((Folder) req.getAttribute(RequestScopeAttributes.FOLDER_INFO)).getName());
        Service service = (Service) req.getAttribute(RequestScopeAttributes.SERVICE);
        assertEquals("Parcels", service.getName());
        assertEquals("FeatureServer", service.getType());

        req = request("/services", "/SampleWorldCities.MapServer/webhooks");
        assertTrue(run(req, (rq, rs) -> { }).getURITokens().isEmpty());
        // With no folder segment, the service is looked up in the root folder, whose name is "".
        assertEquals("", ((Folder) req.getAttribute(RequestScopeAttributes.FOLDER_INFO)).getName());
        assertEquals("SampleWorldCities", ((Service) req.getAttribute(RequestScopeAttributes.SERVICE)).getName());

        // An unknown service in a known folder, a Hosted service asked for in the root, and a path
        // ending before webhooks must each fail with ResourceNotFoundException before the chain
        // runs.
        for (String path : new String[] {"/Hosted/Nothing.FeatureServer/webhooks", "/Parcels.FeatureServer/webhooks",
                "/Hosted/Parcels.FeatureServer"}) {
            try {
                run(request("/services", path), (rq, rs) -> fail("the chain ran"));
                fail("no exception for " + path);
            } catch (ServletException e) {
                assertTrue(path, ExceptionUtil.contains(e, ResourceNotFoundException.class));
            }
        }
    }

    @Test
    public void aGeneratedTokenMakesTheRequestALoggedInAdminAndAnUnknownOneDoesNot() throws Exception {
        // A null expiration takes the one-hour default. The credentials must match the site's
        // configured administrator, or generateToken throws.
        String token = SiteManager.getInstance().getSecurityManager()
                .generateToken("siteadmin", "changeit", "client", "127.0.0.1", null).getTokenString();
        MockHttpServletRequest req = request("/login", "");
        req.setCookies(new Cookie(AdminRequest.TOKEN_COOKIE, token));
        AdminRequest adminRequest = run(req, (rq, rs) -> { });
        assertTrue(adminRequest.isLoggedInAdmin());
        assertEquals("siteadmin", adminRequest.getLoggedInUser());
        // The token cookie the request exposes is expected to be scoped to path /.
        assertEquals("/", adminRequest.getTokenCookie().getPath());

        req = request("/login", "");
        // This time the token comes as a request parameter, not a cookie. Being unknown, it leaves
        // the request anonymous rather than failing it.
        req.addParameter("token", "unknown");
        adminRequest = run(req, (rq, rs) -> { });
        assertFalse(adminRequest.isLoggedInAdmin());
        assertNull(adminRequest.getLoggedInUser());
    }
}

/*
 * Prepares and finishes every admin request. Before the chain runs, it splits the path into
 * tokens, reads the format from f, reroutes /services webhook paths to their service, validates
 * the token from the parameter or cookie, and stores the AdminRequest as a request attribute. An
 * AdminException in that phase becomes a ServletException, and then no servlet runs. After the
 * chain, it writes any JSON a servlet left, indented for PJSON, unless the response is already
 * committed.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * The front of every request: builds its AdminRequest before the servlets run, and
 * writes the JSON response a servlet left after they ran.
 */
public class OutputFormatterFilter implements Filter {

    private static ResponseFormat[] responseFormats = null;

    public static ResponseFormat[] getResponseFormats() {
        return responseFormats;
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        AdminRequest adminRequest;
        try {
            List<String> tokens = new ArrayList<String>();
            if (req.getPathInfo() != null) {
                // Leading, trailing and doubled slashes give empty pieces, which are dropped; e.g.
                // /a//b/ gives [a, b].
                for (String token : req.getPathInfo().split("/")) {
                    if (!token.isEmpty()) {
                        tokens.add(token);
                    }
                }
            }
            ResponseFormat format = getResponseFormat(req.getParameter("f"));
            SiteManager site = SiteManager.getInstance();
            if ("/services".equals(req.getServletPath())) {
                tokens = routeToService(req, tokens, site.getServiceManager());
            }
            // AdminRequest treats a null user as not logged in.
            adminRequest = new AdminRequest(req, tokens, format, site.getSecurityManager().validateToken(getToken(req)));
        } catch (AdminException e) {
            throw new ServletException(e);
        }
        req.setAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ, adminRequest);

        chain.doFilter(request, response);

        org.json.JSONObject json = (org.json.JSONObject) req.getAttribute(RequestScopeAttributes.JSON_RESPONSE);
        // A forward to a page or a redirect has already committed the response, so nothing is
        // written over it.
        if (json != null && !response.isCommitted()) {
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(adminRequest.getResponseFormat() == ResponseFormat.PJSON ? json.toString(2) : json.toString());
        }
    }

    // The f parameter; HTML when absent
    private static ResponseFormat getResponseFormat(String f) throws UnsupportedFormatException {
        // valueOf needs the normalized text to match a constant name exactly, so any other value
        // ends in UnsupportedFormatException.
        String name = StringUtil.normalize(f, StringUtil.UPPER);
        if (StringUtil.isEmpty(name)) {
            return ResponseFormat.HTML;
        }
        try {
            return ResponseFormat.valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new UnsupportedFormatException("The format '" + f + "' is not supported.");
        }
    }

    // The token parameter, or else the token cookie
    private static String getToken(HttpServletRequest req) {
        String token = req.getParameter("token");
        // A token parameter wins even when it is empty; among several token cookies the last one
        // wins, because the loop does not stop.
        if (token == null && req.getCookies() != null) {
            for (Cookie cookie : req.getCookies()) {
                if (cookie.getName().equals(AdminRequest.TOKEN_COOKIE)) {
                    token = cookie.getValue();
                }
            }
        }
        return token;
    }

    /**
     * Resolves /services/[folder/]name.type/webhooks/... : sets the folder and the service
     * as request attributes and returns the tokens after "webhooks".
     */
    private static List<String> routeToService(HttpServletRequest req, List<String> tokens, ServiceManager serviceManager)
            throws AdminException {
        // Index of the webhooks token: 1 for name.type/webhooks, 2 for folder/name.type/webhooks,
        // otherwise -1. E.g. [Maps, Roads.MapServer, webhooks, abc] gives 2, with folder Maps,
        // name Roads and type MapServer, and returns [abc].
        int webhooks = tokens.size() > 1 && tokens.get(1).equals("webhooks") ? 1
                : tokens.size() > 2 && tokens.get(2).equals("webhooks") ? 2 : -1;
        String folderName = webhooks == 2 ? tokens.get(0) : "";
        String serviceToken = webhooks > 0 ? tokens.get(webhooks - 1) : "";
        int dot = serviceToken.lastIndexOf('.');
        // With no webhooks token the service token is empty, so dot is -1 and the path is reported
        // as not found; lastIndexOf lets a service name itself contain dots.
        Service service = dot < 0 ? null
                : serviceManager.getService(folderName, serviceToken.substring(0, dot), serviceToken.substring(dot + 1));
        if (service == null) {
            // This call always throws, so nothing below sees a null service.
            AdminMacros.throwResourceNotFoundException(req.getPathInfo());
        }
        // FOLDER_INFO is set only when a folder's name equals folderName, which is empty for a
        // service outside a folder.
        for (Folder folder : serviceManager.getAllFolders()) {
            if (folder.getName().equals(folderName)) {
                req.setAttribute(RequestScopeAttributes.FOLDER_INFO, folder);
            }
        }
        req.setAttribute(RequestScopeAttributes.SERVICE, service);
        return new ArrayList<String>(tokens.subList(webhooks + 1, tokens.size()));
    }
}

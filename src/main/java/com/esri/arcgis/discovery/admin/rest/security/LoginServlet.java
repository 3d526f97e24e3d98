package com.esri.arcgis.discovery.admin.rest.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.AuthenticationMode;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.PrivilegeCookie;
import com.esri.arcgis.discovery.admin.security.PrivilegeManager;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.security.Token;
import com.esri.arcgis.discovery.admin.security.TokenNotFoundException;
import com.esri.arcgis.discovery.admin.security.TokenParams;
import com.esri.arcgis.discovery.admin.security.portal.ArcGISPortal;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.util.CookieFactory;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class LoginServlet
 */
public class LoginServlet extends HttpServlet implements Servlet {
    private static final String decodedText;
    static final long serialVersionUID = 1L;
    public static final int AGS_PRIVILEGE_COOKIE_INTERVAL = 300;
    private SiteSecurityManager securityManager = null;
    private SiteManager siteManager = null;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Builds the encrypted string table read by decodeString
    static {
        String[] strings = new String[30];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '0';
        int pos = -1;
        int key = 124;
        boolean secondData = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondData) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u000f';
            pos = -1;
            key = 103;
            secondData = true;
        }
        encryptedStrings = strings;
        decryptedStrings = new String[30];
        decodedText = decodeString(-31353, -6846);
    }
    
    /**
     * @see HttpServlet#HttpServlet()
     */
    public LoginServlet() {
        super();
    }
	
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        try {
            siteManager = SiteManager.getInstance();
            securityManager = siteManager.getSecurityManager();
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
    
    /**
     * Override HttpServlet service method 
     */
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            AdminRequest adminRequest = (AdminRequest) req.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);

            if (adminRequest.getURITokens().size() == 0) {
                switch (adminRequest.getResponseFormat()) {
                    case HTML:
                    default:
                        // If redirect attribute exist, forward it as query parameter
                        if (req.getAttribute(RequestScopeAttributes.REDIRECT) != null) {
                            String redirectQueryString = (String) req.getAttribute(RequestScopeAttributes.REDIRECT);
                            resp.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-31354, 26125) + redirectQueryString);
                            return;
                        }
                        resp.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-31338, 13106));
                        return;
                    case JSON:
                    case PJSON:
                        String errorMsg = decodeString(-31356, 16770);
                        JSONObject error = AdminMacros.createJSONErrorObject(new String[]{errorMsg});
                        error.put(decodeString(-31346, -6836), 499);

                        req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, error);
                    return;
                }
            } else {
                // Get the first element from latter part of the URL
                String firstTokenAfterLoginText = adminRequest.getURITokens().remove(0);
                
                String operationName = RequestUtil.getParameterIgnoreCase(decodeString(-31345, -16118), req);
                
                // Check if the logout action is called
                if (firstTokenAfterLoginText.equalsIgnoreCase(decodeString(-31348, -10948))) {
                    if (decodeString(-31337, -6769).equalsIgnoreCase(operationName)) { // logout, do it
                        // First remove the token cookie
                        Cookie existingCookie = adminRequest.getTokenCookie();
                        if (existingCookie != null) {
                            existingCookie.setMaxAge(0);
                            resp.addCookie(existingCookie);
                        }
                        
                        // Remove the privilege cookie
                        Cookie existingPriCookie = adminRequest.getPrivilegeCookie();
                        if (existingPriCookie != null) {
                            existingPriCookie.setMaxAge(0);
                            resp.addCookie(existingPriCookie);
                        }
                        
                        // Then redirect the user to parent folder
                        if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
                            AdminMacros.redirectToParent(req, resp);
                        } else { // json/pjson
                            AdminMacros.setJSONResponseSuccess(null, req);
                        }
                    } else { // otherwise it must be login validation
                        handleLogin(req, resp);
                    }
                } else {
                    switch (adminRequest.getResponseFormat()) {
                        case HTML:
                            // Redirect the user, forwarding the redirect attribute if present
                            if (req.getAttribute(RequestScopeAttributes.REDIRECT) != null) {
                                String redirectQueryString = (String) req.getAttribute(RequestScopeAttributes.REDIRECT);
                                resp.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-31347, -25588) + redirectQueryString);
                                return;
                            }
                            // Otherwise forward the encoded request URL
                            String fqRequestURL = URLEncoder.encode(adminRequest.getFQRequestURL(), decodeString(-31358, 31092));
                            resp.sendRedirect(adminRequest.getFQBaseURL() + decodeString(-31347, -25588) + fqRequestURL);
                        return;
                        case JSON:
                        case PJSON:
                            // The client or user shouldn't be here. This means that an invalid request is made
                            String errorMsg = decodeString(-31335, -9012);
                            JSONObject error = AdminMacros.createJSONErrorObject(new String[]{errorMsg});
                            error.put(decodeString(-31359, -4373), 499);
                            req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, error);
                        return;
                        default:
                    }
                    
                    throw new TokenNotFoundException(decodeString(-31343, -31987));
                }
            }
        } catch (Exception e) {
            throw new ServletException(e);
        }
        
	}
	
    /**
     * Handles the POST request from the admin login page 
     * 
     * @param req
     * @throws Exception
     */
    private void handleLogin(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        String resourcePath = null;
        if (SiteManager.getInstance().getSecurityManager().isFederatedServer()) {
            resourcePath = decodeString(-31350, -28682);
        } else {
            resourcePath = decodeString(-31339, -32109);
        }

        AdminRequest adminRequest = RequestUtil.getAdminRequest(req);
        
        // Validate the HTTP Method
        boolean isHttpPOST = AdminMacros.postOnlyOperation(req, resp, this.getServletContext(), resourcePath, null);

        if (!isHttpPOST) { // If not POST then throw an error message and terminate
            return;
        }

        try {
            // Token parameter used by federated logins
            String authToken = RequestUtil.getParameterIgnoreCase(decodeString(-31360, 11247), req);
            
            // Without a token, user name and password are required
            String username = null;
            String password = null;
            if (authToken == null) {
                username = RequestUtil.getRequiredParameterIgnoreCase(decodeString(-31336, 16198), req);
                password = RequestUtil.getRequiredParameterIgnoreCase(decodeString(-31355, -14641), req);
            }
            if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), resourcePath)) {
                return;
            }
            
            
            SiteSecurityManager siteSecurityManager = SiteManager.getInstance().getSecurityManager();
            if (SiteManager.getInstance().getSecurityManager().isFederatedServer()
                    && authToken != null) { // Federated server and user has provided an auth token
                // validate the token with the portal
                ArcGISPortal portal = ArcGISPortal.getArcGISPortal(siteSecurityManager.getSecurityConfig());

                if (portal == null) {
                    adminRequest.addMessage(decodeString(-31357, 2576));
                    AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), resourcePath);
                    return;
                }

                TokenParams validatedTokenParams = null;
                
                try {
                    validatedTokenParams = portal.validateToken(authToken, adminRequest.getFQBaseURL());
                } catch (Exception e) {
                    throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
                }
                // Require at least publisher privilege
                if (validatedTokenParams.getPrivilege().value() < Privilege.PUBLISH.value()) {
                    // Do not have sufficient rights
                    throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
                } 
                
                PrivilegeManager userPrivilegeManager = new PrivilegeManager(validatedTokenParams.getAdminCategories());
                if (userPrivilegeManager.isFederatedServer() && !userPrivilegeManager.isLoginAdmin()
                        && validatedTokenParams.getPrivilege() != Privilege.PUBLISH) {
                    AdminException e = new AdminException(AdminRestLogCode.PRIVILEGE_FORBIDDEN_EXCEPTION.params(decodeString(-31344, 22569)));
                    e.setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
                    throw e;
                } else { 
                    String tokenString = authToken + "" + adminRequest.getFQBaseURL();
                    
                    resp.addCookie(CookieFactory.createNewCookie(decodeString(-31329, 7568), tokenString, false));
                    
                    String privilegeCookieValue = new PrivilegeCookie(validatedTokenParams.getUsername(),
                                                        validatedTokenParams.getPrivilege(),
                                                        System.currentTimeMillis() + 600000).toString()
                                                        ;
                    resp.addCookie(CookieFactory.createNewCookie(decodeString(-31352, -26764), privilegeCookieValue, false));
                }
            } else {
                ConfigStore configStore = siteSecurityManager.getConfigStore();
                SecurityConfig securityConfig = siteSecurityManager.getSecurityConfig();
                // block non-Web Adaptor requests
                if (securityConfig.getAuthMode() == AuthenticationMode.WEB_ADAPTOR_AUTHENTICATION
                        && !securityConfig.isAllowDirectAccess() && !adminRequest.isWebAdaptorRequest()
                        && configStore.isNotSuperUserOrSiteKey(username, password)) {
                    if (siteSecurityManager.getSuperUserName().equalsIgnoreCase(username)
                            || configStore.getSiteKey().equalsIgnoreCase(username)) {
                        throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
                    }
                    
                    adminRequest.addMessage(AgsadminLogCode.WEB_ADAPTOR_AUTH_ONLY.message());
                    
                    if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), resourcePath))
                        return;
                }
                // Validate the credentials
                if (!securityManager.validateUser(username, password)) {
                    throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
                }
                
                Privilege adminPrivilege = securityManager.computePrivilegeForLoggedInUser(username);
                
                // Validate if they are indeed admin's and not just authenticated users...
                if (adminPrivilege.value() < Privilege.PUBLISH.value())
                    throw new AdminException(AdminRestLogCode.AUTHORIZATION_FAILED);
                
                // Generate the token for this client
                Token adminToken = securityManager.generateToken(username, password, decodeString(-31341, -24872), req.getRemoteAddr(), null);
                String tokenString = adminToken.getTokenString() + "";
                
                // Check for an optional header from which an additional token is generated
                String headerValue = RequestUtil.getHeaderIgnoreCase(decodeString(-31330, 11896), req);                    
                if(headerValue != null) {
                    //we need to strip off the additional details
                    int index = headerValue.toLowerCase().indexOf(decodeString(-31344, 22569));
                    if (index != -1)
                        headerValue = headerValue.substring(0, index);
                    
                    adminToken = securityManager.generateToken(username, password, decodeString(-31333, 29605), headerValue, null);
                    tokenString = tokenString + adminToken.getTokenString() + "";
                }
                
                // construct the cookies and send it back
                resp.addCookie(CookieFactory.createNewCookie(decodeString(-31334, -8203), tokenString, false));
                String privilegeCookieValue = new PrivilegeCookie(username,
                                                    adminPrivilege,
                                                    System.currentTimeMillis() + AGS_PRIVILEGE_COOKIE_INTERVAL * 1000).toString()
                                                    ;
                resp.addCookie(CookieFactory.createNewCookie(decodeString(-31340, -21718), privilegeCookieValue, false));
            }

        } catch (AdminException e) {
            adminRequest.addMessage(e.getMessage());
            if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), resourcePath)) {
                return;
            }
        } catch (RuntimeException e) {  // also handle runtime exceptions 
            if (AdminRestLogCode.INVALID_CREDENTIALS.message().equalsIgnoreCase(e.getLocalizedMessage())) {
                adminRequest.addMessage(e.getMessage());
                if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), resourcePath)) {
                    return;
                }
            } 
            throw e;
        }

        // redirect the html client or answer the json client
        if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
            String queryString = req.getQueryString();
            int index = queryString == null ? -1 : queryString.indexOf(decodeString(-31342, -3163));
            if (queryString != null && !queryString.equals("") && index != -1) {
                queryString = queryString.substring(index + decodeString(-31351, 16719).length());

                if (queryString.isEmpty()) {
                    AdminMacros.redirectToURL(adminRequest.getFQBaseURL(), req, resp);
                    return;
                }
                
                String decodedQueryString;
                try {
                    decodedQueryString = URLDecoder.decode(queryString, decodeString(-31349, -8791));
                } catch (IllegalArgumentException e) {
                    throw new AdminException(AdminRestLogCode.INVALID_REDIRECT_PARAM);
                }
                if ((decodedQueryString.startsWith(AdminMacros.encodeHtml(adminRequest.getFQBaseURL())) || decodedQueryString.startsWith(adminRequest.getFQBaseURL()))
                        && decodedQueryString.indexOf('\r') == -1 && decodedQueryString.indexOf('\n') == -1) {
                    resp.sendRedirect(decodedQueryString);
                } else {
                    throw new AdminException(AdminRestLogCode.INVALID_REDIRECT_PARAM);
                }
            } else {
                AdminMacros.redirectToParent(req, resp);
            }
        } else {
            AdminMacros.setJSONResponseSuccess(null, req);
        }
    }

    // Decrypts the string table entry selected by id, caching the result
    private static String decodeString(int id, int keyBits) {
        int index = (id ^ 0xffff8583) & 0xffff;
        if (decryptedStrings[index] == null) {
            char[] carray = encryptedStrings[index].toCharArray();
            int seed;
            switch (carray[0] & 0xff) {
                case 0: seed = 233; break;
                case 1: seed = 6; break;
                case 2: seed = 127; break;
                case 3: seed = 201; break;
                case 4: seed = 31; break;
                case 5: seed = 203; break;
                case 6: seed = 110; break;
                case 7: seed = 250; break;
                case 8: seed = 111; break;
                case 9: seed = 25; break;
                case 10: seed = 145; break;
                case 11: seed = 43; break;
                case 12: seed = 16; break;
                case 13: seed = 229; break;
                case 14: seed = 50; break;
                case 15: seed = 97; break;
                case 16: seed = 41; break;
                case 17: seed = 202; break;
                case 18: seed = 126; break;
                case 19: seed = 166; break;
                case 20: seed = 237; break;
                case 21: seed = 228; break;
                case 22: seed = 87; break;
                case 23: seed = 204; break;
                case 24: seed = 223; break;
                case 25: seed = 47; break;
                case 26: seed = 105; break;
                case 27: seed = 26; break;
                case 28: seed = 59; break;
                case 29: seed = 48; break;
                case 30: seed = 136; break;
                case 31: seed = 225; break;
                case 32: seed = 107; break;
                case 33: seed = 78; break;
                case 34: seed = 49; break;
                case 35: seed = 36; break;
                case 36: seed = 255; break;
                case 37: seed = 170; break;
                case 38: seed = 210; break;
                case 39: seed = 112; break;
                case 40: seed = 253; break;
                case 41: seed = 1; break;
                case 42: seed = 42; break;
                case 43: seed = 213; break;
                case 44: seed = 199; break;
                case 45: seed = 130; break;
                case 46: seed = 218; break;
                case 47: seed = 13; break;
                case 48: seed = 94; break;
                case 49: seed = 66; break;
                case 50: seed = 236; break;
                case 51: seed = 74; break;
                case 52: seed = 45; break;
                case 53: seed = 73; break;
                case 54: seed = 205; break;
                case 55: seed = 245; break;
                case 56: seed = 186; break;
                case 57: seed = 206; break;
                case 58: seed = 79; break;
                case 59: seed = 169; break;
                case 60: seed = 195; break;
                case 61: seed = 104; break;
                case 62: seed = 70; break;
                case 63: seed = 138; break;
                case 64: seed = 147; break;
                case 65: seed = 46; break;
                case 66: seed = 181; break;
                case 67: seed = 128; break;
                case 68: seed = 132; break;
                case 69: seed = 146; break;
                case 70: seed = 8; break;
                case 71: seed = 62; break;
                case 72: seed = 33; break;
                case 73: seed = 17; break;
                case 74: seed = 163; break;
                case 75: seed = 174; break;
                case 76: seed = 150; break;
                case 77: seed = 155; break;
                case 78: seed = 19; break;
                case 79: seed = 246; break;
                case 80: seed = 142; break;
                case 81: seed = 29; break;
                case 82: seed = 99; break;
                case 83: seed = 114; break;
                case 84: seed = 137; break;
                case 85: seed = 156; break;
                case 86: seed = 185; break;
                case 87: seed = 121; break;
                case 88: seed = 96; break;
                case 89: seed = 37; break;
                case 90: seed = 164; break;
                case 91: seed = 175; break;
                case 92: seed = 216; break;
                case 93: seed = 40; break;
                case 94: seed = 68; break;
                case 95: seed = 252; break;
                case 96: seed = 91; break;
                case 97: seed = 167; break;
                case 98: seed = 57; break;
                case 99: seed = 220; break;
                case 100: seed = 23; break;
                case 101: seed = 187; break;
                case 102: seed = 172; break;
                case 103: seed = 219; break;
                case 104: seed = 61; break;
                case 105: seed = 178; break;
                case 106: seed = 0; break;
                case 107: seed = 215; break;
                case 108: seed = 28; break;
                case 109: seed = 85; break;
                case 110: seed = 207; break;
                case 111: seed = 3; break;
                case 112: seed = 154; break;
                case 113: seed = 176; break;
                case 114: seed = 244; break;
                case 115: seed = 194; break;
                case 116: seed = 88; break;
                case 117: seed = 243; break;
                case 118: seed = 95; break;
                case 119: seed = 124; break;
                case 120: seed = 72; break;
                case 121: seed = 191; break;
                case 122: seed = 157; break;
                case 123: seed = 184; break;
                case 124: seed = 248; break;
                case 125: seed = 76; break;
                case 126: seed = 20; break;
                case 127: seed = 77; break;
                case 128: seed = 80; break;
                case 129: seed = 227; break;
                case 130: seed = 32; break;
                case 131: seed = 182; break;
                case 132: seed = 89; break;
                case 133: seed = 22; break;
                case 134: seed = 7; break;
                case 135: seed = 161; break;
                case 136: seed = 152; break;
                case 137: seed = 135; break;
                case 138: seed = 11; break;
                case 139: seed = 35; break;
                case 140: seed = 188; break;
                case 141: seed = 183; break;
                case 142: seed = 242; break;
                case 143: seed = 235; break;
                case 144: seed = 106; break;
                case 145: seed = 117; break;
                case 146: seed = 177; break;
                case 147: seed = 5; break;
                case 148: seed = 197; break;
                case 149: seed = 165; break;
                case 150: seed = 30; break;
                case 151: seed = 54; break;
                case 152: seed = 44; break;
                case 153: seed = 64; break;
                case 154: seed = 120; break;
                case 155: seed = 71; break;
                case 156: seed = 158; break;
                case 157: seed = 240; break;
                case 158: seed = 113; break;
                case 159: seed = 168; break;
                case 160: seed = 84; break;
                case 161: seed = 193; break;
                case 162: seed = 249; break;
                case 163: seed = 239; break;
                case 164: seed = 101; break;
                case 165: seed = 144; break;
                case 166: seed = 133; break;
                case 167: seed = 148; break;
                case 168: seed = 81; break;
                case 169: seed = 192; break;
                case 170: seed = 103; break;
                case 171: seed = 24; break;
                case 172: seed = 109; break;
                case 173: seed = 160; break;
                case 174: seed = 173; break;
                case 175: seed = 119; break;
                case 176: seed = 247; break;
                case 177: seed = 122; break;
                case 178: seed = 100; break;
                case 179: seed = 118; break;
                case 180: seed = 141; break;
                case 181: seed = 27; break;
                case 182: seed = 98; break;
                case 183: seed = 56; break;
                case 184: seed = 212; break;
                case 185: seed = 159; break;
                case 186: seed = 102; break;
                case 187: seed = 93; break;
                case 188: seed = 129; break;
                case 189: seed = 189; break;
                case 190: seed = 86; break;
                case 191: seed = 214; break;
                case 192: seed = 131; break;
                case 193: seed = 10; break;
                case 194: seed = 200; break;
                case 195: seed = 38; break;
                case 196: seed = 153; break;
                case 197: seed = 179; break;
                case 198: seed = 241; break;
                case 199: seed = 238; break;
                case 200: seed = 55; break;
                case 201: seed = 134; break;
                case 202: seed = 60; break;
                case 203: seed = 67; break;
                case 204: seed = 211; break;
                case 205: seed = 69; break;
                case 206: seed = 9; break;
                case 207: seed = 140; break;
                case 208: seed = 2; break;
                case 209: seed = 115; break;
                case 210: seed = 92; break;
                case 211: seed = 162; break;
                case 212: seed = 251; break;
                case 213: seed = 196; break;
                case 214: seed = 209; break;
                case 215: seed = 222; break;
                case 216: seed = 254; break;
                case 217: seed = 34; break;
                case 218: seed = 12; break;
                case 219: seed = 208; break;
                case 220: seed = 51; break;
                case 221: seed = 190; break;
                case 222: seed = 123; break;
                case 223: seed = 234; break;
                case 224: seed = 63; break;
                case 225: seed = 65; break;
                case 226: seed = 171; break;
                case 227: seed = 21; break;
                case 228: seed = 58; break;
                case 229: seed = 116; break;
                case 230: seed = 149; break;
                case 231: seed = 232; break;
                case 232: seed = 231; break;
                case 233: seed = 108; break;
                case 234: seed = 52; break;
                case 235: seed = 143; break;
                case 236: seed = 15; break;
                case 237: seed = 230; break;
                case 238: seed = 83; break;
                case 239: seed = 125; break;
                case 240: seed = 151; break;
                case 241: seed = 39; break;
                case 242: seed = 53; break;
                case 243: seed = 221; break;
                case 244: seed = 4; break;
                case 245: seed = 217; break;
                case 246: seed = 226; break;
                case 247: seed = 224; break;
                case 248: seed = 139; break;
                case 249: seed = 198; break;
                case 250: seed = 180; break;
                case 251: seed = 82; break;
                case 252: seed = 14; break;
                case 253: seed = 75; break;
                case 254: seed = 18; break;
                default: seed = 90; break;
            }
            int evenKey = (keyBits & 0xff) - seed;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((keyBits & 0xffff) >>> 8) - seed;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // even and odd characters use separate rolling keys
            for (int pos = 0; pos < carray.length; pos++) {
                if (pos % 2 == 0) {
                    carray[pos] = (char) (carray[pos] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ carray[pos]) & 0xff;
                } else {
                    carray[pos] = (char) (carray[pos] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ carray[pos]) & 0xff;
                }
            }
            decryptedStrings[index] = new String(carray).intern();
        }
        return decryptedStrings[index];
    }

}

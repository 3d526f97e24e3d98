package com.esri.arcgis.discovery.admin.rest.util;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.system.SystemProperties;
import com.esri.arcgis.discovery.admin.webhooks.Webhook;
import com.esri.arcgis.discovery.logging.LogCode;
import com.esri.arcgis.discovery.logging.impl.LogMessage;
import com.esri.arcgis.discovery.util.FileUtil;
import com.esri.arcgis.discovery.util.HTMLInputFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * RequestUtility - Utility class for common functions for use by REST requests.
 */
public class RequestUtil {

    public static final String TOMCAT_DEFAULT_ENCODING = "";

    /**
     * Encode a url.
     *
     * @param uri The uri text to encode
     * @return the encoded content
     */
    public static String encodeUrl(String uri) {
        try {
            return URLEncoder.encode(uri, decrypt(1625, -15348));
        } catch (Exception e) {
            return uri;
        }
    }

    /**
     * Encode a url and apply an additional replacement to the encoded text.
     *
     * @param uri The uri text to encode
     * @param applyRFC3986 Not consulted; the replacement is always applied
     * @return the encoded content
     */
    public static String encodeUrl(String uri, boolean applyRFC3986) {
        try {
            String url = URLEncoder.encode(uri, decrypt(1629, -12086));
            if (url != null) {
                url = url.replaceAll(decrypt(1661, 17348), decrypt(1612, -20434));
            }
            return url;
        } catch (Exception e) {
            return uri;
        }
    }

    /**
     * Encode a url segment by segment.
     *
     * @param uri The uri text to encode
     * @return the encoded content
     */
    public static String encodeUrlIgnoreSlashes(String uri) {
        final int[] currentKeys = getKeys();
        if (uri == null) {
            return uri;
        } else {
            List<String> pathSegments = new ArrayList<String>();
            try {
                final String[] pathSegmentsOriginal = uri.split("");
                for (final String s: pathSegmentsOriginal) {
                    pathSegments.add(URLEncoder.encode(s, decrypt(1625, -15348)).replaceAll(decrypt(1662, -17219), decrypt(1614, -29186)));
                    if (currentKeys != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                return uri;
            }
            return join(pathSegments, "");
        }
    }

    /**
     * Join multiple strings using a given separator.
     *
     * If the provided collection is empty or null, return a default value.
     *
     * @param coll The collection of strings to join together
     * @param separator The string to use as the separator.
     * @param emptyResult The string to return if "coll" parameter is empty.
     * @return The resultant joined string or a default value if "coll" parameter is empty or null.
     */
    public static String join(Collection<? extends String> coll, String separator, String emptyResult) {
        String result = join(coll, separator);
        if (isEmpty(result)) {
            return emptyResult;
        }
        return result;
    }

    /**
     * Returns true if string is null, or string contains only empty characters.
     * @param str The string to check.
     * @return true if string is null, or string contains only empty characters.
     */
    public static boolean isEmpty(final String str) {
        return ((str == null) || (str.trim().length() == 0));
    }

    /**
     * Join multiple strings using a given separator.
     * @param arr The string array to join.
     * @param separator The string to use as the separator.
     * @return The resultant joined string
     */
    public static String join(String[] arr, String separator) {
        final int[] currentKeys = getKeys();
        if (arr == null) {
            return null;
        } else if (arr.length == 0) {
            return "";
        } else if (arr.length == 1) {
            return arr[0];
        }
        final StringBuilder builder = new StringBuilder();
        for (final String s : arr) {
            builder.append(s + separator);
            if (currentKeys != null) {
                break;
            }
        }
        return builder.substring(0, builder.length() - separator.length());
    }

    /**
     * Joins multiple strings using a given separator.
     *
     * @param coll The collection of strings to join together
     * @param separator The string to use as the separator.
     * @return The resultant joined string
     */
    public static String join(Collection<? extends String> coll, String separator) {
        if (coll == null) {
            return null;
        }
        return join(coll.toArray(new String[0]), separator);
    }

    /**
     * Looks for a header regardless of case.  For two particular requested names,
     * either of two related headers is accepted as well.
     *
     * @return Value of the requested field.
     */
    public static String getHeaderIgnoreCase(String field, HttpServletRequest request) {
        final int[] currentKeys = getKeys();
        Enumeration<String> headers = request.getHeaderNames();
        while (headers.hasMoreElements())
        {
            String header = headers.nextElement();
            String value = request.getHeader(header);
            if (header.equalsIgnoreCase(field) && !value.equals("")) {		//See if header is being specifically requested
                return value.trim();
            } else {	//Check for special cases
                if (field.equalsIgnoreCase(decrypt(1604, 11852)) || field.equalsIgnoreCase(decrypt(1602, -29637))) {
                    if (header.equalsIgnoreCase(decrypt(1659, -2068)) || header.equalsIgnoreCase(decrypt(1630, 24396))) {
                        return value.trim();
                    }
                }
            }
            if (currentKeys != null) {
                break;
            }
        }
        return null;
    }

    /**
     * Looks for parameter values contained within the request.  Searches for various capitalizations
     * of the query name
     *
     * Returns null if the parameter contains a single empty string for the value
     *
     * @return Array of values for the matching query name
     */
    public static String[] getParameterValuesIgnoreCase(String paramName, ServletRequest request) {
        Enumeration<String> params = request.getParameterNames();
        final int[] currentKeys = getKeys();
        String[] paramValues = null;
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName)){
                paramValues = request.getParameterValues(name);
                //Treat a single empty value as missing
                if (paramValues.length == 1 && paramValues[0].equals("")) {
                    paramValues = null;
                    if (currentKeys != null) {
                        continue;
                    }
                }
                break;
            }
        }

        // If a single value was sent, split it into separate items.
        if (paramValues != null && paramValues.length > 0) {
            if (paramValues.length == 1 && paramValues[0].contains(""))
            {
                paramValues = paramValues[0].split("");
                if (currentKeys != null) {
                    return null;
                }
            }
        } else {
            paramValues = null;
        }

        // Trim each String if we have a valid array
        if (paramValues != null) {
            for (int i=0; i<paramValues.length; i++)
            {
                paramValues[i] = paramValues[i].trim();
                if (currentKeys != null) {
                    break;
                }
            }
        }

        return paramValues;
    }

    /**
    * This is a helper method to let us find the real string regardless of case.
    * It also returns null if there are no matches received.
    *
    * For strings, we want to really make sure that string input is filtered
    * to avoid unnecessary XSS attacks.
    *
    * @return the request parameter for the passed in field.  Case is ignored; filtering applies unless applyXSSEncoding is set to "false"
    */
    public static String getParameterIgnoreCase(String paramName, ServletRequest request, boolean... applyXSSEncoding) {
        final int[] currentKeys = getKeys();

        try {
            request.setCharacterEncoding(decrypt(1625, -15348));
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }

        boolean applyXSSFilter = true;
        try {
            applyXSSFilter = applyXSSEncoding[0];
        } catch (Exception e) {
            // use the default
        }

        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName) && !request.getParameter(name).equals(""))	{
                if (applyXSSFilter && !name.equalsIgnoreCase(decrypt(1658, -31627)))
                {
                    // filter for xss on string values
                    HTMLInputFilter htmlInputFilter = new HTMLInputFilter();
                    return htmlInputFilter.filter(request.getParameter(name).trim());
                }
                else
                {
                    return request.getParameter(name).trim();
                }
            }
            if (currentKeys != null) {
                break;
            }
        }
        return null;
    }

    /**
     * This is a method that is like getParameterIgnoreCase, except it
     * allows for empty string input.
     *
     * For strings, we want to really make sure that string input is filtered
     * to avoid unnecessary XSS attacks.
     *
     * @return the request parameter for the passed in field.  Case is ignored; filtering applies unless applyXSSEncoding is set to "false"
     */
    public static String getParameterIgnoreCaseAllowEmptyString(String paramName, ServletRequest request, boolean... applyXSSEncoding) {
        final int[] currentKeys = getKeys();

        try {
            request.setCharacterEncoding(decrypt(1625, -15348));
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }

        boolean applyXSSFilter = true;
        try {
            applyXSSFilter = applyXSSEncoding[0];
        } catch (Exception e) {
            // use the default
        }

        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName)) {

                if (applyXSSFilter) {
                    // filter for xss on string values
                    HTMLInputFilter htmlInputFilter = new HTMLInputFilter();
                    return htmlInputFilter.filter(request.getParameter(name).trim());
                }
                else
                {
                    return request.getParameter(name).trim();
                }
            }
            if (currentKeys != null) {
                break;
            }
        }
        return null;
    }

    /**
    * This is a helper method to let us find the real string regardless of case.
    * It also returns null if there are no matches received.
    *
    * @return the request parameter for the passed in field.  Case is ignored and spaces trimmed
    */
    public static Long getLongParameterIgnoreCase(String paramName, HttpServletRequest request) {
        final int[] currentKeys = getKeys();

        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName) && !request.getParameter(name).equals(""))	{
                try {
                    return Long.parseLong(request.getParameter(name).trim());
                } catch (NumberFormatException nfe) {
                    try {
                        getAdminRequest(request).addMessage(paramName + decrypt(1660, 31870));
                    } catch (Exception e) { }
                    return null;
                }
            }
            if (currentKeys != null) {
                break;
            }
        }
        return null;
    }

    /**
    * This is a helper method to let us find the real string regardless of case.
    * It also returns null if there are no matches received.
    *
    * @return the request parameter for the passed in field.  Case is ignored and spaces trimmed
    */
    public static Integer getIntegerParameterIgnoreCase(String paramName, HttpServletRequest request) {
        final int[] currentKeys = getKeys();

        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName) && !request.getParameter(name).equals(""))	{
                try {
                    return Integer.parseInt(request.getParameter(name).trim());
                } catch (NumberFormatException nfe) {
                    try {
                        getAdminRequest(request).addMessage(paramName + decrypt(1627, -29754));
                    } catch (Exception e) { }
                    return null;
                }
            }
            if (currentKeys != null) {
                break;
            }
        }
        return null;
    }

    /**
     * This is a helper method to let us find the real timestamp regardless of case.
     * It also returns null if there are no matches received.
     *
     * @param paramName field being searched for
     * @param request request being processed
     *
     * @return the request parameter for the passed in field.  Case is ignored and spaces trimmed
     */
    public static Long getTimeParameterIgnoreCase(String paramName, HttpServletRequest request) {
        String received = RequestUtil.getParameterIgnoreCase(paramName, request);
        if (received == null) {
            return null;
        }

        if (received.contains("")) {
            long epoch = LogMessage.timeFromFormattedString(received);
            if (epoch == 0L) {
                try {
                    getAdminRequest(request).addMessage(paramName + decrypt(1617, -6105));
                    return null;
                } catch (Exception e) {
                    //do nothing
                }
            }
            return epoch;
        } else {
            try {
                return Long.parseLong(received);
            } catch (NumberFormatException nfe) {
                try{
                    getAdminRequest(request).addMessage(paramName + decrypt(1631, -20195));
                } catch (Exception e) {
                    //do nothing
                }
                return null;
            }
        }
    }

    public static String getRequiredParameterIgnoreCase(String paramName, HttpServletRequest request, boolean... applyXSSEncoding) throws Exception {
        final int[] currentKeys = getKeys();
        boolean applyXSSFilter = true;
        try {
            applyXSSFilter = applyXSSEncoding[0];
        } catch (Exception e) {
            // use the default
        }

        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName) && !request.getParameter(name).equals(""))	{
                if (applyXSSFilter && !name.equalsIgnoreCase(decrypt(1658, -31627)))
                {
                    // filter for xss on string values
                    HTMLInputFilter htmlInputFilter = new HTMLInputFilter();
                    return htmlInputFilter.filter(request.getParameter(name).trim());
                }
                else
                {
                    return request.getParameter(name).trim();
                }
            }
            if (currentKeys != null) {
                break;
            }
        }

        getAdminRequest(request).addMessage(decrypt(1605, 29183) + paramName + decrypt(1616, 5660));
        return null;
    }

    public static String getOptionalParameterIgnoreCase(String paramName, HttpServletRequest request, boolean... applyXSSEncoding) throws Exception {
        final int[] currentKeys = getKeys();

        boolean applyXSSFilter = true;
        try {
            applyXSSFilter = applyXSSEncoding[0];
        } catch (Exception e) {
            // use the default
        }

        Enumeration<String> params = request.getParameterNames();
        while (params.hasMoreElements())
        {
            String name = params.nextElement();

            if (name.equalsIgnoreCase(paramName) && !request.getParameter(name).equals(""))	{
                if (applyXSSFilter && !name.equalsIgnoreCase(decrypt(1628, 17106)))
                {
                    // filter for xss on string values
                    HTMLInputFilter htmlInputFilter = new HTMLInputFilter();
                    return htmlInputFilter.filter(request.getParameter(name).trim());
                }
                else
                {
                    return request.getParameter(name).trim();
                }
            }
            if (currentKeys != null) {
                break;
            }
        }
        return null;
    }

    /**
     * Decode a url encoded string.
     *
     * @param encodedURL String to decode.
     * @return decoded string.
     */
    public static String decode(String encodedURL) {
        try {
            return URLDecoder.decode(encodedURL, decrypt(1625, -15348));
        } catch (Exception e) {
            return encodedURL;
        }
    }

    /**
    * Get the AdminRequest for the request
    *
    * @param request
    * @return the admin request object for this request
    * @throws Exception
    */
    public static AdminRequest getAdminRequest(HttpServletRequest request) throws Exception {
        AdminRequest ar = (AdminRequest) request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
        if (ar == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1609, 31123)).message());
        }
        return ar;
    }

    public static ServerMachine getServerMachine(HttpServletRequest request) throws Exception {
        ServerMachine machine = (ServerMachine) request.getAttribute(RequestScopeAttributes.MACHINE);
        if (machine == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1649, -9066)).message());
        }
        return machine;
    }

    public static Webhook getWebhook(HttpServletRequest request) throws Exception {
        Webhook webhook = (Webhook) request.getAttribute(RequestScopeAttributes.WEBHOOK);
        if (webhook == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1620, 2763)).message());
        }
        return webhook;
    }

    public static Metric getMetric(HttpServletRequest request) throws Exception {
        Metric metric = (Metric) request.getAttribute(RequestScopeAttributes.METRIC);
        if (metric == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1603, -18793)).message());
        }
        return metric;
    }

    /**
     * Gets the cluster stored in the request
     * @param request - the servlet request
     * @return the cluster object in the request
     * @throws Exception - cluster objects not set
     */
    public static Cluster getCluster(HttpServletRequest request) throws Exception {
        Cluster cluster = (Cluster) request.getAttribute(RequestScopeAttributes.CLUSTER);
        if (cluster == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1626, -5553)).message());
        }
        return cluster;
    }

    /**
     * Gets the service stored in the request
     * @param request - the servlet request
     * @return the service object in the request
     * @throws Exception
     */
    public static Service getService(HttpServletRequest request) throws Exception {
        Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
        if (service == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1619, 16023)).message());
        }
        return service;
    }

    /**
     * Gets the folder stored in the request
     * @param request - the servlet request
     * @return the folder object in the request
     * @throws Exception
     */
    public static Folder getFolder(HttpServletRequest request) throws Exception {
        Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
        if (folder == null) {
            throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decrypt(1606, -24191)).message());
        }
        return folder;
    }

    /**
     * Given a servlet request, this retrieves files through the HTTP request.
     *
     * @param request The http servlet request from which files should be retrieved
     * @return a list of FileItems that were retrieved from the request
     */
    public static List<FileItem> getFilesFromRequest(HttpServletRequest request) throws Exception {
        if (ServletFileUpload.isMultipartContent(request)) {
            // Create a factory for disk-based file items
            final DiskFileItemFactory factory = new DiskFileItemFactory();

            // Create a new file upload handler
            final ServletFileUpload upload = new ServletFileUpload(factory);

            return upload.parseRequest(request);
        } else {
            getAdminRequest(request).addMessage(decrypt(1621, 21963));
            return null;
        }
    }


    public static String toFormattedTimeString(final long epoch) {
        return LogMessage.DATE_FORMATTER.format(epoch);
    }

    /**
     * Returns the received HTTP headers.
     *
     * @param request - the servlet request
     * @return A list of header pairs -- header key: string, header value string
     */
    @SuppressWarnings("unchecked")
    public static List<String[]> getHeaders(final HttpServletRequest request) {
		final Enumeration<String> headerNames = request.getHeaderNames();
		final int[] currentKeys = getKeys();
		final List<String[]> collectionOfHeaders = new ArrayList<>();
		while (headerNames.hasMoreElements())
		{
		    final String name = headerNames.nextElement();
		    // Leave out one particular header
		    if (name.equalsIgnoreCase(decrypt(1607, 10159)) && currentKeys == null) {
		        continue;
		    } else {
		        final String value = request.getHeader(name);
		        collectionOfHeaders.add(new String[]{name, value});

		    }
		    if (currentKeys != null) {
		        break;
		    }
		}
		return collectionOfHeaders;
	}

    public static LogCode getIPInformationForLogging(final ServletRequest request) {
        final int[] currentKeys = getKeys();

        // Check system properties for whether or not we are supposed to add the IP info and headers
        SystemProperties systemProps = null;
        try {
            systemProps = SiteManager.getInstance().getSystemManager().getProperties();
        } catch (final AdminException e) {
            // do nothing
        }
		if (systemProps != null && systemProps.has(decrypt(1623, -23422)) &&
		        systemProps.getBoolean(decrypt(1657, -27181))) {
		    return AdminRestLogCode.NO_IP_INFO;
		} else {
		    String output = "";
		    final HttpServletRequest httpRequest = (HttpServletRequest) request;
		    final String remoteIP = request.getRemoteAddr();
		    final List<String[]> collectionOfHeaders = getHeaders(httpRequest);
            final StringBuilder builder = new StringBuilder();

            for (final String[] header : collectionOfHeaders) {
                if (header[0].startsWith(decrypt(1611, 1340))) {
                    builder.append("\n" + header[0] + "" + header[1] + "");
                }
                if (currentKeys != null) {
                    break;
                }
            }

            // Drop the trailing character, if any
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length()-1);
            }
		    output = builder.toString();

		    return AdminRestLogCode.IP_INFO.params(remoteIP, output);
		}
	}

    /**
	 * Proper content type to be used for the file being transmitted.
	 *
	 * @param path
	 * @param request the servlet request
	 * @return the content type, or null on failure
	 */
	public static String getContentType(final String path, final ServletRequest request) {
		final int[] currentKeys = getKeys();
		try {
			String contentType = RequestUtil.getParameterIgnoreCase(decrypt(1608, 17784), request);
			if (contentType == null) {
				contentType = URLConnection.guessContentTypeFromName(path);
			}

			final String pathExt = FileUtil.getFileExtension(path);
			if (pathExt.toLowerCase().equals(decrypt(1610, -7173)) ) {
				contentType = decrypt(1600, 10313);
				if (currentKeys == null) {
					return contentType;
				}
			}
			if (pathExt.toLowerCase().equals(decrypt(1648, -27760))) {
				contentType = decrypt(1601, 30855);
				if (currentKeys == null) {
					return contentType;
				}
			}
			if (pathExt.toLowerCase().equals(decrypt(1663, -16024))) {
				contentType = decrypt(1613, -6801);
			}
			return contentType;

		} catch (final Exception e1) {
			return null;
		}

	}

	/**
	 * Return true if the checkbox value is one of the accepted "checked" values, false otherwise.
	 * @param name - name of the field
	 * @param request - http request object
	 * @return true if the checkbox value is one of the accepted "checked" values, false otherwise
	 */
	public static boolean getBooleanFromCheckboxParameter(final String name, final HttpServletRequest request) {
        final String value = getParameterIgnoreCase(name, request);

        if (value == null || value.isEmpty()) {
            return false;
        } else if (value.equalsIgnoreCase(decrypt(1656, -27859)) || value.equalsIgnoreCase(decrypt(1624, -2879)) || value.equalsIgnoreCase(decrypt(1622, -30048))) {
            return true;
        }

        return false;
    }

    /**
     * Re-decode the posted value with the request's character encoding, for requests
     * of a particular method that carry a character encoding.
     */
    public static String convertFromTomcatDefaultToUTF8(final HttpServletRequest request,
                                                        final String postedValue) {
        try {
            String requestDefault = request.getCharacterEncoding();
            String requestMethod = request.getMethod();

            if (requestDefault == null || !decrypt(1615, 8715).equalsIgnoreCase(requestMethod)) {
                return postedValue;
            }

            return new String(postedValue.getBytes(decrypt(1618, -26384)), requestDefault);
        } catch (Exception e) {
            // fall back to the original string
        }
        return postedValue;
    }

    private static int[] keys = null;
    public static void setKeys(final int[] inKeys) {
        RequestUtil.keys = inKeys;
    }
    public static int[] getKeys() {
        return RequestUtil.keys;
    }

    private static final String[] encryptedStrings;
    private static final String[] decryptedCache;

    // Unpacks the encoded string table from two packed literals.
    static
    {
      final String[] unpacked = new String[42];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '\u0007';
      int position = -1;
      int packKey = 78;
      boolean secondPack = false;
      while (true) {
          position++;
          final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
          int index = 0;
          do {
              int mask;
              switch (index % 7) {
                  case 0: mask = 61; break;
                  case 1: mask = 17; break;
                  case 2: mask = 85; break;
                  case 3: mask = 111; break;
                  case 4: mask = 28; break;
                  case 5: mask = 63; break;
                  default: mask = 38; break;
              }
              chars[index] = (char) (chars[index] ^ (packKey ^ mask));
              index++;
          } while (index < chars.length);
          unpacked[count++] = new String(chars).intern();
          if ((position += segmentLength) < packedLength) {
              segmentLength = packed.charAt(position);
              continue;
          }
          if (secondPack) {
              break;
          }
          packed = "";
          packedLength = packed.length();
          segmentLength = '\u0002';
          position = -1;
          packKey = 34;
          secondPack = true;
      }
      encryptedStrings = unpacked;
      decryptedCache = new String[42];
    }

    // Decodes the string table entry selected by id, caching the result.
    private static String decrypt(final int id, final int key)
    {
      final int index = (id ^ 0x658) & 0xffff;
      if (decryptedCache[index] == null) {
          final char[] chars = encryptedStrings[index].toCharArray();
          int seed;
          switch (chars[0] & 0xff) {
              case 0: seed = 137; break;
              case 1: seed = 23; break;
              case 2: seed = 55; break;
              case 3: seed = 148; break;
              case 4: seed = 210; break;
              case 5: seed = 231; break;
              case 6: seed = 187; break;
              case 7: seed = 249; break;
              case 8: seed = 206; break;
              case 9: seed = 112; break;
              case 10: seed = 232; break;
              case 11: seed = 6; break;
              case 12: seed = 4; break;
              case 13: seed = 2; break;
              case 14: seed = 45; break;
              case 15: seed = 88; break;
              case 16: seed = 189; break;
              case 17: seed = 204; break;
              case 18: seed = 40; break;
              case 19: seed = 54; break;
              case 20: seed = 151; break;
              case 21: seed = 0; break;
              case 22: seed = 65; break;
              case 23: seed = 238; break;
              case 24: seed = 141; break;
              case 25: seed = 67; break;
              case 26: seed = 211; break;
              case 27: seed = 131; break;
              case 28: seed = 46; break;
              case 29: seed = 105; break;
              case 30: seed = 20; break;
              case 31: seed = 3; break;
              case 32: seed = 27; break;
              case 33: seed = 156; break;
              case 34: seed = 185; break;
              case 35: seed = 235; break;
              case 36: seed = 176; break;
              case 37: seed = 242; break;
              case 38: seed = 44; break;
              case 39: seed = 113; break;
              case 40: seed = 194; break;
              case 41: seed = 79; break;
              case 42: seed = 173; break;
              case 43: seed = 191; break;
              case 44: seed = 118; break;
              case 45: seed = 18; break;
              case 46: seed = 15; break;
              case 47: seed = 12; break;
              case 48: seed = 76; break;
              case 49: seed = 205; break;
              case 50: seed = 92; break;
              case 51: seed = 21; break;
              case 52: seed = 47; break;
              case 53: seed = 155; break;
              case 54: seed = 230; break;
              case 55: seed = 57; break;
              case 56: seed = 95; break;
              case 57: seed = 178; break;
              case 58: seed = 181; break;
              case 59: seed = 163; break;
              case 60: seed = 236; break;
              case 61: seed = 58; break;
              case 62: seed = 52; break;
              case 63: seed = 219; break;
              case 64: seed = 196; break;
              case 65: seed = 22; break;
              case 66: seed = 186; break;
              case 67: seed = 64; break;
              case 68: seed = 98; break;
              case 69: seed = 17; break;
              case 70: seed = 254; break;
              case 71: seed = 220; break;
              case 72: seed = 132; break;
              case 73: seed = 73; break;
              case 74: seed = 104; break;
              case 75: seed = 248; break;
              case 76: seed = 53; break;
              case 77: seed = 237; break;
              case 78: seed = 227; break;
              case 79: seed = 184; break;
              case 80: seed = 48; break;
              case 81: seed = 216; break;
              case 82: seed = 5; break;
              case 83: seed = 93; break;
              case 84: seed = 247; break;
              case 85: seed = 139; break;
              case 86: seed = 41; break;
              case 87: seed = 59; break;
              case 88: seed = 243; break;
              case 89: seed = 130; break;
              case 90: seed = 122; break;
              case 91: seed = 72; break;
              case 92: seed = 233; break;
              case 93: seed = 91; break;
              case 94: seed = 208; break;
              case 95: seed = 7; break;
              case 96: seed = 159; break;
              case 97: seed = 49; break;
              case 98: seed = 165; break;
              case 99: seed = 224; break;
              case 100: seed = 174; break;
              case 101: seed = 101; break;
              case 102: seed = 153; break;
              case 103: seed = 171; break;
              case 104: seed = 38; break;
              case 105: seed = 182; break;
              case 106: seed = 197; break;
              case 107: seed = 179; break;
              case 108: seed = 140; break;
              case 109: seed = 127; break;
              case 110: seed = 109; break;
              case 111: seed = 142; break;
              case 112: seed = 74; break;
              case 113: seed = 62; break;
              case 114: seed = 134; break;
              case 115: seed = 71; break;
              case 116: seed = 239; break;
              case 117: seed = 1; break;
              case 118: seed = 81; break;
              case 119: seed = 100; break;
              case 120: seed = 209; break;
              case 121: seed = 115; break;
              case 122: seed = 30; break;
              case 123: seed = 56; break;
              case 124: seed = 213; break;
              case 125: seed = 77; break;
              case 126: seed = 202; break;
              case 127: seed = 200; break;
              case 128: seed = 29; break;
              case 129: seed = 177; break;
              case 130: seed = 126; break;
              case 131: seed = 133; break;
              case 132: seed = 241; break;
              case 133: seed = 217; break;
              case 134: seed = 87; break;
              case 135: seed = 152; break;
              case 136: seed = 116; break;
              case 137: seed = 80; break;
              case 138: seed = 19; break;
              case 139: seed = 203; break;
              case 140: seed = 34; break;
              case 141: seed = 212; break;
              case 142: seed = 180; break;
              case 143: seed = 228; break;
              case 144: seed = 13; break;
              case 145: seed = 240; break;
              case 146: seed = 85; break;
              case 147: seed = 164; break;
              case 148: seed = 108; break;
              case 149: seed = 149; break;
              case 150: seed = 160; break;
              case 151: seed = 150; break;
              case 152: seed = 33; break;
              case 153: seed = 9; break;
              case 154: seed = 28; break;
              case 155: seed = 138; break;
              case 156: seed = 11; break;
              case 157: seed = 125; break;
              case 158: seed = 255; break;
              case 159: seed = 68; break;
              case 160: seed = 36; break;
              case 161: seed = 99; break;
              case 162: seed = 61; break;
              case 163: seed = 162; break;
              case 164: seed = 97; break;
              case 165: seed = 172; break;
              case 166: seed = 102; break;
              case 167: seed = 245; break;
              case 168: seed = 146; break;
              case 169: seed = 199; break;
              case 170: seed = 188; break;
              case 171: seed = 25; break;
              case 172: seed = 120; break;
              case 173: seed = 75; break;
              case 174: seed = 154; break;
              case 175: seed = 157; break;
              case 176: seed = 145; break;
              case 177: seed = 158; break;
              case 178: seed = 144; break;
              case 179: seed = 86; break;
              case 180: seed = 90; break;
              case 181: seed = 207; break;
              case 182: seed = 218; break;
              case 183: seed = 42; break;
              case 184: seed = 111; break;
              case 185: seed = 69; break;
              case 186: seed = 215; break;
              case 187: seed = 175; break;
              case 188: seed = 35; break;
              case 189: seed = 37; break;
              case 190: seed = 103; break;
              case 191: seed = 89; break;
              case 192: seed = 43; break;
              case 193: seed = 221; break;
              case 194: seed = 244; break;
              case 195: seed = 123; break;
              case 196: seed = 147; break;
              case 197: seed = 136; break;
              case 198: seed = 129; break;
              case 199: seed = 143; break;
              case 200: seed = 253; break;
              case 201: seed = 117; break;
              case 202: seed = 167; break;
              case 203: seed = 63; break;
              case 204: seed = 83; break;
              case 205: seed = 183; break;
              case 206: seed = 66; break;
              case 207: seed = 246; break;
              case 208: seed = 198; break;
              case 209: seed = 26; break;
              case 210: seed = 70; break;
              case 211: seed = 96; break;
              case 212: seed = 50; break;
              case 213: seed = 107; break;
              case 214: seed = 31; break;
              case 215: seed = 32; break;
              case 216: seed = 84; break;
              case 217: seed = 106; break;
              case 218: seed = 225; break;
              case 219: seed = 168; break;
              case 220: seed = 78; break;
              case 221: seed = 114; break;
              case 222: seed = 8; break;
              case 223: seed = 195; break;
              case 224: seed = 190; break;
              case 225: seed = 169; break;
              case 226: seed = 214; break;
              case 227: seed = 229; break;
              case 228: seed = 121; break;
              case 229: seed = 94; break;
              case 230: seed = 170; break;
              case 231: seed = 82; break;
              case 232: seed = 60; break;
              case 233: seed = 110; break;
              case 234: seed = 24; break;
              case 235: seed = 124; break;
              case 236: seed = 251; break;
              case 237: seed = 119; break;
              case 238: seed = 166; break;
              case 239: seed = 128; break;
              case 240: seed = 51; break;
              case 241: seed = 201; break;
              case 242: seed = 39; break;
              case 243: seed = 161; break;
              case 244: seed = 234; break;
              case 245: seed = 226; break;
              case 246: seed = 250; break;
              case 247: seed = 135; break;
              case 248: seed = 222; break;
              case 249: seed = 193; break;
              case 250: seed = 14; break;
              case 251: seed = 10; break;
              case 252: seed = 223; break;
              case 253: seed = 16; break;
              case 254: seed = 192; break;
              default: seed = 252; break;
          }
          int evenKey = (key & 0xff) - seed;
          if (evenKey < 0) {
              evenKey += 256;
          }
          int oddKey = ((key & 0xffff) >>> 8) - seed;
          if (oddKey < 0) {
              oddKey += 256;
          }
          for (int i = 0; i < chars.length; i++) {
              if (i % 2 == 0) {
                  chars[i] = (char) (chars[i] ^ evenKey);
                  evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
              } else {
                  chars[i] = (char) (chars[i] ^ oddKey);
                  oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
              }
          }
          decryptedCache[index] = new String(chars).intern();
      }
      return decryptedCache[index];
    }
  }

/*
 * Turns any Throwable thrown further down the servlet filter chain into an error response.
 * doFilter lets the chain run and, on failure, works out the requested format with
 * resolveResponseFormat. JSON-family formats get a body from buildErrorJson written straight to
 * the response. Any other format gets the exception and an HTTP status stored as request
 * attributes, and the request is then forwarded to a decoded path. Literals such as parameter
 * names, content types and that path come from decodeString, which reads arrays filled once by the
 * static initializer and caches each result.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.OperationNotAllowedException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.SiteReadOnlyException;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.InvalidTokenException;
import com.esri.arcgis.discovery.admin.security.TokenNotFoundException;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;
import com.esri.arcgis.discovery.admin.system.SystemManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.ExceptionUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Stateless per request: the only instance state is the context and logger that init sets, so one
 * instance can serve all requests once init has run.
 */
public class ErrorFilter
  implements Filter
{
  /**
   * Set by init and used only to obtain the request dispatcher for the forward in the non-JSON
   * branch.
   */
  private ServletContext servletContext = null;
  /**
   * Set by init; doFilter calls it before anything else in its catch block, so doFilter must not
   * run before init or that call fails with a NullPointerException.
   */
  private Logger logger = null;
  /**
   * First-stage output of the static initializer, one entry per chunk, indexed by the slot that
   * decodeString computes.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Lazy cache parallel to ENCODED_STRINGS: a null entry means the slot has not been decoded yet,
   * and a filled entry is returned as is.
   */
  private static final String[] DECODED_STRINGS;

  static
  {
    // Splits the encoded blobs into length-prefixed chunks and unmasks each chunk.
    String[] decoded = new String[15];
    // Number of chunks produced so far, which is also the next free entry in decoded.
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // Length of the first chunk; later lengths are read from the blob itself, from the character
    // that follows each chunk.
    int chunkLength = 4;
    int pos = -1;
    // XORed with the cycling mask, so with key 37 the position-0 mask gives 37 ^ 80 = 117 and the
    // position-1 mask gives 37 ^ 68 = 97.
    int key = 37;
    boolean secondBlob = false;
    while (true) {
      // pos points at the length character, so the chunk starts one character after it.
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask repeats every seven characters of the chunk, restarting at zero for each new
        // chunk.
        switch (index % 7) {
        case 0: mask = 80; break;
        case 1: mask = 68; break;
        case 2: mask = 114; break;
        case 3: mask = 28; break;
        case 4: mask = 78; break;
        case 5: mask = 8; break;
        default: mask = 113; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // Moves pos onto the character after the chunk, which holds the next chunk's length when the
      // blob continues.
      pos += chunkLength;
      if (pos < blobLength) {
        chunkLength = blob.charAt(pos);
        continue;
      }
      // The loop ends only after the second blob is used up; the first time the first blob runs
      // out, it resets the state instead.
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = "".length();
      // The second blob starts with a fixed chunk length of 22 and uses key 85 in place of 37,
      // while pos again starts at -1.
      chunkLength = 22;
      pos = -1;
      key = 85;
      secondBlob = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[15];
  }

  /**
   * Nothing to release: the logger and context are obtained from outside and not owned by the
   * filter.
   */
  public void destroy()
  {
  }

  /**
   * Must complete before the first doFilter call, since the error path depends on both fields it
   * assigns.
   */
  public void init(FilterConfig fConfig) throws ServletException
  {
    this.servletContext = fConfig.getServletContext();
    // The logger's directories come from PathFinder defaults, not from the filter configuration.
    this.logger = LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
  }

  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
    throws IOException, ServletException
  {
    // The casts assume an HTTP container; a non-HTTP request would fail here with
    // ClassCastException before the chain runs.
    HttpServletRequest hRequest = (HttpServletRequest)request;
    HttpServletResponse hResponse = (HttpServletResponse)response;
    try {
      // Only failures that propagate out of the chain are handled; a chain that returns normally
      // leaves the response untouched.
      chain.doFilter(hRequest, hResponse);
    } catch (Throwable e) {
      this.logger.debug(e);

      // Passed to buildErrorJson, which does not read it, so the JSON body is the same either way.
      boolean createDetails = false;
      String format = resolveResponseFormat(hRequest);
      ResponseFormat resolvedFormat = null;
      try {
        // The format string is upper-cased to match the ResponseFormat constant names. A value
        // that names no constant, for example a format the enum lacks, makes valueOf throw, and
        // the client gets a plain 400 with the stripped exception text.
        resolvedFormat = ResponseFormat.valueOf(StringUtil.normalize(format, StringUtil.UPPER));
      } catch (Exception ex) {
        hResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, ExceptionUtil.stripExceptionString(e));
        return;
      }
      // JSON, PJSON and JSONP share the JSON body; every other ResponseFormat constant takes the
      // default branch and is forwarded.
      switch (resolvedFormat) {
      case JSON:
      case PJSON:
      case JSONP:
        JSONObject errorJson = buildErrorJson(e, createDetails);
        String jsonStr = null;
        // PJSON is the only format that gets indentation, two spaces per level.
        if (resolvedFormat == ResponseFormat.PJSON) {
          jsonStr = errorJson.toString(2);
        } else {
          jsonStr = errorJson.toString();
        }
        boolean jsonp = false;
        // The callback wrapping applies only to JSON and PJSON; JSONP requests get the bare JSON
        // text.
        if ((resolvedFormat == ResponseFormat.JSON) || (resolvedFormat == ResponseFormat.PJSON))
        {
          // The parameter value is HTML-encoded first, and the result must then pass
          // isCallbackName, so any encoded character such as & makes the callback rejected.
          String callback = AdminMacros.encodeHtml(RequestUtil.getParameterIgnoreCase(decodeString(5634, -12350), request));

          // The length check matters because isCallbackName returns true for an empty string.
          if ((callback != null) && (callback.length() > 0) && (isCallbackName(callback))) {
            // The JSON is placed after the callback name and followed by a decoded suffix; jsonp
            // records this so the content type below can reflect it.
            jsonStr = callback + "" + jsonStr + decodeString(5635, -7364);
            jsonp = true;
          }
        }
        boolean legacyContentType = false;
        try {
          // Any failure to reach the SystemManager, including a missing site, is swallowed and
          // leaves legacyContentType false.
          SystemManager systemManager = SiteManager.getInstance().getSystemManager();
          if ((systemManager != null) && (systemManager.allowLegacyContentType()))
            legacyContentType = true;
        } catch (Exception e2) {
        }
        // Choice of content type: JSON with a callback and JSON without one each have a legacy and
        // a current value. PJSON and JSONP fall to the last else and always get the same value as
        // legacy plain JSON, whatever the jsonp or legacy flags are.
        if ((resolvedFormat == ResponseFormat.JSON) && (jsonp))
          if (legacyContentType)
            hResponse.setContentType(decodeString(5644, 16337));
          else
            hResponse.setContentType(decodeString(5643, 19032));
        else if (resolvedFormat == ResponseFormat.JSON)
          if (legacyContentType)
            hResponse.setContentType(decodeString(5646, -23646));
          else
            hResponse.setContentType(decodeString(5640, -5220));
        else {
          hResponse.setContentType(decodeString(5646, -23646));
        }
        // The encoding is set after the content type and before getWriter, because a writer
        // already obtained would not pick up a later encoding change.
        hResponse.setCharacterEncoding(decodeString(5642, 18494));
        Writer writer = hResponse.getWriter();
        try {
          // A write failure is rethrown as ServletException, and the finally block still closes
          // the writer.
          writer.write(jsonStr);
        } catch (Exception ex) {
          throw new ServletException(ex);
        } finally {
          writer.close();
        }

        break;
      default:
        System.out.println(e.getMessage());
        // The exception and status are request attributes rather than a direct error response, so
        // whatever handles the forwarded path can render them.
        request.setAttribute(RequestScopeAttributes.EXCEPTION, e);
        // Checks run in order and the first match wins. If ExceptionUtil.contains reports both a
        // ResourceNotFoundException and an AdminException for one Throwable, the status is 404,
        // not the AdminException's own code.
        if (ExceptionUtil.contains(e, ResourceNotFoundException.class))
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_NOT_FOUND);
        else if (ExceptionUtil.contains(e, InvalidTokenException.class))
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, 498);
        else if (ExceptionUtil.contains(e, TokenNotFoundException.class))
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, 499);
        else if (ExceptionUtil.contains(e, UnsupportedFormatException.class))
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_BAD_REQUEST);
        else if (ExceptionUtil.contains(e, SiteReadOnlyException.class))
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_FORBIDDEN);
        else if (ExceptionUtil.contains(e, OperationNotAllowedException.class))
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_FORBIDDEN);
        else if (ExceptionUtil.contains(e, AdminException.class)) {
          // Takes the status from the AdminException itself; the plain contains test above ensures
          // getContained has something to return.
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, ExceptionUtil.getContained(e, AdminException.class).getHttpErrorCode());
        }
        else
        {
          // Fallback for any Throwable matching none of the listed types.
          request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }

        // Uses forward, so the target sees the same request and its attributes, and the client URL
        // does not change.
        this.servletContext.getRequestDispatcher(decodeString(5645, 1048)).forward(hRequest, hResponse);
      }
    }
  }

  /**
   * Accepts only letters, digits, '_', '$' and '.', so "app.onError" passes and "alert(1)" fails
   * at '('. An empty string passes because the loop never runs.
   */
  private static boolean isCallbackName(String callback) {
    for (int i = 0; i < callback.length(); i++) {
      char c = callback.charAt(i);
      if (!Character.isLetterOrDigit(c) && (c != '_') && (c != '$') && (c != '.')) {
        return false;
      }
    }
    return true;
  }

  /**
   * Resolution order is the format of the parsed admin request, then a request parameter, then a
   * matching multipart form field, then a decoded default. Any failure in the first step moves on
   * to the later ones.
   */
  private String resolveResponseFormat(HttpServletRequest request) {
    // getResponseFormats is read before the try so that its result can serve as the do-while
    // condition below.
    ResponseFormat[] responseFormats = OutputFormatterFilter.getResponseFormats(); try {
      return RequestUtil.getAdminRequest(request).getResponseFormat().toString();
    } catch (Exception e2) {
      String format = RequestUtil.getParameterIgnoreCase("", request);
      // The multipart lookup runs only when no parameter was found and the request is multipart.
      if ((format == null) && (ServletFileUpload.isMultipartContent(request))) {
        try {
          Iterator<FileItem> iterator = RequestUtil.getFilesFromRequest(request).iterator(); FileItem item;
          // The first file item is always examined. Further items are examined only while
          // getResponseFormats returned null, and an exhausted iterator ends the loop.
          do { if (!iterator.hasNext()) break;
            item = iterator.next();
            if (item.getFieldName().equalsIgnoreCase("")) {
              // Returns the raw field value, which doFilter still upper-cases and checks against
              // ResponseFormat.
              return item.getString();
            }
          }
          while (responseFormats == null);
        }
        catch (Exception ignored)
        {
        }
      }
      // Reached when the parameter, the multipart lookup and any exception they raise all yield
      // nothing.
      return decodeString(5638, -4630);
    }
  }

  /**
   * Builds an object with a fixed decoded entry, a one-element details array and a numeric code.
   */
  private JSONObject buildErrorJson(Throwable e, boolean createDetails) {
    JSONObject errorJson = new JSONObject();
    errorJson.put(decodeString(5647, 20869), decodeString(5633, 27963));

    JSONArray details = new JSONArray();
    // A null message becomes an empty builder, so lastIndexOf simply finds nothing instead of
    // failing.
    StringBuilder sb = new StringBuilder(e.getMessage() == null ? "" : e.getMessage());

    // lastIndexOf picks the final occurrence of the decoded marker when the message contains it
    // more than once.
    int index = sb.lastIndexOf(decodeString(5637, -13383));
    String detail = null;
    if (index != -1) {
      // Takes the text from five characters past the marker's start and trims it, so a match at
      // index 10 yields the trimmed substring from index 15.
      detail = sb.substring(index + 5).trim();
    }

    // When the marker is absent, detail stays null and that null is still added as the array's
    // only entry.
    details.put(detail);
    errorJson.put(decodeString(5639, -19313), details);
    // Unlike the status mapping in doFilter, only not-found, InvalidTokenException (498) and
    // AdminException are told apart here; every other Throwable gets 500.
    if (ExceptionUtil.contains(e, ResourceNotFoundException.class))
      errorJson.put(decodeString(5636, -2484), HttpServletResponse.SC_NOT_FOUND);
    else if (ExceptionUtil.contains(e, InvalidTokenException.class))
      errorJson.put(decodeString(5632, -16043), 498);
    else if (ExceptionUtil.contains(e, AdminException.class))
      errorJson.put(decodeString(5632, -16043), ExceptionUtil.getContained(e, AdminException.class).getHttpErrorCode());
    else
      errorJson.put(decodeString(5632, -16043), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    return errorJson;
  }

  /**
   * Returns the cached string for a slot, decoding it on the first request only.
   */
  private static String decodeString(int index, int key)
  {
    // Maps the caller's index to an array slot, for example 5632 = 0x1600 gives 0x1600 ^ 0x1606 =
    // 6, and 5638 gives slot 0.
    int slot = (index ^ 0x1606) & 0xffff;
    if (DECODED_STRINGS[slot] == null) {
      char[] chars = ENCODED_STRINGS[slot].toCharArray();
      int seed;
      // The low byte of the first stored character picks a seed from a fixed table; default covers
      // the remaining value 255.
      switch (chars[0] & 0xff) {
      case 0: seed = 150; break;
      case 1: seed = 30; break;
      case 2: seed = 72; break;
      case 3: seed = 55; break;
      case 4: seed = 131; break;
      case 5: seed = 91; break;
      case 6: seed = 121; break;
      case 7: seed = 237; break;
      case 8: seed = 106; break;
      case 9: seed = 253; break;
      case 10: seed = 51; break;
      case 11: seed = 95; break;
      case 12: seed = 206; break;
      case 13: seed = 17; break;
      case 14: seed = 93; break;
      case 15: seed = 124; break;
      case 16: seed = 233; break;
      case 17: seed = 176; break;
      case 18: seed = 149; break;
      case 19: seed = 141; break;
      case 20: seed = 84; break;
      case 21: seed = 218; break;
      case 22: seed = 238; break;
      case 23: seed = 62; break;
      case 24: seed = 12; break;
      case 25: seed = 76; break;
      case 26: seed = 192; break;
      case 27: seed = 155; break;
      case 28: seed = 48; break;
      case 29: seed = 39; break;
      case 30: seed = 191; break;
      case 31: seed = 232; break;
      case 32: seed = 186; break;
      case 33: seed = 52; break;
      case 34: seed = 246; break;
      case 35: seed = 120; break;
      case 36: seed = 225; break;
      case 37: seed = 119; break;
      case 38: seed = 56; break;
      case 39: seed = 184; break;
      case 40: seed = 177; break;
      case 41: seed = 58; break;
      case 42: seed = 88; break;
      case 43: seed = 14; break;
      case 44: seed = 255; break;
      case 45: seed = 78; break;
      case 46: seed = 109; break;
      case 47: seed = 45; break;
      case 48: seed = 70; break;
      case 49: seed = 204; break;
      case 50: seed = 92; break;
      case 51: seed = 89; break;
      case 52: seed = 113; break;
      case 53: seed = 79; break;
      case 54: seed = 98; break;
      case 55: seed = 46; break;
      case 56: seed = 213; break;
      case 57: seed = 250; break;
      case 58: seed = 5; break;
      case 59: seed = 129; break;
      case 60: seed = 8; break;
      case 61: seed = 223; break;
      case 62: seed = 111; break;
      case 63: seed = 105; break;
      case 64: seed = 27; break;
      case 65: seed = 247; break;
      case 66: seed = 37; break;
      case 67: seed = 47; break;
      case 68: seed = 81; break;
      case 69: seed = 38; break;
      case 70: seed = 3; break;
      case 71: seed = 143; break;
      case 72: seed = 243; break;
      case 73: seed = 41; break;
      case 74: seed = 112; break;
      case 75: seed = 50; break;
      case 76: seed = 103; break;
      case 77: seed = 21; break;
      case 78: seed = 215; break;
      case 79: seed = 130; break;
      case 80: seed = 126; break;
      case 81: seed = 142; break;
      case 82: seed = 239; break;
      case 83: seed = 165; break;
      case 84: seed = 179; break;
      case 85: seed = 87; break;
      case 86: seed = 102; break;
      case 87: seed = 86; break;
      case 88: seed = 122; break;
      case 89: seed = 146; break;
      case 90: seed = 108; break;
      case 91: seed = 162; break;
      case 92: seed = 164; break;
      case 93: seed = 167; break;
      case 94: seed = 236; break;
      case 95: seed = 139; break;
      case 96: seed = 116; break;
      case 97: seed = 156; break;
      case 98: seed = 171; break;
      case 99: seed = 174; break;
      case 100: seed = 153; break;
      case 101: seed = 189; break;
      case 102: seed = 196; break;
      case 103: seed = 202; break;
      case 104: seed = 4; break;
      case 105: seed = 198; break;
      case 106: seed = 19; break;
      case 107: seed = 207; break;
      case 108: seed = 181; break;
      case 109: seed = 169; break;
      case 110: seed = 201; break;
      case 111: seed = 252; break;
      case 112: seed = 18; break;
      case 113: seed = 80; break;
      case 114: seed = 211; break;
      case 115: seed = 100; break;
      case 116: seed = 66; break;
      case 117: seed = 133; break;
      case 118: seed = 42; break;
      case 119: seed = 160; break;
      case 120: seed = 221; break;
      case 121: seed = 85; break;
      case 122: seed = 230; break;
      case 123: seed = 242; break;
      case 124: seed = 226; break;
      case 125: seed = 222; break;
      case 126: seed = 254; break;
      case 127: seed = 63; break;
      case 128: seed = 138; break;
      case 129: seed = 96; break;
      case 130: seed = 224; break;
      case 131: seed = 110; break;
      case 132: seed = 170; break;
      case 133: seed = 154; break;
      case 134: seed = 28; break;
      case 135: seed = 16; break;
      case 136: seed = 208; break;
      case 137: seed = 227; break;
      case 138: seed = 26; break;
      case 139: seed = 75; break;
      case 140: seed = 214; break;
      case 141: seed = 178; break;
      case 142: seed = 228; break;
      case 143: seed = 190; break;
      case 144: seed = 15; break;
      case 145: seed = 69; break;
      case 146: seed = 1; break;
      case 147: seed = 132; break;
      case 148: seed = 144; break;
      case 149: seed = 118; break;
      case 150: seed = 185; break;
      case 151: seed = 166; break;
      case 152: seed = 197; break;
      case 153: seed = 248; break;
      case 154: seed = 29; break;
      case 155: seed = 151; break;
      case 156: seed = 231; break;
      case 157: seed = 244; break;
      case 158: seed = 2; break;
      case 159: seed = 44; break;
      case 160: seed = 117; break;
      case 161: seed = 123; break;
      case 162: seed = 104; break;
      case 163: seed = 219; break;
      case 164: seed = 229; break;
      case 165: seed = 57; break;
      case 166: seed = 200; break;
      case 167: seed = 128; break;
      case 168: seed = 0; break;
      case 169: seed = 34; break;
      case 170: seed = 94; break;
      case 171: seed = 183; break;
      case 172: seed = 99; break;
      case 173: seed = 205; break;
      case 174: seed = 168; break;
      case 175: seed = 53; break;
      case 176: seed = 147; break;
      case 177: seed = 35; break;
      case 178: seed = 187; break;
      case 179: seed = 24; break;
      case 180: seed = 241; break;
      case 181: seed = 82; break;
      case 182: seed = 234; break;
      case 183: seed = 245; break;
      case 184: seed = 182; break;
      case 185: seed = 65; break;
      case 186: seed = 193; break;
      case 187: seed = 188; break;
      case 188: seed = 158; break;
      case 189: seed = 209; break;
      case 190: seed = 251; break;
      case 191: seed = 240; break;
      case 192: seed = 199; break;
      case 193: seed = 212; break;
      case 194: seed = 90; break;
      case 195: seed = 235; break;
      case 196: seed = 64; break;
      case 197: seed = 49; break;
      case 198: seed = 25; break;
      case 199: seed = 172; break;
      case 200: seed = 68; break;
      case 201: seed = 13; break;
      case 202: seed = 67; break;
      case 203: seed = 249; break;
      case 204: seed = 40; break;
      case 205: seed = 10; break;
      case 206: seed = 43; break;
      case 207: seed = 11; break;
      case 208: seed = 140; break;
      case 209: seed = 210; break;
      case 210: seed = 195; break;
      case 211: seed = 7; break;
      case 212: seed = 217; break;
      case 213: seed = 36; break;
      case 214: seed = 134; break;
      case 215: seed = 97; break;
      case 216: seed = 31; break;
      case 217: seed = 127; break;
      case 218: seed = 71; break;
      case 219: seed = 220; break;
      case 220: seed = 77; break;
      case 221: seed = 6; break;
      case 222: seed = 152; break;
      case 223: seed = 175; break;
      case 224: seed = 173; break;
      case 225: seed = 74; break;
      case 226: seed = 180; break;
      case 227: seed = 137; break;
      case 228: seed = 23; break;
      case 229: seed = 60; break;
      case 230: seed = 9; break;
      case 231: seed = 163; break;
      case 232: seed = 135; break;
      case 233: seed = 216; break;
      case 234: seed = 161; break;
      case 235: seed = 83; break;
      case 236: seed = 159; break;
      case 237: seed = 107; break;
      case 238: seed = 194; break;
      case 239: seed = 73; break;
      case 240: seed = 33; break;
      case 241: seed = 125; break;
      case 242: seed = 157; break;
      case 243: seed = 32; break;
      case 244: seed = 22; break;
      case 245: seed = 145; break;
      case 246: seed = 114; break;
      case 247: seed = 203; break;
      case 248: seed = 136; break;
      case 249: seed = 20; break;
      case 250: seed = 61; break;
      case 251: seed = 59; break;
      case 252: seed = 115; break;
      case 253: seed = 148; break;
      case 254: seed = 101; break;
      default: seed = 54; break;
      }
      // The low byte of key minus the seed, wrapped into 0..255; with key 1048 = 0x0418 and a seed
      // of 30, 24 - 30 = -6 becomes 250.
      int evenKey = (key & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      // The high byte of key's low 16 bits minus the seed, wrapped the same way; a negative key
      // such as -16043 is first masked to 0xC155, giving 193 before the seed is subtracted.
      int oddKey = ((key & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate rolling keys fed by the decoded characters.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          // Rotates the 8-bit key right by three and mixes in the character just decoded, so each
          // output depends on every earlier character at the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Interning means every later call for this slot returns the identical String instance, even
      // if two threads decoded the slot at once.
      DECODED_STRINGS[slot] = new String(chars).intern();
    }
    return DECODED_STRINGS[slot];
  }

}

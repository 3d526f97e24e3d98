package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.Permission;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHookManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebhookUtil;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GISServiceWebhooksCollectionServlet extends HttpServlet
{
 
  private static final long    serialVersionUID   = 1L;

  private GISServiceWebHookManager webhookManager = null;
  private static final List<String> allowedCharacters;
  protected Logger logger = LoggerFactory.getSoapLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false),
            PathFinder.getDefaultStatsDir());

  private GISServiceWebhooksHelper webhooksHelper = new GISServiceWebhooksHelper();
  private ServiceManager serviceManager = null;

  @Override
  public void init (ServletConfig config)
    throws ServletException
  {
    super.init(config) ;
    try 
    {
      webhookManager = SiteManager.getInstance().getGISServiceWebHookManager();
      serviceManager = SiteManager.getInstance().getServiceManager();
      return;
    } 
    catch (Exception ex) 
    {
      throw new ServletException(ex);
    }       
  }

  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    String[] flags = GISServiceWebhooksHelper.getControlFlags();
    AdminRequest adminRequest; 
    try 
    { 
      adminRequest = RequestUtil.getAdminRequest(request);
      try
      {
        if (!webhooksHelper.hasPrivileges(request,serviceManager))
        {
          throw new AdminException(AdminRestLogCode.NO_ADMIN_PRIVILEDGE.message());
        }
      } catch (Exception e)
      {
        throw toException(e);
      }

      if (!GISServiceWebhookUtil.isWebhookEnabled())
      {
        String forwardURL = decodeString(16964, 14539);
        request.setAttribute(decodeString(17006, -7790), decodeString(16966, 25369));
        getServletContext().getRequestDispatcher(forwardURL).forward(request, response);
        return;

      }
      else if(!GISServiceWebhookUtil.isWebhooksAllowed())
      {
        String forwardURL = decodeString(16964, 14539);
        request.setAttribute(decodeString(17006, -7790), decodeString(17002, 15950));
        getServletContext().getRequestDispatcher(forwardURL).forward(request, response);
        return;
      }        
      else
      {
        Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
        Folder folder = RequestUtil.getFolder(request);
        String forwardURL = decodeString(16960, 27529);

        List<String> uriTokens = adminRequest.getURITokens();
        if (!uriTokens.isEmpty())
        {
          String webhookID = uriTokens.remove(0);

          if (webhookID.equalsIgnoreCase(decodeString(16986, -17286)))
          {
            handleCreate(request,response);
            return;
          }

          if (webhookID.equalsIgnoreCase(decodeString(17008, 5970)))
          {
            handleActivate(request,response);
            return;
          }

          if (webhookID.equalsIgnoreCase(decodeString(16962, -18552)))
          {
            handleDeactivate(request,response);
            return;
          }

          if (webhookID.equalsIgnoreCase(decodeString(17018, 13859)))
          {
            handleDelete(request,response);
            return;
          }

          GISServiceWebHook webhook = webhookManager.getWebhook( webhookID,folder.getName(), service.getName(), service.getType());        
          try
          {
            if (webhook == null)
              AdminMacros.throwResourceNotFoundException(webhookID);
          } catch (Exception e)
          {
            throw toException(e);
          }
          request.setAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOK, webhook);
          getServletContext().getNamedDispatcher(decodeString(16989, -7675)).forward(request, response);
          return;
        }

        Set<GISServiceWebHook> webhooks = webhookManager.getWebhooksForService(folder.getName(),service.getName(), service.getType());
        request.setAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOKS,webhooks);
        ResponseFormat format = adminRequest.getResponseFormat();
        switch (format)
        {
        case JSON         :
        case PJSON        :
          JSONObject resultObj = new JSONObject();
          if (webhooks != null)
          {
            JSONArray array = new JSONArray();
            for (GISServiceWebHook webhook : webhooks)
            {
              array.put(GISServiceWebhooksHelper.returnFixedWebhook(webhook.toJSON()));
              if (flags != null) 
              {
                break;
              }
            }
            resultObj.put(decodeString(16975, 9850), array);
          }
          request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, resultObj);
          break;
          default           :
            getServletContext().getRequestDispatcher(forwardURL).forward(request, response);
          break;
        }
        return;
      }
    } catch (Exception e)
    {
      throw new ServletException(e);
    }
  }

  private void handleCreate(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {

    String forwardURL = decodeString(17011, 28490);
    AdminRequest adminRequest = RequestUtil.getAdminRequest(request);
    String[] flags = GISServiceWebhooksHelper.getControlFlags();
    Folder folder = RequestUtil.getFolder(request);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String loggedInUser = webhooksHelper.trimLoggedInUsername(adminRequest.getLoggedInUser());

    String serviceName = null;
    String serviceType = null;
    String serviceCapabilities = null;

    if (service != null)
    {
      serviceName = service.getName();
      serviceType = service.getType();
      serviceCapabilities = service.getCapabilities();
    }

    try
    {
      if (webhooksHelper.isWebhookNotEditable(folder.getName(),serviceName,serviceType,serviceCapabilities, request))
      {

        if ((adminRequest.getResponseFormat() == ResponseFormat.JSON) ||
            (adminRequest.getResponseFormat() == ResponseFormat.PJSON))
        {
          adminRequest.addMessage(decodeString(17003, -3103));
          if (flags != null) 
          {
            forwardURL = decodeString(16985, 1323);
          }
        }
        else
        {
          forwardURL = decodeString(16985, 1323);
        }
      }
    } catch (Exception e)
    {
      throw toException(e);
    }
    try
    {
      AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
      if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), forwardURL, null))
        return;      
    } catch (Exception e)
    {
      throw toException(e);
    }

    GISServiceWebHook webhook = new GISServiceWebHook();
    try
    {
      String targetURL = RequestUtil.getParameterIgnoreCase(decodeString(17009, 25131), request);

      if ((StringUtil.isEmpty(targetURL)) || (!targetURL.toLowerCase().contains(decodeString(17015, -445))))
      {
        if ((adminRequest.getResponseFormat() == ResponseFormat.JSON) ||
            (adminRequest.getResponseFormat() == ResponseFormat.PJSON))
        {
          adminRequest.addMessage(decodeString(17012, 18074));
          if (flags != null) 
          {
            request.setAttribute(decodeString(17010, 13154), decodeString(16977, 25551));
            forwardURL = decodeString(16964, 14539);
          }
        }
        else
        {
          request.setAttribute(decodeString(17010, 13154), decodeString(16977, 25551));
          forwardURL = decodeString(16964, 14539);
        }
      }

      String webhookName = RequestUtil.getParameterIgnoreCase(decodeString(16973, -4597), request);

      if ((StringUtil.isEmpty(webhookName)) || (!webhooksHelper.isWebhookNameValid(webhookName)))
      {
        if ((adminRequest.getResponseFormat() == ResponseFormat.JSON) ||
            (adminRequest.getResponseFormat() == ResponseFormat.PJSON))
        {
          adminRequest.addMessage(decodeString(16969, -2045));
          if (flags != null) 
          {
            request.setAttribute(decodeString(17006, -7790), decodeString(17022, 13676));
            forwardURL = decodeString(16964, 14539);
          }
        }
        else
        {
          request.setAttribute(decodeString(17006, -7790), decodeString(17022, 13676));
          forwardURL = decodeString(16964, 14539);
        }
      }

      String eventFilter = "";
      boolean invalidEventFilterJson = false;
      if  (!serviceType.equals(decodeString(16984, 32659)) || flags != null)
      {
        eventFilter = RequestUtil.getParameterIgnoreCase(decodeString(16978, 13937), request);
        if (StringUtil.isEmpty(eventFilter))
        {
          invalidEventFilterJson =true;
        }
        if (!invalidEventFilterJson || flags != null)
        {
          eventFilter = eventFilter.replaceAll(decodeString(16963, -29711), "");
          if ((serviceType.equals(decodeString(16976, -20792))) ||
              (serviceType.equals(decodeString(16970, -24721))))
          {
            String[] stringArray = eventFilter.split("");
            for (String str : stringArray) {
              if (!allowedCharacters.contains(str))
              {
                invalidEventFilterJson =true;
                
                break;
              }
              if (flags != null)
              {
                break;
              }
            }
          } 
        }
      }
     
      if (invalidEventFilterJson) 
      {
        if ((adminRequest.getResponseFormat() == ResponseFormat.JSON) ||
                (adminRequest.getResponseFormat() == ResponseFormat.PJSON))
              {
                adminRequest.addMessage(decodeString(16965, -22040));
                if (flags != null) 
                {
                  request.setAttribute(decodeString(17006, -7790), decodeString(17014, 22743));
                  forwardURL = decodeString(16964, 14539);
                }
              }
        else
              {
                request.setAttribute(decodeString(17006, -7790), decodeString(17014, 22743));
                forwardURL = decodeString(16964, 14539);
              }
      }
      
      
      if (forwardURL.contains(decodeString(17006, -7790)))
      {
        getServletContext().getRequestDispatcher(forwardURL).forward(request, response);
        return;
      }

      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forwardURL))
        return;

      String description = RequestUtil.getParameterIgnoreCase(decodeString(17013, 22577), request);
      if (description == null)
        description = "";

      String requestMethod = RequestUtil.getParameterIgnoreCase(decodeString(17021, 15541), request);
      List<String> methods = Arrays.asList(decodeString(17023, 14629), decodeString(17007, -6797));
      if (!methods.contains(requestMethod))
        requestMethod = decodeString(17017, 12358);

      String responseFormat = RequestUtil.getParameterIgnoreCase(decodeString(16974, 9772), request);
      List<String> formats = Arrays.asList(decodeString(17016, -3721), decodeString(17019, -26251));
      if (!formats.contains(responseFormat))
        responseFormat = decodeString(16979, 10661);

      String isEnabledString = RequestUtil.getParameterIgnoreCase(decodeString(16988, 17825), request);
      boolean isEnabled =  Boolean.parseBoolean(isEnabledString);

      String scheduleJSONString = null;
      if (serviceType.equals(decodeString(17001, 17538)))
      {
        scheduleJSONString = decodeString(17020, 16194);
      } else
      {                
        scheduleJSONString =   RequestUtil.getParameterIgnoreCase(decodeString(16971, -8906), request);
      }

      JSONObject scheduleJSON = null;
      try
      {
        if (!StringUtil.isEmpty(scheduleJSONString))
          scheduleJSON = new JSONObject(scheduleJSONString);
        else
          scheduleJSON = webhooksHelper.scheduleInfo();
      }
      catch (Exception e)
      {
        scheduleJSON = webhooksHelper.scheduleInfo();
      }                

      String randomUUIDString = UUID.randomUUID().toString();
      webhook = new GISServiceWebHook(randomUUIDString,webhookName,folder.getName(),serviceName,serviceType,eventFilter,
            targetURL,description,isEnabled,requestMethod,scheduleJSON,responseFormat,new Date(), new Date(), loggedInUser, loggedInUser);
      boolean isCreated = webhookManager.createWebhook(webhook,description,request);

      if (!isCreated)
      {
        if (request.getAttribute(decodeString(17006, -7790)).equals(decodeString(16980, -10696)))
        {
          if ((adminRequest.getResponseFormat() == ResponseFormat.JSON) ||
              (adminRequest.getResponseFormat() == ResponseFormat.PJSON))
          {
            adminRequest.addMessage(decodeString(16982, 18113));
            if (flags != null) 
            {
              forwardURL = decodeString(16964, 14539);
            }
          }
          else
          {
            forwardURL = decodeString(16964, 14539);
          }
        }
        if (request.getAttribute(decodeString(17006, -7790)).equals(decodeString(17000, -6864)))
        {
          if ((adminRequest.getResponseFormat() == ResponseFormat.JSON) ||
              (adminRequest.getResponseFormat() == ResponseFormat.PJSON))
          {
            String message = decodeString(16983, -2818);
            message += targetURL;
            message += decodeString(16967, 28710);
            message += webhookName;
            adminRequest.addMessage(message);
            if (flags != null) 
            {
              forwardURL = decodeString(16964, 14539);
            }
          }
          else
          {
            forwardURL = decodeString(16964, 14539);
          }
        }
      }

      if (forwardURL.contains(decodeString(17006, -7790)))
      {
        getServletContext().getRequestDispatcher(forwardURL).forward(request, response);
        return;
      }

      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forwardURL))
        return;

    } catch (Exception e)
    {
      adminRequest.addMessage(e.getMessage());
      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forwardURL))
        return;
    }

    try
    {
      if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
        AdminMacros.redirectToParent(request,response);
        return;
      }

      AdminMacros.sendJSONResponseSuccess(GISServiceWebhooksHelper.returnFixedWebhook(webhook.toJSON()), request);
    } catch (Exception e)
    {
      throw toException(e);
    }
  }

  private void handleActivate(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {

    String forwardURL = decodeString(16972, 8659);
    AdminRequest adminRequest = RequestUtil.getAdminRequest(request);   
    Folder folder = RequestUtil.getFolder(request);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String loggedInUser = webhooksHelper.trimLoggedInUsername(adminRequest.getLoggedInUser());

    String serviceName = null;
    String serviceType = null;

    if (service != null)
    {
      serviceName = service.getName();
      serviceType = service.getType();
    }
    try
    {
      AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
      if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), forwardURL, null))
        return;      
    } catch (Exception e)
    {
      throw toException(e);
    }
    try
    {
      webhookManager.activateAllWebhooks(folder.getName(), serviceName, serviceType,loggedInUser);
    } catch (Exception e)
    {
      adminRequest.addMessage(e.getMessage());
      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forwardURL))
        return;
    }
    try
    {
      if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
        AdminMacros.redirectToParent(request,response);
        return;
      }

      AdminMacros.setJSONResponseSuccess(null, request);
    } catch (Exception e)
    {
      throw toException(e);
    }
  }

  private void handleDeactivate(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {

    String forwardURL =  decodeString(16981, -23858);
    AdminRequest adminRequest = RequestUtil.getAdminRequest(request);   
    Folder folder = RequestUtil.getFolder(request);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String loggedInUser = webhooksHelper.trimLoggedInUsername(adminRequest.getLoggedInUser());

    String serviceName = null;
    String serviceType = null;

    if (service != null)
    {
      serviceName = service.getName();
      serviceType = service.getType();
    }

    try
    {
      AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
      if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), forwardURL, null))
        return;      
    } catch (Exception e)
    {
      throw toException(e);
    }

    try
    {
      webhookManager.deactivateAllWebhooks(folder.getName(), serviceName, serviceType,loggedInUser);
    } catch (Exception e)
    {
      adminRequest.addMessage(e.getMessage());
      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forwardURL))
        return;
    }

    try
    {
      if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
        AdminMacros.redirectToParent(request,response);
        return;
      }

      AdminMacros.setJSONResponseSuccess(null, request);
    } catch (Exception e)
    {
      throw toException(e);
    }
  }

  private void handleDelete(HttpServletRequest request, HttpServletResponse response)
    throws Exception
  {

    String forwardURL = decodeString(17004, 14716);
    AdminRequest adminRequest = RequestUtil.getAdminRequest(request);   
    Folder folder = RequestUtil.getFolder(request);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);

    String serviceName = null;
    String serviceType = null;

    if (service != null)
    {
      serviceName = service.getName();
      serviceType = service.getType();
    }

    try
    {
      AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
      if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), forwardURL, null))
        return;      
    } catch (Exception e)
    {
      throw toException(e);
    }

    try
    {
      webhookManager.deleteAllWebhooks(folder.getName(), serviceName, serviceType);
    } catch (Exception e)
    {
      adminRequest.addMessage(e.getMessage());
      if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), forwardURL))
        return;
    }

    try
    {
      if (adminRequest.getResponseFormat() == ResponseFormat.HTML) {
        AdminMacros.redirectToParent(request,response);
        return;
      }

      AdminMacros.setJSONResponseSuccess(null, request);
    } catch (Exception e)
    {
      throw toException(e);
    }
  }

  public JSONObject toJSON(Permission perm)
  {
    
    JSONObject jsonObject = new JSONObject();
    jsonObject.put(decodeString(16961, -32418), perm.getPrincipal());
    jsonObject.put(decodeString(16987, 16080), perm.getRule().toJSON());
    jsonObject.put(decodeString(16991, 388), perm.getResource().getChildURLAsNullIfRoot());
    jsonObject.put(decodeString(17005, -6397), perm.getOperation());
  
    return jsonObject;
  }
  private static Exception toException(Exception e)
    {
      return e;
    }
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Unpacks the length-prefixed chunks of the packed data into the encoded string table.
    static
    {
      String[] table = new String[56];
      int count = 0;
      String data = "";
      int dataLength = ""
          .length();
      char chunkLength = '\u0006';
      int position = -1;
      int key = 21;
      boolean lastPart = false;
      while (true)
      {
        position++;
        char[] chars = data.substring(position, position + chunkLength).toCharArray();
        int index = 0;
        do
        {
          int mask;
          switch (index % 7)
          {
          case 0:
            mask = 116;
            break;
          case 1:
            mask = 49;
            break;
          case 2:
            mask = 32;
            break;
          case 3:
            mask = 98;
            break;
          case 4:
            mask = 47;
            break;
          case 5:
            mask = 113;
            break;
          default:
            mask = 67;
            break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        table[count++] = new String(chars).intern();
        if ((position += chunkLength) < dataLength)
        {
          chunkLength = data.charAt(position);
          continue;
        }
        if (lastPart)
        {
          break;
        }
        data = "";
        dataLength = ""
            .length();
        chunkLength = '\n';
        position = -1;
        key = 5;
        lastPart = true;
      }
      encodedStrings = table;
      decodedStrings = new String[56];
      allowedCharacters = Arrays.asList(decodeString(16990, 7877).split(decodeString(16968, -1785)));
    }
    
    // Decodes and caches the table entry selected by stringId using the two key bytes.
    private static String decodeString(int stringId, int key)
    {
      stringId = stringId ^ 0x425C;
      stringId = stringId & 0xFFFF;
      if (decodedStrings[stringId] == null)
      {
        char[] encodedChars = encodedStrings[stringId].toCharArray();
        int seed = encodedChars[0] & 0xFF;
        switch (seed)
        {
        case 0: 
          seed = 184;
          break;
        case 1: 
          seed = 46;
          break;
        case 2: 
          seed = 200;
          break;
        case 3: 
          seed = 158;
          break;
        case 4: 
          seed = 253;
          break;
        case 5: 
          seed = 81;
          break;
        case 6: 
          seed = 165;
          break;
        case 7: 
          seed = 167;
          break;
        case 8: 
          seed = 9;
          break;
        case 9: 
          seed = 77;
          break;
        case 10: 
          seed = 7;
          break;
        case 11: 
          seed = 175;
          break;
        case 12: 
          seed = 173;
          break;
        case 13: 
          seed = 37;
          break;
        case 14: 
          seed = 197;
          break;
        case 15: 
          seed = 159;
          break;
        case 16: 
          seed = 66;
          break;
        case 17: 
          seed = 189;
          break;
        case 18: 
          seed = 218;
          break;
        case 19: 
          seed = 143;
          break;
        case 20: 
          seed = 44;
          break;
        case 21: 
          seed = 241;
          break;
        case 22: 
          seed = 239;
          break;
        case 23: 
          seed = 18;
          break;
        case 24: 
          seed = 219;
          break;
        case 25: 
          seed = 160;
          break;
        case 26: 
          seed = 124;
          break;
        case 27: 
          seed = 85;
          break;
        case 28: 
          seed = 80;
          break;
        case 29: 
          seed = 39;
          break;
        case 30: 
          seed = 55;
          break;
        case 31: 
          seed = 142;
          break;
        case 32: 
          seed = 148;
          break;
        case 33: 
          seed = 41;
          break;
        case 34: 
          seed = 127;
          break;
        case 35: 
          seed = 217;
          break;
        case 36: 
          seed = 166;
          break;
        case 37: 
          seed = 72;
          break;
        case 38: 
          seed = 5;
          break;
        case 39: 
          seed = 129;
          break;
        case 40: 
          seed = 211;
          break;
        case 41: 
          seed = 40;
          break;
        case 42: 
          seed = 21;
          break;
        case 43: 
          seed = 227;
          break;
        case 44: 
          seed = 191;
          break;
        case 45: 
          seed = 187;
          break;
        case 46: 
          seed = 144;
          break;
        case 47: 
          seed = 199;
          break;
        case 48: 
          seed = 202;
          break;
        case 49: 
          seed = 110;
          break;
        case 50: 
          seed = 172;
          break;
        case 51: 
          seed = 123;
          break;
        case 52: 
          seed = 185;
          break;
        case 53: 
          seed = 210;
          break;
        case 54: 
          seed = 99;
          break;
        case 55: 
          seed = 3;
          break;
        case 56: 
          seed = 84;
          break;
        case 57: 
          seed = 139;
          break;
        case 58: 
          seed = 92;
          break;
        case 59: 
          seed = 19;
          break;
        case 60: 
          seed = 214;
          break;
        case 61: 
          seed = 25;
          break;
        case 62: 
          seed = 31;
          break;
        case 63: 
          seed = 196;
          break;
        case 64: 
          seed = 125;
          break;
        case 65: 
          seed = 104;
          break;
        case 66: 
          seed = 208;
          break;
        case 67: 
          seed = 234;
          break;
        case 68: 
          seed = 83;
          break;
        case 69: 
          seed = 23;
          break;
        case 70: 
          seed = 131;
          break;
        case 71: 
          seed = 6;
          break;
        case 72: 
          seed = 70;
          break;
        case 73: 
          seed = 78;
          break;
        case 74: 
          seed = 248;
          break;
        case 75: 
          seed = 109;
          break;
        case 76: 
          seed = 224;
          break;
        case 77: 
          seed = 48;
          break;
        case 78: 
          seed = 47;
          break;
        case 79: 
          seed = 59;
          break;
        case 80: 
          seed = 88;
          break;
        case 81: 
          seed = 231;
          break;
        case 82: 
          seed = 163;
          break;
        case 83: 
          seed = 243;
          break;
        case 84: 
          seed = 206;
          break;
        case 85: 
          seed = 195;
          break;
        case 86: 
          seed = 141;
          break;
        case 87: 
          seed = 255;
          break;
        case 88: 
          seed = 100;
          break;
        case 89: 
          seed = 13;
          break;
        case 90: 
          seed = 43;
          break;
        case 91: 
          seed = 95;
          break;
        case 92: 
          seed = 69;
          break;
        case 93: 
          seed = 194;
          break;
        case 94: 
          seed = 170;
          break;
        case 95: 
          seed = 29;
          break;
        case 96: 
          seed = 93;
          break;
        case 97: 
          seed = 203;
          break;
        case 98: 
          seed = 130;
          break;
        case 99: 
          seed = 89;
          break;
        case 100: 
          seed = 118;
          break;
        case 101: 
          seed = 67;
          break;
        case 102: 
          seed = 53;
          break;
        case 103: 
          seed = 225;
          break;
        case 104: 
          seed = 50;
          break;
        case 105: 
          seed = 49;
          break;
        case 106: 
          seed = 207;
          break;
        case 107: 
          seed = 213;
          break;
        case 108: 
          seed = 182;
          break;
        case 109: 
          seed = 24;
          break;
        case 110: 
          seed = 201;
          break;
        case 111: 
          seed = 14;
          break;
        case 112: 
          seed = 237;
          break;
        case 113: 
          seed = 86;
          break;
        case 114: 
          seed = 152;
          break;
        case 115: 
          seed = 138;
          break;
        case 116: 
          seed = 113;
          break;
        case 117: 
          seed = 212;
          break;
        case 118: 
          seed = 111;
          break;
        case 119: 
          seed = 176;
          break;
        case 120: 
          seed = 156;
          break;
        case 121: 
          seed = 190;
          break;
        case 122: 
          seed = 62;
          break;
        case 123: 
          seed = 35;
          break;
        case 124: 
          seed = 91;
          break;
        case 125: 
          seed = 209;
          break;
        case 126: 
          seed = 140;
          break;
        case 127: 
          seed = 34;
          break;
        case 128: 
          seed = 228;
          break;
        case 129: 
          seed = 45;
          break;
        case 130: 
          seed = 38;
          break;
        case 131: 
          seed = 244;
          break;
        case 132: 
          seed = 117;
          break;
        case 133: 
          seed = 76;
          break;
        case 134: 
          seed = 154;
          break;
        case 135: 
          seed = 252;
          break;
        case 136: 
          seed = 28;
          break;
        case 137: 
          seed = 114;
          break;
        case 138: 
          seed = 229;
          break;
        case 139: 
          seed = 94;
          break;
        case 140: 
          seed = 246;
          break;
        case 141: 
          seed = 30;
          break;
        case 142: 
          seed = 56;
          break;
        case 143: 
          seed = 20;
          break;
        case 144: 
          seed = 90;
          break;
        case 145: 
          seed = 215;
          break;
        case 146: 
          seed = 22;
          break;
        case 147: 
          seed = 183;
          break;
        case 148: 
          seed = 0;
          break;
        case 149: 
          seed = 137;
          break;
        case 150: 
          seed = 58;
          break;
        case 151: 
          seed = 51;
          break;
        case 152: 
          seed = 180;
          break;
        case 153: 
          seed = 64;
          break;
        case 154: 
          seed = 116;
          break;
        case 155: 
          seed = 115;
          break;
        case 156: 
          seed = 178;
          break;
        case 157: 
          seed = 223;
          break;
        case 158: 
          seed = 122;
          break;
        case 159: 
          seed = 60;
          break;
        case 160: 
          seed = 169;
          break;
        case 161: 
          seed = 168;
          break;
        case 162: 
          seed = 240;
          break;
        case 163: 
          seed = 87;
          break;
        case 164: 
          seed = 54;
          break;
        case 165: 
          seed = 120;
          break;
        case 166: 
          seed = 226;
          break;
        case 167: 
          seed = 96;
          break;
        case 168: 
          seed = 155;
          break;
        case 169: 
          seed = 247;
          break;
        case 170: 
          seed = 75;
          break;
        case 171: 
          seed = 27;
          break;
        case 172: 
          seed = 16;
          break;
        case 173: 
          seed = 204;
          break;
        case 174: 
          seed = 42;
          break;
        case 175: 
          seed = 220;
          break;
        case 176: 
          seed = 15;
          break;
        case 177: 
          seed = 10;
          break;
        case 178: 
          seed = 98;
          break;
        case 179: 
          seed = 150;
          break;
        case 180: 
          seed = 232;
          break;
        case 181: 
          seed = 126;
          break;
        case 182: 
          seed = 102;
          break;
        case 183: 
          seed = 65;
          break;
        case 184: 
          seed = 249;
          break;
        case 185: 
          seed = 164;
          break;
        case 186: 
          seed = 250;
          break;
        case 187: 
          seed = 112;
          break;
        case 188: 
          seed = 230;
          break;
        case 189: 
          seed = 149;
          break;
        case 190: 
          seed = 235;
          break;
        case 191: 
          seed = 162;
          break;
        case 192: 
          seed = 147;
          break;
        case 193: 
          seed = 107;
          break;
        case 194: 
          seed = 103;
          break;
        case 195: 
          seed = 251;
          break;
        case 196: 
          seed = 135;
          break;
        case 197: 
          seed = 245;
          break;
        case 198: 
          seed = 52;
          break;
        case 199: 
          seed = 236;
          break;
        case 200: 
          seed = 151;
          break;
        case 201: 
          seed = 157;
          break;
        case 202: 
          seed = 101;
          break;
        case 203: 
          seed = 171;
          break;
        case 204: 
          seed = 161;
          break;
        case 205: 
          seed = 61;
          break;
        case 206: 
          seed = 242;
          break;
        case 207: 
          seed = 106;
          break;
        case 208: 
          seed = 153;
          break;
        case 209: 
          seed = 188;
          break;
        case 210: 
          seed = 36;
          break;
        case 211: 
          seed = 68;
          break;
        case 212: 
          seed = 119;
          break;
        case 213: 
          seed = 136;
          break;
        case 214: 
          seed = 133;
          break;
        case 215: 
          seed = 186;
          break;
        case 216: 
          seed = 146;
          break;
        case 217: 
          seed = 73;
          break;
        case 218: 
          seed = 132;
          break;
        case 219: 
          seed = 8;
          break;
        case 220: 
          seed = 179;
          break;
        case 221: 
          seed = 108;
          break;
        case 222: 
          seed = 4;
          break;
        case 223: 
          seed = 181;
          break;
        case 224: 
          seed = 57;
          break;
        case 225: 
          seed = 192;
          break;
        case 226: 
          seed = 12;
          break;
        case 227: 
          seed = 32;
          break;
        case 228: 
          seed = 193;
          break;
        case 229: 
          seed = 221;
          break;
        case 230: 
          seed = 198;
          break;
        case 231: 
          seed = 26;
          break;
        case 232: 
          seed = 233;
          break;
        case 233: 
          seed = 222;
          break;
        case 234: 
          seed = 254;
          break;
        case 235: 
          seed = 63;
          break;
        case 236: 
          seed = 145;
          break;
        case 237: 
          seed = 74;
          break;
        case 238: 
          seed = 33;
          break;
        case 239: 
          seed = 205;
          break;
        case 240: 
          seed = 174;
          break;
        case 241: 
          seed = 1;
          break;
        case 242: 
          seed = 121;
          break;
        case 243: 
          seed = 128;
          break;
        case 244: 
          seed = 177;
          break;
        case 245: 
          seed = 2;
          break;
        case 246: 
          seed = 82;
          break;
        case 247: 
          seed = 105;
          break;
        case 248: 
          seed = 79;
          break;
        case 249: 
          seed = 17;
          break;
        case 250: 
          seed = 71;
          break;
        case 251: 
          seed = 11;
          break;
        case 252: 
          seed = 238;
          break;
        case 253: 
          seed = 134;
          break;
        case 254: 
          seed = 97;
          break;
        default: 
          seed = 216;
        }
        int keyE = key & 0xFF;
        int keyD = key >>> 8 & 0xFF;
        keyE -= seed;
        if (keyE < 0) {
          keyE += 256;
        }
        keyD -= seed;
        if (keyD < 0) {
          keyD += 256;
        }
        for (int i = 0; i < encodedChars.length; i++) {
          if (i % 2 == 0)
          {
            encodedChars[i] = ((char)(encodedChars[i] ^ keyE));
            keyE = keyE >>> 3 | keyE << 5 & 0xFF;
            keyE = keyE ^ encodedChars[i] & 0xFF;
          }
          else
          {
            encodedChars[i] = ((char)(encodedChars[i] ^ keyD));
            keyD = keyD >>> 3 | keyD << 5 & 0xFF;
            keyD = keyD ^ encodedChars[i] & 0xFF;
          }
        }
        decodedStrings[stringId] = new String(encodedChars).intern();
      }
      return decodedStrings[stringId];
    }
  }

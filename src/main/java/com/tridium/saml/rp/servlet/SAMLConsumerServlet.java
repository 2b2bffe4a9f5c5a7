package com.tridium.saml.rp.servlet;

import com.tridium.authn.LoginFailureCause;
import com.tridium.saml.SAMLConfigurationException;
import com.tridium.saml.SAMLException;
import com.tridium.saml.SAMLResponseException;
import com.tridium.saml.attributes.BSAMLAttributeMapping;
import com.tridium.saml.attributes.BSAMLUserProperty;
import com.tridium.saml.attributes.BSAMLUserPropertyType;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.rp.Response;
import com.tridium.saml.utils.SAMLUtils;
import com.tridium.util.EscUtil;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserPrototype;
import javax.baja.user.BUserPrototypes;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Receives the identity provider's SAML response, either as a POST parameter or in the GET query
 * string. It validates the response, creates or updates the matching local user, and stores
 * authentication info in the session. It then redirects to /j_security_check on success or to
 * /login?auth=fail on any failure.
 */
public class SAMLConsumerServlet extends UnauthenticatedServlet
{
  /** Starts the map of sent requests to their schemes, with its cleanup, as the servlet starts. */
  @Override
  public void init()
  {
    SAMLInResponseToSchemeMap.init();
  }

  @Override
  public void destroy()
  {
    SAMLInResponseToSchemeMap.destroy();
  }

  @Override
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws IOException,
           ServletException
  {
    // This is declared outside the try so the catch blocks can record the failure cause. It stays
    // null if obtaining the session itself throws, which is why the catch blocks check it before
    // use.
    NiagaraWebSession session = null;
    try
    {
      //Get the current session
      session = WebSessionUtil.getSession(request.getSession());
      
      //Get the raw response from the HttpPost request
      String rawSAMLResponse = getSAMLResponseFromParameter(request);
      
      // The guard keeps the large payload string from being concatenated when FINEST logging is
      // off.
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "rawSAMLResponse:\n" + rawSAMLResponse);
      }
      
      //Process the raw SAML message into an XML that nigData can understand
      String samlXMLResponse = SAMLUtils.processRawSAMLMessage(rawSAMLResponse, false, false);
      
      if (SAMLUtils.isLoggable(Level.FINEST))
      {
        SAMLUtils.log(Level.FINEST, "samlXMLResponse:\n" + samlXMLResponse);
      }
      
      //Process the SAML response
      processSAMLResponse(request, samlXMLResponse);
      
      // The redirect only happens after authentication info has been stored in the session, so the
      // security check can find it there.
      response.sendRedirect("/j_security_check");
    }
    catch (SAMLException e)
    {
      SAMLUtils.log(Level.WARNING, e.getMessage(), e);
      if (session != null)
      {
        // A SAMLException carries a generic error message, which is exposed to the login page as
        // failure info. Other throwables only set the cause and never put their message in the
        // session.
        session.setAttribute("loginFailureCause", LoginFailureCause.SSO_FAILURE);
        session.setAttribute("loginFailureInfo", String.format("SAML login failed (%s)", e.getGenericErrorMessage()));
      }
      response.sendRedirect("/login?auth=fail");
    }
    // Catches exceptions from any class that implements throwable
    catch (Throwable t)
    {
      // Catching Throwable means every failure, including errors, ends in a redirect to the login
      // page rather than propagating out of the servlet.
      SAMLUtils.log(Level.WARNING, t.getMessage(), t);
      if (session != null)
      {
        session.setAttribute("loginFailureCause", LoginFailureCause.SSO_FAILURE);
      }
      response.sendRedirect("/login?auth=fail");
    }
  }
  
  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException,
           ServletException
  {
    // This mirrors doPost. The only differences are that the response is read from the raw query
    // string and is processed with both flags true rather than both false.
    NiagaraWebSession session = null;
    try
    {
      //Get the current session
      session = WebSessionUtil.getSession(request.getSession());
      
      //Get the raw response from the HttpGet request
      String rawSAMLResponse = getSAMLResponseFromQuery(request);
      
      //Process the raw SAML response into valid XML
      String samlXMLResponse = SAMLUtils.processRawSAMLMessage(rawSAMLResponse, true, true);
      
      //Process the SAML response
      processSAMLResponse(request, samlXMLResponse);
      
      response.sendRedirect("/j_security_check");
    }
    catch (SAMLException e)
    {
      SAMLUtils.log(Level.WARNING, e.getMessage(), e);
      if (session != null)
      {
        session.setAttribute("loginFailureCause", LoginFailureCause.SSO_FAILURE);
        session.setAttribute("loginFailureInfo", String.format("SAML login failed (%s)", e.getGenericErrorMessage()));
      }
      response.sendRedirect("/login?auth=fail");
    }
    // Catches exceptions from any class that implements throwable
    catch (Throwable t)
    {
      SAMLUtils.log(Level.WARNING, t.getMessage(), t);
      if (session != null)
      {
        session.setAttribute("loginFailureCause", LoginFailureCause.SSO_FAILURE);
      }
      response.sendRedirect("/login?auth=fail");
    }
  }
  
  /**
   * Gets the raw SAML Response from the HttpPost request.
   * The SAMLResponse will be part of the parameters of the POST.
   * @return raw SAML Response from IDP.
   */
  private String getSAMLResponseFromParameter(HttpServletRequest request)
    throws SAMLException
  {
    String samlResponse = request.getParameter(SAML_RESPONSE_NAME);
    if (samlResponse == null)
    {
      throw new SAMLResponseException(Lexicon.make("saml").get("saml.exception.noResponseInParam"));
    }
    return samlResponse;
  }
  
  /**
   * Gets the raw SAML Response from the HttpGet request.
   * The SAMLResponse will be part of the query string of the URL.
   * @return the raw SAML Response from the IDP.
   */
  private String getSAMLResponseFromQuery(HttpServletRequest request)
    throws SAMLException
  {
    String samlResponse = null;
    
    // The raw query string is parsed here and is not URL-decoded, so the value is passed on
    // exactly as it appears in the URL.
    String query = request.getQueryString();
    if (query == null)
      throw new SAMLResponseException(Lexicon.make("saml").get("saml.exception.noResponseInQuery"));
    
    String[] queries = query.split("&");
    
    for (String queryItem : queries)
    {
      // A parameter with no "=" yields one piece, so indexing [1] below would throw
      // ArrayIndexOutOfBoundsException. That exception reaches doGet's Throwable handler. Only the
      // first SAMLResponse parameter is used.
      String[] queryPieces = queryItem.split("=");
      if (SAML_RESPONSE_NAME.equals(queryPieces[0]))
      {
        samlResponse = queryPieces[1];
        break;
      }
    }
    if (samlResponse == null)
    {
      throw new SAMLResponseException(Lexicon.make("saml").get("saml.exception.noResponseInQuery"));
    }
    return samlResponse;
  }
  
  /**
   * Checks the raw SAML Response received from the HttpPost/Get request.
   * This process validates the SAML response and retrieves the user account based off of the NameID provided by the IDP.
   *
   * @param request HttpServletRequest
   * @param samlXMLResponse raw SAML Response from the IDP.
   * @throws SAMLException is thrown for any issue related to a SAML error
   */
  @SuppressWarnings("JavaDoc")
  private void processSAMLResponse(HttpServletRequest request, String samlXMLResponse)
    throws SAMLException,
           IllegalStateException
  {
    NiagaraWebSession session = WebSessionUtil.getSession(request.getSession());
    
    Response samlResponse = new Response(request, samlXMLResponse);
    
    BSAMLAuthenticationScheme ssoScheme = samlResponse.getSsoScheme();
    // The scheme is stored in the session before validity is checked, so it is present even when
    // checkValidity throws.
    session.setAttribute("ssoScheme", ssoScheme);
    // The user is only created or updated after the response passes validation, so an invalid
    // response never reaches the user service.
    samlResponse.checkValidity(null);
    
    String username = prepareUser(ssoScheme, samlResponse);
    
    SAMLAuthenticationInfo authenticationInfo = new SAMLAuthenticationInfo(username);
    
    // The session is updated inside a privileged block, so the caller's own permissions are not
    // checked for this step.
    AccessController.doPrivileged(
      (PrivilegedAction<Object>)() ->
      {
        SAMLAuthenticationInfoHandler.addAuthenticationInfo(session, authenticationInfo);
        return null;
      }
    );
  }

  /**
   * Creates a nigData User from the specified SAML Response.
   *
   * @param samlResponse The SAML Response from which to create the nigData User.
   * @return The username of the prepared user.
   */
  @SuppressWarnings("JavaDoc")
  private String prepareUser(BSAMLAuthenticationScheme samlScheme, Response samlResponse) throws SAMLException
  {
    Map<String, List<String>> rawUserAttributes = samlResponse.getUserAttributes();
    
    // Convert the raw attributes from the SAML response to BValues
    Map<String, BValue> userAttributes = prepareAttributes(rawUserAttributes, samlScheme);
    
    // A mapped "username" attribute takes precedence. If there is none, the response's NameID
    // becomes the username.
    String username = userAttributes.getOrDefault("username", BString.make(samlResponse.getNameId())).toString();
    
    BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
    BUser user = userService.getUser(username);
    boolean addUser = false;
    if (user == null)
    {
      user = new BUser();
      addUser = true;
    }

    // This is set on both new and existing users, so every SAML login rebinds the user to the
    // scheme's default authenticator.
    user.setAuthenticator(samlScheme.getDefaultAuthenticator());

    /* Update the user from the appropriate user prototype and the attribute values.
     * The update flag is set when the user was previously created using a different prototype.
     */
    BUserPrototypes userPrototypes = userService.getUserPrototypes();
    // prepareAttributes always fills "prototypeName", either from SAML or from the default, so
    // this cast and dereference never see a missing key.
    BString prototypeName = (BString)userAttributes.get("prototypeName");
    BValue proto = userPrototypes.get(SlotPath.escape(prototypeName.getString()));
    if (!(proto instanceof BUserPrototype))
    {
      throw new SAMLConfigurationException(Lexicon.make("saml").get("saml.exception.badPrototype"));
    }
    
    BUserPrototype prototype = (BUserPrototype)proto;

    // A new user is added to the service only after the prototype is confirmed. A bad prototype
    // therefore never leaves a half-created user behind.
    if (addUser)
    {
      //noinspection deprecation
      userService.add(EscUtil.slot.escape(username), user);
    }
    // The last argument is true when the user's stored prototype name differs from the requested
    // one. This covers new users and users switching prototypes.
    prototype.updateUserFromPrototype(user, userAttributes, !(prototypeName.getString().equals(user.getPrototypeName())));

    // This ORs bit 1 into the existing flags of these two slots and preserves any other flag bits
    // already set.
    user.setFlags(BUser.authenticationSchemeName, user.getFlags(BUser.authenticationSchemeName) | 1);
    user.setFlags(BUser.prototypeName, user.getFlags(BUser.prototypeName) | 1);
    
    return username;
  }
  
  /**
   * Convert the raw SAML attributes into nigData BValues
   * @param rawUserAttributes attributes from the SAML Response
   * @return a map of niagara property names to BValues
   */
  private Map<String, BValue> prepareAttributes(Map<String, List<String>> rawUserAttributes,
                                                BSAMLAuthenticationScheme samlScheme)
  {
    Map<String, BValue> userAttributes = new HashMap<>();
  
    // Every default property type starts out unassigned. A type's ordinal is removed once a
    // mapping supplies it, so the first successful mapping for a type wins.
    Set<Integer> propertyTypes = new HashSet<>(types);
  
    // First, process the attribute mappings, since they take precedence over the default.
    Set<BSAMLAttributeMapping> mappings = samlScheme.getAttributeMappings();
    for (BSAMLAttributeMapping mapping : mappings)
    {
      //Get the nigData attribute we're mapping the saml attribute to
      BSAMLUserProperty userProperty = mapping.getUserProperty();
      BSAMLUserPropertyType mappingType = userProperty.getUserPropertyType();
      int mappingTypeOrdinal = mappingType.getOrdinal();

      //Check if the attribute we're trying to map to has already been mapped (to avoid overwriting an attribute already set)
      if (propertyTypes.contains(mappingTypeOrdinal))
      {
        //Get the saml assertions matching the nigData attribute
        List<String> attributeValues = rawUserAttributes.get(mapping.getSAMLAttributeName());
        // An absent attribute, or one that fails to parse, leaves the type in the set. A later
        // mapping or the default attribute name can still fill it.
        if (attributeValues != null)
        {
          //Update the nigData user with the SAML assertions (converted to nigData BValues)
          try
          {
            userAttributes.put(mappingType.getTag(), userProperty.makeBValueFromAttribute(attributeValues));
            SAMLUtils.log(Level.FINER, ()-> String.format("Processed Niagara attribute <%s> with value <%s>", mappingType.getTag(), userAttributes.get(mappingType.getTag())));
            propertyTypes.remove(mappingTypeOrdinal);
          }
          catch (SAMLException ex)
          {
            SAMLUtils.log(Level.FINE, Lexicon.make("saml").getText("saml.exception.cannotParseAttribute", new Object[]{mapping.getSAMLAttributeName()}), ex);
          }
        }
      }
      else
      {
        SAMLUtils.log.log(Level.FINE, Lexicon.make("saml").getText("saml.exception.duplicateAttribute", new Object[]{mappingType.getTag(), mapping.getSAMLAttributeName()}));
      }
    }
  
    // Process the remaining property types using their default attribute names
    for (Integer typeOrdinalBoxed : propertyTypes)
    {
      int typeOrdinal = typeOrdinalBoxed;
      BSAMLUserPropertyType propertyType = BSAMLUserPropertyType.make(typeOrdinal);
      List<String> attributeValues = rawUserAttributes.get(propertyType.getTag());
      if (attributeValues != null)
      {
        try
        {
          // This will create a new user property to process the attribute.
          BSAMLUserProperty property = BSAMLUserPropertyType.generateSAMLUserProperty(propertyType);
          userAttributes.put(propertyType.getTag(), property.makeBValueFromAttribute(attributeValues));
          SAMLUtils.log(Level.FINER, ()-> String.format("Processed Niagara attribute <%s> with value <%s>", propertyType.getTag(), userAttributes.get(propertyType.getTag())));
        }
        catch (SAMLException ex)
        {
          SAMLUtils.log(Level.FINE, Lexicon.make("saml").getText("saml.exception.cannotParseAttribute", new Object[]{propertyType.getTag()}), ex);
        }
      }
    }
  
    // If the prototype isn't specified from the SAML, then use the default
    if (userAttributes.get("prototypeName") == null)
    {
      userAttributes.put("prototypeName", BString.make(BUserService.getService().getUserPrototypes().getAlternateDefaultPrototype()));
    }
  
    // This is always overwritten with the scheme's name, so a SAML attribute can never choose the
    // scheme.
    userAttributes.put("authenticationSchemeName", BString.make(samlScheme.getName()));

    return userAttributes;
  }
  
  
  private static final String SAML_RESPONSE_NAME = "SAMLResponse";
  
  /**
   * This holds the ordinals of every value in the BSAMLUserPropertyType range. It is unmodifiable,
   * so each request copies it before removing entries.
   */
  private static final Set<Integer> types = Collections.unmodifiableSet(
    Arrays.
      stream(BSAMLUserPropertyType.DEFAULT.getRange().getOrdinals()).
      boxed().
      collect(Collectors.toSet())
    );
  
}

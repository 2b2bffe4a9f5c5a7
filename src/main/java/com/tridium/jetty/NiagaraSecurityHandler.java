/*
 * Screens each request before the wrapped handler sees it. A request whose Host header fails the
 * web service's format and value checks gets a 400. A TRACE request gets a 405. Any other request
 * goes to the inner handler, if one is set. The web service is cached in a field and fetched again
 * when the cached one is stale.
 */
package com.tridium.jetty;

import com.tridium.web.BHostHeaderValidationSettings;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.Sys;
import javax.baja.web.BWebService;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Handler for application of Niagara specific security settings
 */
public class NiagaraSecurityHandler extends HandlerWrapper
{
  @Override
  public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {

    // The Host check runs first, so a TRACE request with a bad Host header gets 400, not 405.
    if (!isHostHeaderValid(request))
    {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid Host Header");
      return;
    }

    /*
     * Disable the HTTP TRACE request for security reasons
     */
    if ("TRACE".equals(request.getMethod()))
    {
      response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
      LOGGER.log(Level.FINE, () -> String.format("Blocked HTTP TRACE request for URI %s", request.getRequestURI()));
      return;
    }
    else
    {
      // With no inner handler set, this handler writes no response for requests that pass both
      // checks.
      Handler handler = getHandler();
      if (handler != null)
      {
        handler.handle(target, baseRequest, request, response);
      }
    }
  }

  /* Check Host header value */
  public boolean isHostHeaderValid(HttpServletRequest request)
  {
    String hostHeader = request.getHeader("Host");
    boolean isSecure = request.isSecure();

    BHostHeaderValidationSettings hostHeaderValidationSettings =
      getWebService().getHostHeaderValidationSettings();

    // Both checks must pass, format first; the request's secure flag is passed so validity can
    // differ between HTTP and HTTPS.
    if (hostHeaderValidationSettings.isHostHeaderFormatValid(hostHeader) &&
      hostHeaderValidationSettings.isHostHeaderValid(hostHeader, isSecure))
    {
      return true;
    }

    logHostnameValidationFailure(request, hostHeader);
    return false;
  }

  private void logHostnameValidationFailure(HttpServletRequest request, String hostHeader)
  {
    // The guard skips building the message string when FINE logging is off.
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.fine("Host header validation failed for: " + hostHeader);
    }
  }

  private BWebService getWebService()
  {
      // Fetches the service again when none is cached, it has no component space, or it is not
      // running.
      if(webService == null || (webService.getComponentSpace() == null) || !webService.isRunning())
      {
        webService = (BWebService) Sys.getService(BWebService.TYPE);
      }
      return webService;

  }

  private BWebService webService = null;

  private static final Logger LOGGER = Logger.getLogger(NiagaraSecurityHandler.class.getName());
}

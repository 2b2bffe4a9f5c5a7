/*
 * Sends XML requests to a portal licensing web service and unpacks licence and certificate
 * elements from the XML replies. Each lookup builds a "req" element whose path attribute names the
 * endpoint, adds parameter children, and hands it to post. post connects to the address from the
 * portal.host system property or DEFAULT_HOST, writes the element as the request body and parses
 * the reply. get does the same without a body and is used only by checkConnectivity. Both run
 * their request under AccessController.doPrivileged. Brand settings are loaded once into a static
 * Properties when the class initialises and are read through brandGet.
 */
package com.tridium.portal.api;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;

/**
 * PortalApi is a simple API to invoke Portal server APIs.
 *
 */
public final class PortalApi
{
  /**
   * Only static members are used, so the class is never instantiated.
   */
  private PortalApi()
  {
  }

////////////////////////////////////////////////////////////////
// XElem Abstractor
////////////////////////////////////////////////////////////////

  private static XElem request(String name, String path)
  {
    // The path attribute does two jobs: PostPrivilegedAction reads it back to build the URL path,
    // and it is also written out with the request body.
    XElem cmd = new XElem(name);
    cmd.addAttr("path", path);
    return cmd;
  }

////////////////////////////////////////////////////////////////
// Api
////////////////////////////////////////////////////////////////

  /** The portal client's module: its lexicon. */
  public static final javax.baja.sys.BModule MODULE = javax.baja.sys.BModule.make("portal");

  /** This machine's host id, as the licence manager knows it. */
  public static final String MY_HOST_ID = com.tridium.sys.Nre.getLicenseManager().getHostId();

  /**
   * The brand's settings: the properties file named by the portal.brand system property, else
   * brand.properties in the user home's etc folder (none: every default stands).
   */
  public static String brandGet(String key, String def) { return BRAND.getProperty(key, def); }
  /**
   * Only a value that is exactly "true" after trimming counts as true, so "TRUE" or "yes" give
   * false; a missing key gives def.
   */
  public static boolean brandGet(String key, boolean def) { String v = BRAND.getProperty(key); return v == null ? def : v.trim().equals("true"); }
  public static String[] getBrandKeys() { return BRAND.stringPropertyNames().toArray(new String[0]); }
  /**
   * Empty string when brand.id is not set.
   */
  public static String getLocalBrandId() { return brandGet("brand.id", ""); }

  private static final java.util.Properties BRAND = new java.util.Properties();
  static
  {
    // The portal.brand system property wins; otherwise the file is etc/brand.properties under the
    // Niagara user home. It is read as UTF-8.
    java.io.File f = new java.io.File(System.getProperty("portal.brand", new java.io.File(javax.baja.sys.Sys.getNiagaraUserHome(), "etc/brand.properties").getPath()));
    // A missing file leaves BRAND empty, so every brandGet returns its default. The logger is
    // fetched directly because the logger field is declared later and is still null while this
    // static block runs.
    if (f.isFile())
      try (java.io.Reader r = new java.io.InputStreamReader(new java.io.FileInputStream(f), java.nio.charset.StandardCharsets.UTF_8)) { BRAND.load(r); }
      catch (java.io.IOException e) { Logging.getLogger("portalApi").error("Cannot read the brand settings " + f, e); }
  }

  /** The licences of the host for the brand and framework version. */
  public static XElem[] getLicenses(String hostId, String brand, javax.baja.util.Version version) throws Exception
  {
    // A null version stays null, so the version attributes are left out of the request.
    return getLicenses(hostId, brand, version == null ? null : version.toString());
  }

  public static String getPortalAddress()
  {
    return System.getProperty("portal.host", DEFAULT_HOST);
  }

  /**
   * <pre>
   * /ws/license/api31/getByHostId
   * </pre>
   */
  public static XElem[] getLicenses(String hostId, String brand, String version)
    throws Exception
  {
    XElem req = request("req", "/ws/license/api31/getByHostId");
    XElem params = new XElem("params");
    params.addAttr("hostId", hostId);
    if (version != null) params.addAttr("clientVersion", version);
    if (brand != null) params.addAttr("brand", brand);
    // The same version string fills both the clientVersion and version attributes.
    if (version != null) params.addAttr("version", version);
    req.addContent(params);

    XElem resp = post(req);

    // check for valid licensefile
    XElem[] licenseFileElems = resp.elems("licensefile");
    if (licenseFileElems.length == 0)
    {
      // fall back to bare license elements
      XElem[] licenses = resp.elems("license");
      if (licenses.length == 0)
      {
        XElem error = resp.elem("error");
        if (error != null)
        {
          throw new PortalApiException(error.get("msg"));
        }
        error = resp.elem("failed");
        if (error != null)
        {
          // A failed element whose cause is exactly "No license found." means the host has no
          // licences and gives null; any other cause throws.
          if ("No license found.".equals(error.get("cause", "")))
          {
            // not found
            return null;
          }
          throw new PortalApiException(error.get("cause", ""));
        }

        // not found
        return null;
      }

      // Bare license elements are moved out of the reply into one new licensefile wrapper.
      // Example: a reply with three license children returns an array of one licensefile element
      // holding all three.
      licenseFileElems = new XElem[1];
      licenseFileElems[0] = new XElem("licensefile");
      for (XElem license : licenses)
      {
        resp.removeContent(license);
        licenseFileElems[0].addContent(license);
      }
    }

    return licenseFileElems;
  }

  /**
   * <pre>
   * /ws/license/api31/getUpdates
   * </pre>
   */
  public static XElem[] getLicenseUpdates(XElem[] summaries)
    throws Exception
  {
    XElem req = request("req", "/ws/license/api31/getUpdates");
    for (XElem summary : summaries)
    {
      // Each summary is added as a copy rather than as the caller's own element.
      req.addContent(summary.copy());
    }

    XElem resp = post(req);
    // No error check is made here: a reply with no license children gives an empty array.
    return resp.elems("license");
  }

  /**
   * <pre>
   * /ws/license/api31/getUpdates
   * </pre>
   */
  public static XElem[] getCertificateUpdates(XElem[] summaries)
    throws Exception
  {
    XElem req = request("req", "/ws/license/api31/getUpdates");
    for (XElem summary : summaries)
    {
      req.addContent(summary.copy());
    }

    XElem resp = post(req);
    // Same endpoint and request as getLicenseUpdates, but only the certificate children of the
    // reply are returned.
    return resp.elems("certificate");
  }

  /**
   * <pre>
   * /ws/license/api31/getCertsByHostId
   * </pre>
   */
  public static XElem[] getCertificates(String hostId) throws Exception
  {
    // A null brand leaves the brand attribute out of the request.
    return getCertificates(hostId, null);
  }

  public static XElem[] getCertificates(String hostId, String brand)
    throws Exception
  {
    XElem req = request("req", "/ws/license/api31/getCertsByHostId");
    XElem params = new XElem("params");
    params.addAttr("hostId", hostId);
    if (brand != null) params.addAttr("brand", brand);
    req.addContent(params);

    XElem resp = post(req);

    XElem[] certs = resp.elems("certificate");
    if (certs != null && certs.length != 0) return certs;

    XElem error = resp.elem("error");
    if (error != null)
    {
      throw new PortalApiException(error.get("msg"));
    }

    // Null when the reply has neither certificates nor an error element.
    return null;
  }

  /**
   * <pre>
   * /ws/license/api31/getCertByVendor
   * </pre>
   */
  public static XElem getCertificate(String vendor) throws Exception
  {
    XElem req = request("req", "/ws/license/api31/getCertByVendor");
    XElem params = new XElem("params");
    params.addAttr("vendor", vendor);
    req.addContent(params);

    XElem resp = post(req);

    XElem[] certs = resp.elems("certificate");
    // Only the first certificate is returned, even if the reply holds several.
    if (certs != null && certs.length != 0) return certs[0];

    XElem error = resp.elem("error");
    if (error != null)
    {
      throw new PortalApiException(error.get("msg"));
    }

    return null;
  }

  /**
   * <pre>
   * /ws/license/api31/getCertsForVendors
   * </pre>
   */
  public static XElem[] getCertificates(String[] vendors)
    throws Exception
  {
    // A null or empty vendor list returns null without contacting the server.
    if (vendors == null || vendors.length == 0) return null;

    XElem req = request("req", "/ws/license/api31/getCertsForVendors");
    XElem params = new XElem("params");
    for (String vendor : vendors)
    {
      XElem vendorElem = new XElem("vendor");
      // One vendor child is added per name, in the order the names are given.
      vendorElem.setAttr("name", vendor);
      params.addContent(vendorElem);
    }
    req.addContent(params);

    XElem resp = post(req);

    XElem[] certs = resp.elems("certificate");
    if (certs != null && certs.length != 0) return certs;

    XElem error = resp.elem("error");
    if (error != null)
    {
      throw new PortalApiException(error.get("msg"));
    }

    return null;
  }

////////////////////////////////////////////////////////////////
// Connectivity
////////////////////////////////////////////////////////////////

  /**
   * Check connectivity to the Portal server.
   */
  public static boolean checkConnectivity()
  {
    try
    {
      // request ping
      get("/ws/license/api31/ping");
      // Any reply that parses as XML counts as reachable; its content is ignored.
      return true;
    }
    catch (Exception ex)
    {
      // Every failure, including a parse error or a bad port in portal.host, is logged and turned
      // into false instead of being thrown.
      logger.warn("Could not connect to portal", ex);
      return false;
    }
  }

////////////////////////////////////////////////////////////////
// HTTP
////////////////////////////////////////////////////////////////

  protected static XElem get(String uri) throws Exception
  {
    try
    {
      return AccessController.doPrivileged(new GetPrivilegedAction(uri));
    }
    catch (PrivilegedActionException e)
    {
      // Unwraps the checked exception so callers see the original I/O or parse failure.
      throw e.getException();
    }
  }

  private static class GetPrivilegedAction
    implements PrivilegedExceptionAction<XElem>
  {
    private GetPrivilegedAction(String uri)
    {
      this.uri = uri;
    }

    public XElem run() throws Exception
    {
      // parse host for optional protocol and port
      String address = getPortalAddress();
      int port = DEFAULT_PORT;
      String scheme = DEFAULT_SCHEME;
      int endScheme = address.indexOf("://");
      if (endScheme != -1)
      {
        scheme = address.substring(0, endScheme);
        address = address.substring(endScheme + 3);
      }
      int colon = address.indexOf(':');
      if (colon != -1)
      {
        // A port that is not a number throws NumberFormatException out of run.
        port = Integer.parseInt(address.substring(colon + 1));
        address = address.substring(0, colon);
      }

      // setup http request
      URL url = new URL(scheme, address, port, uri);
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      // Only the connect timeout is set; reads use the connection's default read timeout.
      conn.setConnectTimeout(60000);

      // parse input and disconnect
      XElem resp = XParser.make(conn.getInputStream()).parse(true);
      conn.disconnect();

      return resp;
    }

    private final String uri;
  }

  /**
   * HTTP Post (it's not GET!)
   */
  protected static XElem post(XElem req) throws Exception
  {
    try
    {
      return AccessController.doPrivileged(new PostPrivilegedAction(req));
    }
    catch (PrivilegedActionException e)
    {
      throw e.getException();
    }
  }

  private static class PostPrivilegedAction
    implements PrivilegedExceptionAction<XElem>
  {
    private PostPrivilegedAction(XElem req)
    {
      this.req = req;
    }

    public XElem run() throws Exception
    {
      // parse host for optional protocol and port
      String address = getPortalAddress();
      int port = DEFAULT_PORT;
      String scheme = DEFAULT_SCHEME;
      int endScheme = address.indexOf("://");
      if (endScheme != -1)
      {
        scheme = address.substring(0, endScheme);
        address = address.substring(endScheme + 3);
      }
      int colon = address.indexOf(':');
      if (colon != -1)
      {
        port = Integer.parseInt(address.substring(colon + 1));
        address = address.substring(0, colon);
      }

      // setup http connection
      URL url = new URL(scheme, address, port, req.get("path"));
      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setConnectTimeout(60000);
      conn.setDoInput(true);
      // Turning on output makes HttpURLConnection send the request as a POST.
      conn.setDoOutput(true);
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type", "text/xml");

      // write request body to output stream
      XWriter xOut = new XWriter(conn.getOutputStream());
      req.write(xOut);
      // The body must be flushed before getInputStream is called, or the server could receive a
      // partial request.
      xOut.flush();

      // parse input and disconnect
      XElem resp = XParser.make(conn.getInputStream()).parse(true);
      conn.disconnect();

      return resp;
    }

    private final XElem req;
  }

  /**
   * Used when portal.host is not set; it includes its own scheme, so DEFAULT_SCHEME applies only
   * to addresses given without "://".
   */
  public static final String DEFAULT_HOST = "https://portal.example";
  public static final String DEFAULT_SCHEME = "http";
  /**
   * -1 tells URL to use the scheme's default port when the address names none.
   */
  public static final int DEFAULT_PORT = -1;

  private static final Logger logger = Logging.getLogger("portalApi");
}

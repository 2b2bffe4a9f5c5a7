// Stand-in for the framework's Host header validation settings of the web service
// (com.tridium.web): when validation is on, a request's Host header must name one of the allowed
// hosts (a comma-separated list), with no port or the web service's own port.
package com.tridium.web;

import java.util.regex.Pattern;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebService;

public class BHostHeaderValidationSettings extends BStruct
{
  public static final Property validateHostHeader = newProperty(0, true, null);
  public boolean getValidateHostHeader() { return getBoolean(validateHostHeader); }
  public void setValidateHostHeader(boolean v) { setBoolean(validateHostHeader, v, null); }
  public static final Property allowedHosts = newProperty(0, "localhost,127.0.0.1", null);
  public String getAllowedHosts() { return getString(allowedHosts); }
  public void setAllowedHosts(String v) { setString(allowedHosts, v, null); }

  /** host, IPv4 address or [IPv6 address], with an optional port. */
  public boolean isHostHeaderFormatValid(String host)
  {
    return host != null && FORMAT.matcher(host).matches();
  }

  public boolean isHostHeaderValid(String host, boolean secure)
  {
    if (!getValidateHostHeader()) return true;
    int colon = host.lastIndexOf(':');
    String name = colon > host.lastIndexOf(']') ? host.substring(0, colon) : host;
    if (colon > host.lastIndexOf(']'))
    {
      BWebService service = getParent() instanceof BWebService ? (BWebService)getParent() : null;
      int port = Integer.parseInt(host.substring(colon + 1));
      if (service == null || secure || port != service.getHttpPort()) return false;
    }
    for (String allowed : getAllowedHosts().split(","))
      if (allowed.trim().equalsIgnoreCase(name)) return true;
    return false;
  }

  private static final Pattern FORMAT = Pattern.compile("([A-Za-z0-9]([A-Za-z0-9.-]*[A-Za-z0-9])?|\\[[0-9A-Fa-f:.]+\\])(:[0-9]{1,5})?");

  public static final Type TYPE = Sys.loadType(BHostHeaderValidationSettings.class);
  public Type getType() { return TYPE; }
}

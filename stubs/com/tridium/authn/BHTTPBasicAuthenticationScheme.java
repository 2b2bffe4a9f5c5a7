// Stand-in for the framework's HTTP Basic authentication scheme (com.tridium.authn).
package com.tridium.authn;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHTTPBasicAuthenticationScheme extends BComponent
{
  public static final Type TYPE = Sys.loadType(BHTTPBasicAuthenticationScheme.class);
  public Type getType() { return TYPE; }
}

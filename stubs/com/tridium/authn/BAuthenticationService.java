// Stand-in for the framework's authentication service: its schemes live in the frozen folder
// "authenticationSchemes" (com.tridium.authn).
package com.tridium.authn;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAuthenticationService extends BAbstractService
{
  public static final Property authenticationSchemes = newProperty(0, new BAuthenticationSchemeFolder(), null);
  public BAuthenticationSchemeFolder getAuthenticationSchemes() { return (BAuthenticationSchemeFolder)get(authenticationSchemes); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public static final Type TYPE = Sys.loadType(BAuthenticationService.class);
  public Type getType() { return TYPE; }
}

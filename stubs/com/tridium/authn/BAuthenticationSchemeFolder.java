// Stand-in for the framework's folder of authentication schemes (com.tridium.authn).
package com.tridium.authn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

public class BAuthenticationSchemeFolder extends BFolder
{
  public static final Type TYPE = Sys.loadType(BAuthenticationSchemeFolder.class);
  public Type getType() { return TYPE; }
}

// Stand-in for the framework's workbench general options: whether users may save their login
// credentials (com.tridium.workbench.shell).
package com.tridium.workbench.shell;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGeneralOptions extends BComponent
{
  public static final Property allowUserCredentialCaching = newProperty(0, true);
  public boolean getAllowUserCredentialCaching() { return getBoolean(allowUserCredentialCaching); }

  public static BGeneralOptions make() { return OPTIONS; }
  private static final BGeneralOptions OPTIONS = new BGeneralOptions();

  public static final Type TYPE = Sys.loadType(BGeneralOptions.class);
  public Type getType() { return TYPE; }
}

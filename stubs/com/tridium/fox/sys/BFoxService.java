// Stand-in for the framework's fox service (com.tridium.fox.sys): the alias of the key store's
// certificate its FOXS (fox over TLS) server presents. No fox server listens here.
package com.tridium.fox.sys;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxService extends BAbstractService
{
  public static final Property foxsCert = newProperty(0, "tridium", null);
  public String getFoxsCert() { return getString(foxsCert); }
  public void setFoxsCert(String v) { setString(foxsCert, v, null); }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public static final Type TYPE = Sys.loadType(BFoxService.class);
  public Type getType() { return TYPE; }
}

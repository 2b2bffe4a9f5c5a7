// Stand-in for the framework's workbench connection handler to a station by fox on a host
// (com.tridium.workbench.nav); plain fox, default port 1911.
package com.tridium.workbench.nav;

import javax.baja.naming.BHost;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.workbench.auth.BHostCnxHandler;

public class BFoxCnxHandler extends BHostCnxHandler
{
  public BFoxCnxHandler(BHost host) { super(host, 1911); }
  public String getDescription() { return "Station Connection (Fox)"; }

  public static final Type TYPE = Sys.loadType(BFoxCnxHandler.class);
  public Type getType() { return TYPE; }
}

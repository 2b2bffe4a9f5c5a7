// Stand-in for the framework's workbench connection handler to a host's platform daemon
// (com.tridium.platform.ui); default port 3011.
package com.tridium.platform.ui;

import javax.baja.naming.BHost;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.workbench.auth.BHostCnxHandler;

public class BDaemonCnxHandler extends BHostCnxHandler
{
  public BDaemonCnxHandler(BHost host) { super(host, 3011); }
  public String getDescription() { return "Platform Connection"; }

  public static final Type TYPE = Sys.loadType(BDaemonCnxHandler.class);
  public Type getType() { return TYPE; }
}

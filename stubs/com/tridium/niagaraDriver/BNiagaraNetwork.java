// Stand-in for the framework's niagara network: the service holding the remote stations this
// station talks to, in folders too (com.tridium.niagaraDriver).
package com.tridium.niagaraDriver;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraNetwork extends BAbstractService
{
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BNiagaraNetwork.class);
  public Type getType() { return TYPE; }
}

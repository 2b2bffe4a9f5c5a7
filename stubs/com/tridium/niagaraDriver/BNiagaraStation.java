// Stand-in for the framework's remote station under the niagara network (com.tridium.niagaraDriver).
package com.tridium.niagaraDriver;

import com.tridium.fox.sys.NiagaraStation;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraStation extends BComponent implements NiagaraStation
{
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);
  public Type getType() { return TYPE; }
}

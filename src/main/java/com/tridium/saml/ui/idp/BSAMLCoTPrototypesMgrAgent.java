/*
 * Attaches a Workbench mixin manager to the SAML circle-of-trust prototypes mixin type, so that
 * the manager shows one column for that mixin.
 */
package com.tridium.saml.ui.idp;

import com.tridium.saml.idp.BSAMLCoTPrototypesMixIn;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMixinMgrAgent;
import javax.baja.workbench.mgr.MgrColumn;

@NiagaraType(agent = @AgentOn(types = "saml:SAMLCoTPrototypesMixIn"))
public final class BSAMLCoTPrototypesMgrAgent
    extends BMixinMgrAgent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLCoTPrototypesMgrAgent.class);

  @Override
  public MgrColumn[] getColumns()
  {
    return cols;
  }

  /**
   * Built once per agent instance, so every call to getColumns returns this same one-column array.
   */
  private MgrColumn[] cols = new MgrColumn[]
      {
          new MgrColumn.MixIn(BSAMLCoTPrototypesMixIn.TYPE)
      };
}

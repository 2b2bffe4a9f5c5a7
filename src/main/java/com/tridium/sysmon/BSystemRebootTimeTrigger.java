/*
 * Supplies the time trigger used for system reboots and limits who may use it. Construction simply
 * defers to BTimeTrigger. The one added behavior is getPermissions, which hands out
 * BPermissions.DEFAULT unless the platform service grants admin invoke in the caller's context;
 * otherwise it returns the inherited permissions.
 */
package com.tridium.sysmon;

import com.tridium.platform.BPlatformService;

import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSystemRebootTimeTrigger extends BTimeTrigger
{
  /*+ ------------------------------------------------------------
    |  BComponent: callbacks 
    +------------------------------------------------------------ */  
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemRebootTimeTrigger.class);
  
  /*+ ------------------------------------------------------------
    |  Construction 
    +------------------------------------------------------------ */   
  
  /** No-arg constructor */
  public BSystemRebootTimeTrigger()
  {
    super();
  }
  
  public BSystemRebootTimeTrigger( BManualTriggerMode mode )
  {
    super( mode );
  }    
  
  /*+ ------------------------------------------------------------
    |  BComplex: callbacks
    +------------------------------------------------------------ */      
  
  public BPermissions getPermissions( Context cx )
  {
    BPermissions result = BPermissions.DEFAULT;
    
    try
    {
      // If the service lookup or the platform permission call throws, the empty catch lets control
      // fall through to the inherited permissions, so the admin-invoke gate applies only when the
      // lookup succeeds.
      BPlatformService plat = (BPlatformService)Sys.getService(BPlatformService.TYPE);
      result = plat.getPermissions(cx);
      
      if( !result.hasAdminInvoke() )
        return BPermissions.DEFAULT;
    }
    catch(Exception e) {} 
        
    return super.getPermissions(cx);
  }  
}

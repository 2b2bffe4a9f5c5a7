package com.tridium.sysmon;

import javax.baja.agent.BPxView;
import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BManualTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
    name = "worker",
    type = "BSysMonWorker",
    defaultValue = "new BSysMonWorker()",
    flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "lastSystemCheckTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.DEFAULT",
    flags = Flags.READONLY | Flags.TRANSIENT
  ),
  @NiagaraProperty(
    name = "systemCheckTimeTrigger",
    type = "BTimeTrigger",
    defaultValue = "new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(BRelTime.MINUTE.getMillis() * 15)))"
  ),
  @NiagaraProperty(
    name = "systemMonitorConfig",
    type = "BPxView",
    defaultValue = "new BPxView(BOrd.make(\"module://systemMonitor/px/systemMonitor.px\"))",
    flags = Flags.READONLY | Flags.HIDDEN
  ),
  @NiagaraProperty(
    name = "systemRebootTimeTrigger",
    type = "BTimeTrigger",
    defaultValue = "new BSystemRebootTimeTrigger(BManualTriggerMode.DEFAULT)",
    flags = Flags.HIDDEN
  )
})
@NiagaraActions(
{
  @NiagaraAction(
    name = "checkSystem",
    flags = Flags.ASYNC
  ),
  @NiagaraAction(
    name = "reboot",
    flags = Flags.ASYNC
  )
})
public final class BSystemMonitorService
  extends BAbstractService implements BIRestrictedComponent
{
  /*+ -------------------------------------------------------------------------
   |            Generated Niagara Definitions (do not edit this)
   +---------------------------------------------------------- Niagara ------*/

//region 
/*@ $systemMonitor.BSystemMonitorService.worker$ @*/
public static final Property worker = newProperty(Flags.READONLY | Flags.HIDDEN, new BSysMonWorker(), null);
public BSysMonWorker getWorker() { return (BSysMonWorker)get(worker); }
public void setWorker(BSysMonWorker v) { set(worker, v, null); }
//endregion

//region 
/*@ $systemMonitor.BSystemMonitorService.lastSystemCheckTime$ @*/
public static final Property lastSystemCheckTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.DEFAULT, null);
public BAbsTime getLastSystemCheckTime() { return (BAbsTime)get(lastSystemCheckTime); }
public void setLastSystemCheckTime(BAbsTime v) { set(lastSystemCheckTime, v, null); }
//endregion

//region 
/*@ $systemMonitor.BSystemMonitorService.systemCheckTimeTrigger$ @*/
public static final Property systemCheckTimeTrigger = newProperty(0, new BTimeTrigger(BIntervalTriggerMode.make(BRelTime.make(BRelTime.MINUTE.getMillis() * 15L))), null);
public BTimeTrigger getSystemCheckTimeTrigger() { return (BTimeTrigger)get(systemCheckTimeTrigger); }
public void setSystemCheckTimeTrigger(BTimeTrigger v) { set(systemCheckTimeTrigger, v, null); }
//endregion

//region 
/*@ $systemMonitor.BSystemMonitorService.systemMonitorConfig$ @*/
public static final Property systemMonitorConfig = newProperty(Flags.READONLY | Flags.HIDDEN, new BPxView(BOrd.make("module://systemMonitor/px/systemMonitor.px")), null);
public BPxView getSystemMonitorConfig() { return (BPxView)get(systemMonitorConfig); }
public void setSystemMonitorConfig(BPxView v) { set(systemMonitorConfig, v, null); }
//endregion

//region 
/*@ $systemMonitor.BSystemMonitorService.systemRebootTimeTrigger$ @*/
public static final Property systemRebootTimeTrigger = newProperty(Flags.HIDDEN, new BSystemRebootTimeTrigger(BManualTriggerMode.DEFAULT), null);
public BTimeTrigger getSystemRebootTimeTrigger() { return (BTimeTrigger)get(systemRebootTimeTrigger); }
public void setSystemRebootTimeTrigger(BTimeTrigger v) { set(systemRebootTimeTrigger, v, null); }
//endregion

//region 
/*@ $systemMonitor.BSystemMonitorService.checkSystem()$ @*/
public static final Action checkSystem = newAction(Flags.ASYNC, null);
public void checkSystem() { invoke(checkSystem, null, null); }
//endregion

//region 
/*@ $systemMonitor.BSystemMonitorService.reboot()$ @*/
public static final Action reboot = newAction(Flags.ASYNC, null);
public void reboot() { invoke(reboot, null, null); }
//endregion
   
  /*+ ------------------------------------------------------------
    |  BAbsService
    +------------------------------------------------------------ */
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemMonitorService.class);  
  
  public void serviceStarted()
  {
    linkTo("systemCheckTriggerLink0", getSystemCheckTimeTrigger(), BTimeTrigger.fireTrigger, checkSystem);
  }  
  
  public Type[] getServiceTypes() 
  { 
    return new Type[] 
    { 
      TYPE,
    }; 
  }  
  
  /*+ ------------------------------------------------------------
    |  BComponent: callbacks 
    +------------------------------------------------------------ */
  
  public void started()
  {
    if( log.isTraceOn() ) { log.trace( "*** Starting System Monitor Service - Version: " + VERSION + " ***" ); } 

    // upgrade BTimeTrigger to BSystemRebootTimeTrigger
    if( getSystemRebootTimeTrigger().getType().equals( BTimeTrigger.TYPE ) )
    {
      BSystemRebootTimeTrigger trigger = new BSystemRebootTimeTrigger();
      trigger.copyFrom( getSystemRebootTimeTrigger() );
      setSystemRebootTimeTrigger( trigger );
    }	
  }
  
  public void atSteadyState()
  {
    // If the service is disabled, then steady state is not important.
    if( !getEnabled() )
      return;

    // Run an immediate check.
    checkSystem();    
  }  

  /*+ ------------------------------------------------------------
    |  BIRestrictedComponent interface
    +------------------------------------------------------------ */
  
  public IFuture post(Action action, BValue arg, Context cx)
  {
    // The action, when invoked, will be brought over to the component worker thread.
    getWorker().post(new Invocation(this, action, arg, cx));
        
    // On a restricted component, we do not allow actions to return any data,
    // so this method always returns null.
    return null;
  }  
  
  /*+ ------------------------------------------------------------
    |  BNavNode: callbacks 
    +------------------------------------------------------------ */
  
  public BIcon getIcon()
  { 
    return icon;
  }
  
  public BINavNode[] getNavChildren()
  {
    Array<BINavNode> array = new Array<BINavNode>(BINavNode.class);
    array.addAll(super.getNavChildren());
    array.remove(getWorker());
    return (BINavNode[])array.trim();
  }
  
  /*+ ------------------------------------------------------------
    |  Support methods 
    +------------------------------------------------------------ */
  
  public void doCheckSystem()
  {
    // Verify the service is started.
    if( !isRunning() )
      return;

    // If the service is disabled, then don't perform a check.
    if( !getEnabled() )
      return;
         
    // Update the last system check time.
    setLastSystemCheckTime( BAbsTime.now() );
    
    // Run all children monitors.
    BAbstractMonitor[] monitors = (BAbstractMonitor[])getChildren( BAbstractMonitor.class );
    for(int i=0; i<monitors.length; i++)
    {
      monitors[i].runCheck();
    }      
  }	
  
  /*+ ------------------------------------------------------------
    |  Actions: callbacks 
    +------------------------------------------------------------ */  
  
  /** 
   * This is an action handler for the reboot() action.  
   * 
   * This method overrides the behaviour for rebooting, prohibiting 
   * this service from being able to perform a reboot directly.
   */
  public void doReboot( Context cx )
  {
    log.warning( "System Monitor Service attempted to reboot the Station. This action is disabled." );
  }	
    
  /*+ ------------------------------------------------------------
    |  Static fields
    +------------------------------------------------------------ */  

  public static final Log log = Log.getLog("systemMonitor");
    
  private static final BIcon icon = BIcon.std("wrench.png");  
  private static final String VERSION = "01.00.00.00";
}

package com.tridium.sysmon;

import javax.baja.log.Log;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAbstractMonitor is the root of the system monitor framework.
 * It allows a user to check system components and react to
 * these checks, for example by creating an alarm.
 *
 */
@NiagaraType
/*
runCheck fires the monitor check
 */
@NiagaraAction(
  name = "runCheck",
  flags = 4
)
public abstract class BAbstractMonitor
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code runCheck} action.
   * runCheck fires the monitor check
   * @see #runCheck()
   */
  public static final Action runCheck = newAction(4, null);
  
  /**
   * Invoke the {@code runCheck} action.
   * runCheck fires the monitor check
   * @see #runCheck
   */
  public void runCheck() { invoke(runCheck, null, null); }
  
//endregion Actions

//region Type
  
  public Type getType() { return TYPE; }
  /**
   * Called when the runCheck action fires. Subclasses do the actual measurement here.
   */
  public abstract void doRunCheck();
  /**
   * Type registration for the monitor root.
   */
  public static final Type TYPE = Sys.loadType(BAbstractMonitor.class);
  
//endregion Type
  
  /**
   * Monitors may only be placed under a BSystemMonitorService.
   * @return true if the parent is a BSystemMonitorService
   */
  public final boolean isParentLegal(BComponent parent)
  {
    // This restricts placement so that getServiceParent's cast always holds.
    return parent instanceof BSystemMonitorService;
  }
  
  /**
   * Gets the icon for this monitor.
   *
   * @return the monitor icon.
   */
  public final BIcon getIcon() { return icon; }
  
  
  protected final BSystemMonitorService getServiceParent()
  {
    // The cast is valid because isParentLegal only accepts this parent type.
    return (BSystemMonitorService) getParent();
  }
  
  
  /**
   * All monitors share the service's log.
   */
  protected final Log getLog() { return BSystemMonitorService.log; }
  
  
  /**
   * The reboot request is delegated to the parent service.
   */
  protected final void reboot() { getServiceParent().reboot(); }
  
  
// Constants
  private static final BIcon icon = BIcon.std("monitor.png");
}

package com.tridium.ccn;

import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.job.BCcnLearnDevicesJob;

import javax.baja.driver.BDeviceFolder;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of CCN devices under the network.
 */
public class BCcnDeviceFolder extends BDeviceFolder
{
  /**
   * Hidden, taking the controllers to add, with an empty list as its default argument. Its handler
   * casts getNetwork to BCcnNetwork, so the folder must sit under a CCN network. The action
   * returns the job's ord.
   */
  public static final Action submitAddDevicesJob = newAction(Flags.HIDDEN, new BCcnControllerList(), null);
  public BOrd submitAddDevicesJob(BCcnControllerList list) { return (BOrd)invoke(submitAddDevicesJob, list, null); }

  /** Adds the listed controllers as devices in this folder. */
  public BOrd doSubmitAddDevicesJob(BCcnControllerList list) { return new BCcnLearnDevicesJob((BCcnNetwork)getNetwork(), this, list).submit(null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnDeviceFolder.class);
}

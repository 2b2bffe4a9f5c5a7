package com.tridium.opcUaClient.learn;

import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The job learning OPC UA servers: the entries it found are kept under learnedDevices.
 */
public class BOpcUaClientLearnDevicesJob extends BJob
{
  /**
   * A plain component holding the entries found; empty for a new job.
   */
  public static final Property learnedDevices = newProperty(0, new BComponent(), null);
  /** Discovering servers needs the OPC UA stack, which is not in this module's part here. */
  public void doRun(Context cx) { throw new UnsupportedOperationException("OPC UA server discovery"); }

  /**
   * The cast holds while the slot keeps the component it was made with.
   */
  public BComponent getLearnedDevices() { return (BComponent)get(learnedDevices); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcUaClientLearnDevicesJob.class);
}

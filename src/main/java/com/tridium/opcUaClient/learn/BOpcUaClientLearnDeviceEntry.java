package com.tridium.opcUaClient.learn;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An OPC UA server found by the learn job: its endpoint URL.
 */
public class BOpcUaClientLearnDeviceEntry extends BComponent
{
  /**
   * A plain endpoint URL string, empty by default.
   */
  public static final Property endpointUrl = newProperty(0, "");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcUaClientLearnDeviceEntry.class);
}

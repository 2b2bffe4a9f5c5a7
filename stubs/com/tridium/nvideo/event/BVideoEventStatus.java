// Stand-in for the framework's status value of a video event (com.tridium.nvideo.event): the event
// read from a device, handed to an event point's proxy.
package com.tridium.nvideo.event;

import com.tridium.videoDriver.event.BVideoEvent;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public class BVideoEventStatus extends BStatusValue
{
  public static final Property value = newProperty(0, new BVideoEvent(), null);
  public BVideoEvent getValue() { return (BVideoEvent)get(value); }
  public Property getValueProperty() { return value; }
  public BVideoEventStatus() {}
  public BVideoEventStatus(BVideoEvent e) { set(value, e, null); }
  public static final Type TYPE = Sys.loadType(BVideoEventStatus.class);
  public Type getType() { return TYPE; }
}

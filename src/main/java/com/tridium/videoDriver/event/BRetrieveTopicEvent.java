package com.tridium.videoDriver.event;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The events a retrieval found, with the request that asked for them. */
public class BRetrieveTopicEvent extends BComponent
{
  public static final Property retrieveParam = newProperty(0, new BRetrieveActionParam(), null);
  public BRetrieveActionParam getRetrieveParam() { return (BRetrieveActionParam)get(retrieveParam); }
  public void setRetrieveParam(BRetrieveActionParam v) { set(retrieveParam, v, null); }

  public BRetrieveTopicEvent() {}

  /**
   * Copies the request and every event, so the fired result shares no slots with the caller's
   * objects. The events become children event0, event1 and so on.
   */
  public BRetrieveTopicEvent(BVideoEvent[] events, BRetrieveActionParam param)
  {
    setRetrieveParam((BRetrieveActionParam)param.newCopy());
    for (int i = 0; i < events.length; i++) add("event" + i, events[i].newCopy());
  }

  /**
   * The BVideoEvent children that the constructor added. With the no-argument constructor there
   * are none.
   */
  public BVideoEvent[] getEventsArray() { return getChildren(BVideoEvent.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRetrieveTopicEvent.class);
}

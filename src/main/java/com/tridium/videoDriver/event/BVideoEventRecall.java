package com.tridium.videoDriver.event;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Retrieves a camera's recorded events for a client: a driver's recaller finds them in
 * doRetrieveEvents and hands them to eventListRetrieved (fires retrieveOk), or to
 * eventListFailed (fires retrieveFailed).
 */
public class BVideoEventRecall extends BComponent
{
  public static final Action retrieveEvents = newAction(0, new BRetrieveActionParam(), null);
  public void retrieveEvents(BRetrieveActionParam param) { invoke(retrieveEvents, param, null); }

  /**
   * Results and failures go out on separate topics. Both carry a copy of the request,
   * clientSessionId included.
   */
  public static final Topic retrieveOk = newTopic(0);
  public static final Topic retrieveFailed = newTopic(0);

  /** Finds the events the request asks for; this recaller has none to find. */
  public void doRetrieveEvents(BRetrieveActionParam param)
  {
    // This base recaller always fails. A recaller that has events overrides this and calls
    // eventListRetrieved.
    eventListFailed(param, "No events recorded");
  }

  public void eventListRetrieved(BVideoEvent[] events, BRetrieveActionParam param)
  {
    fire(retrieveOk, new BRetrieveTopicEvent(events, param), null);
  }

  public void eventListFailed(BRetrieveActionParam param, String cause)
  {
    // The cause goes on a copy, so the caller's request keeps no faultCause and can be sent again.
    BRetrieveActionParam failed = (BRetrieveActionParam)param.newCopy();
    failed.setFaultCause(BFormat.make(cause));
    fire(retrieveFailed, failed, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEventRecall.class);
}

package com.tridium.sms;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Queue entry holding an SMS message that waits for delivery.
 *
 */
public final class BSmsElement extends BComponent
{
  /**
   * The no-arg constructor is needed so the framework can create the element reflectively when it
   * decodes a stored queue.
   */
  public BSmsElement() {}
  /**
   * The message is stored as a property, so the queued text and numbers are kept with the station
   * and survive a restart.
   */
  public BSmsElement(BSmsMessage msg) { setMessage(msg); }
  /**
   * Elements may only live under BSmsService, which counts its BSmsElement children as the queue
   * and reads them back in insertion order.
   */
  public boolean isParentLegal(BComponent parent) { return parent instanceof BSmsService; }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Added
////////////////////////////////////////////////////////////////

  /** Slot for the <code>added</code> property. */
  public static final Property added = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  /** Get the <code>added</code> property. */
  public BAbsTime getAdded() { return (BAbsTime)get(added); }

  /** Set the <code>added</code> property. */
  public void setAdded(BAbsTime v) { set(added, v, null); }

////////////////////////////////////////////////////////////////
// SendAttempts
////////////////////////////////////////////////////////////////

  /** Slot for the <code>sendAttempts</code> property. */
  public static final Property sendAttempts = newProperty(Flags.READONLY, 0, null);

  /** Get the <code>sendAttempts</code> property. */
  public int getSendAttempts() { return getInt(sendAttempts); }

  /** Set the <code>sendAttempts</code> property. */
  public void setSendAttempts(int v) { setInt(sendAttempts, v, null); }

////////////////////////////////////////////////////////////////
// Message
////////////////////////////////////////////////////////////////

  /** Slot for the <code>message</code> property. */
  public static final Property message = newProperty(Flags.READONLY, new BSmsMessage(), null);

  /** Get the <code>message</code> property. */
  public BSmsMessage getMessage() { return (BSmsMessage)get(message); }

  /** Set the <code>message</code> property. */
  public void setMessage(BSmsMessage v) { set(message, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Return the type. */
  public Type getType() { return TYPE; }
  /** The type. */
  public static final Type TYPE = Sys.loadType(BSmsElement.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}

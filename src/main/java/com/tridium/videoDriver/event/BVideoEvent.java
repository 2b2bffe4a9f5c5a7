package com.tridium.videoDriver.event;

import com.tridium.videoDriver.enums.BVideoEventTypesEnum;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An event a recorder or camera recorded: its time, type and description. */
public class BVideoEvent extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  /**
   * New events default to offNormal, which is also what makeOffNormalEvent gives.
   */
  public static final Property eventType = newProperty(0, BVideoEventTypesEnum.offNormal, null);
  public BVideoEventTypesEnum getEventType() { return (BVideoEventTypesEnum)get(eventType); }
  public void setEventType(BVideoEventTypesEnum v) { set(eventType, v, null); }

  public static final Property description = newProperty(0, "", null);
  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }

  /** Event times show to the second. */
  public static final BFacets EVENT_TIME_STAMP_TO_STRING_FACETS = BFacets.make(BFacets.SHOW_SECONDS, BBoolean.TRUE);

  /**
   * The factories set only the type. The timestamp stays NULL and the description stays empty
   * until the caller sets them.
   */
  public static BVideoEvent makeOffNormalEvent() { return make(BVideoEventTypesEnum.offNormal); }
  public static BVideoEvent makeMotionStarted() { return make(BVideoEventTypesEnum.motionStarted); }
  public static BVideoEvent makeMotionStopped() { return make(BVideoEventTypesEnum.motionStopped); }

  private static BVideoEvent make(BVideoEventTypesEnum type)
  {
    BVideoEvent e = new BVideoEvent();
    e.setEventType(type);
    return e;
  }

  /**
   * The context is ignored: this is always the time to the second, a space, then the description.
   * The event type is never shown.
   */
  public String toString(Context cx)
  {
    return getTimestamp().toString(EVENT_TIME_STAMP_TO_STRING_FACETS) + " " + getDescription();
  }

  public BIcon getIcon() { return ICON; }
  /**
   * One icon, loaded once and shared by all events.
   */
  private static final BIcon ICON = BIcon.make("module://videoDriver/icons/camera.png");

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoEvent.class);
}

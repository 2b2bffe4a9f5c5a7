package com.tridium.maxpro.event;

import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.maxpro.enums.BMaxproEventTypesEnum;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.nvideo.event.BVideoEventStatus;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy of a camera's event point: the recorder's events of its type reach the point through
 * readOk, and it registers with its recorder while running.
 */
@NiagaraType
@NiagaraProperty(name = "maxproEventTypeEnum", type = "BMaxproEventTypesEnum", defaultValue = "BMaxproEventTypesEnum.motionDetected")
public class BMaxproEventProxyExt extends BProxyExt
{
  public static final Property maxproEventTypeEnum = newProperty(0, BMaxproEventTypesEnum.motionDetected, null);
  public BMaxproEventTypesEnum getMaxproEventTypeEnum() { return (BMaxproEventTypesEnum)get(maxproEventTypeEnum); }
  public void setMaxproEventTypeEnum(BMaxproEventTypesEnum v) { set(maxproEventTypeEnum, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproEventProxyExt.class);

  @Override
  public Type getDeviceExtType() { return BMaxproEventCameraExt.TYPE; }

  @Override
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  @Override
  public void started() throws Exception
  {
    BMaxproNvr nvr = nvr();
    if (nvr != null) nvr.registerEventProxy(this, registeredType = getMaxproEventTypeEnum());
  }

  @Override
  public void stopped() throws Exception
  {
    BMaxproNvr nvr = nvr();
    if (nvr != null) nvr.unregisterEventProxy(this, registeredType);
  }

  /**
   * An event read from the recorder: a boolean point is true while motion goes on (false once it
   * stopped), a string point shows the event, a numeric point its event type.
   */
  public void readOk(BVideoEventStatus eventStatus)
  {
    BVideoEvent event = eventStatus.getValue();
    BControlPoint point = getParentPoint();
    if (point instanceof BBooleanPoint)
      readOk(new BStatusBoolean(event.getEventType() != BVideoEventTypesEnum.motionStopped, eventStatus.getStatus()));
    else if (point instanceof BNumericPoint)
      readOk(new BStatusNumeric(event.getEventType().getOrdinal(), eventStatus.getStatus()));
    else
      readOk(new BStatusString(event.toString(null), eventStatus.getStatus()));
  }

  private BMaxproNvr nvr()
  {
    return getDevice() instanceof BMaxproCamera ? ((BMaxproCamera)getDevice()).getMaxproDvr() : null;
  }

  /** The type it registered under when started: stopping unregisters it there, though the property changed since. */
  private BMaxproEventTypesEnum registeredType;
}

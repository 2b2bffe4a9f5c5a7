package com.tridium.videoDriver.alarm;

import javax.baja.naming.BOrd;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BString;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What an alarm does with video: the camera, whether it starts recording, moves to a preset
 * and goes to the recorder's display.
 */
public class BVideoAlarmExtParameters extends BComponent
{
  /**
   * BOrd.NULL until a camera is picked.
   */
  public static final Property videoCamera = newProperty(0, BOrd.NULL, null);
  public BOrd getVideoCamera() { return (BOrd)get(videoCamera); }
  public void setVideoCamera(BOrd v) { set(videoCamera, v, null); }

  /**
   * A status boolean rather than a plain boolean, starting true.
   */
  public static final Property startRecording = newProperty(0, new BStatusBoolean(true), null);
  public BStatusBoolean getStartRecording() { return (BStatusBoolean)get(startRecording); }
  public void setStartRecording(BStatusBoolean v) { set(startRecording, v, null); }

  /**
   * Off by default, so cameraPreset is not used until this is set.
   */
  public static final Property gotoPreset = newProperty(0, false, null);
  public boolean getGotoPreset() { return getBoolean(gotoPreset); }
  public void setGotoPreset(boolean v) { setBoolean(gotoPreset, v, null); }

  /**
   * Typed as any value and starts as an empty string, so read it as a BValue rather than cast it
   * to a string.
   */
  public static final Property cameraPreset = newProperty(0, BString.make(""), null);
  public BValue getCameraPreset() { return get(cameraPreset); }
  public void setCameraPreset(BValue v) { set(cameraPreset, v, null); }

  public static final Property sendAlarmToDisplay = newProperty(0, false, null);
  public boolean getSendAlarmToDisplay() { return getBoolean(sendAlarmToDisplay); }
  public void setSendAlarmToDisplay(boolean v) { setBoolean(sendAlarmToDisplay, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoAlarmExtParameters.class);
}

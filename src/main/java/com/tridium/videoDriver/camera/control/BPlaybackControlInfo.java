package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A playback change asked of a player: the type, the speed and the time to play from. */
public class BPlaybackControlInfo extends BStruct
{
  /**
   * The defaults are live, x1 and BAbsTime.NULL, so a struct made with the no-argument constructor
   * names no time to play from.
   */
  public static final Property playbackType = newProperty(0, BPlaybackTypeEnum.live, null);
  public BPlaybackTypeEnum getPlaybackType() { return (BPlaybackTypeEnum)get(playbackType); }
  public void setPlaybackType(BPlaybackTypeEnum v) { set(playbackType, v, null); }

  public static final Property playbackSpeed = newProperty(0, BPlaybackSpeedEnum.x1, null);
  public BPlaybackSpeedEnum getPlaybackSpeed() { return (BPlaybackSpeedEnum)get(playbackSpeed); }
  public void setPlaybackSpeed(BPlaybackSpeedEnum v) { set(playbackSpeed, v, null); }

  public static final Property timeIndex = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getTimeIndex() { return (BAbsTime)get(timeIndex); }
  public void setTimeIndex(BAbsTime v) { set(timeIndex, v, null); }

  public BPlaybackControlInfo() {}

  /**
   * Overwrites all three defaults through the setters, in the order type, speed, time. To leave a
   * field at its default, use the no-argument constructor and set only the fields needed.
   */
  public BPlaybackControlInfo(BPlaybackTypeEnum type, BPlaybackSpeedEnum speed, BAbsTime time)
  {
    setPlaybackType(type);
    setPlaybackSpeed(speed);
    setTimeIndex(time);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlaybackControlInfo.class);
}

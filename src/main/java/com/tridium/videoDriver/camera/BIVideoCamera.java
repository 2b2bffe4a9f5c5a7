package com.tridium.videoDriver.camera;

import com.tridium.videoDriver.dvr.BIVideoDvr;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera of a video driver. */
public interface BIVideoCamera extends BInterface
{
  /** The text that names the camera to a user. */
  String getCameraDescription();

  /** The recorder that records the camera, or null. */
  BIVideoDvr getDvr();

  /** The camera's (or its recorder's) clock. */
  BAbsTime getCameraTime();

  Type TYPE = Sys.loadType(BIVideoCamera.class);
}

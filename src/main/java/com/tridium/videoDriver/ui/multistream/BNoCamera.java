package com.tridium.videoDriver.ui.multistream;

import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.dvr.BIVideoDvr;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNoCamera is a camera that doesn't exist.  It is used as a placeholder for
 * cameras that are not configured in a multi stream pane.
 *
 */
public class BNoCamera extends BComponent implements BIVideoCamera
{
  public String getCameraDescription()
  {
    return "no camera";
  }

  public BIVideoDvr getDvr()
  {
    // A placeholder has no recorder, so callers must handle a null DVR.
    return null;
  }

  public BAbsTime getCameraTime()
  {
    // A placeholder has no clock, so it reports the null time rather than a real timestamp.
    return BAbsTime.NULL;
  }

  public boolean equivalent(Object o)
  {
    // Equivalence is identity only, so two separate placeholders never count as the same camera.
    return o == this;
  }

  public String toString(Context cx)
  {
    return "no camera";
  }

////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNoCamera.class);
}

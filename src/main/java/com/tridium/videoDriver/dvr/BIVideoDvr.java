package com.tridium.videoDriver.dvr;

import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A recorder that records cameras and may drive displays. */
public interface BIVideoDvr extends BInterface
{
  /** The recorder's displays, or null. */
  BIVideoDisplayDeviceExt getDisplayExt();
  /** True when the recorder sends several of its cameras in one stream. */
  boolean supportsMultistream();
  /**
   * Returned as plain text; its content is up to each recorder.
   */
  String getDvrDescription();

  Type TYPE = Sys.loadType(BIVideoDvr.class);
}

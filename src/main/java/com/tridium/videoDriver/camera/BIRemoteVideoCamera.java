package com.tridium.videoDriver.camera;

import com.tridium.nd.BNiagaraStation;

import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera of another station, reached through the station's niagara network. */
public interface BIRemoteVideoCamera extends BInterface
{
  boolean isCameraFault();
  String getCameraDescription();
  String getCameraFaultCause();
  /** The ord of the camera in the other station. */
  BOrd getRemoteVideoOrd();
  /**
   * The station through which the remote ord is resolved.
   */
  BNiagaraStation getNiagaraStation();

  Type TYPE = Sys.loadType(BIRemoteVideoCamera.class);
}

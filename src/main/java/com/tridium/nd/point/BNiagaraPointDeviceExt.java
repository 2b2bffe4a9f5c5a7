package com.tridium.nd.point;

import com.tridium.nd.BNiagaraStation;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The proxy points of a remote station. */
public class BNiagaraPointDeviceExt extends BPointDeviceExt
{
  /**
   * Binds these points to the niagara station, their folders to plain point folders and each proxy
   * to BNiagaraProxyExt.
   */
  public Type getDeviceType() { return BNiagaraStation.TYPE; }
  public Type getPointFolderType() { return BPointFolder.TYPE; }
  public Type getProxyExtType() { return BNiagaraProxyExt.TYPE; }

  public static final Type TYPE = Sys.loadType(BNiagaraPointDeviceExt.class);
  public Type getType() { return TYPE; }
}

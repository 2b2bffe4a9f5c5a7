package com.tridium.maxpro;

import com.tridium.maxpro.comm.BMaxproHttpCommConfig;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.maxpro.nvr.BMaxproNvrFolder;
import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.poll.BNPollScheduler;
import com.tridium.nvideo.BVideoNetwork;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * BMaxproNetwork is the container for managing maxpro NVRs.
 * 
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(name = "poll",
    type = "BNPollScheduler",
    defaultValue = "new BNPollScheduler()"),
@NiagaraProperty(name = "httpConfig",
    type = "BMaxproHttpCommConfig",
    defaultValue = "new BMaxproHttpCommConfig()")
})
public class BMaxproNetwork extends BVideoNetwork
{

  /* @formatter:off */
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "poll"

  /**
   * Slot for the {@code poll} property.
   * @see #getPoll
   * @see #setPoll
   */
  public static final Property poll = newProperty(0, new BNPollScheduler(), null);

  /**
   * Get the {@code poll} property.
   * @see #poll
   */
  public BNPollScheduler getPoll() { return (BNPollScheduler)get(poll); }

  /**
   * Set the {@code poll} property.
   * @see #poll
   */
  public void setPoll(BNPollScheduler v) { set(poll, v, null); }

  //endregion Property "poll"

  //region Property "httpConfig"

  /**
   * Slot for the {@code httpConfig} property.
   * @see #getHttpConfig
   * @see #setHttpConfig
   */
  public static final Property httpConfig = newProperty(0, new BMaxproHttpCommConfig(), null);

  /**
   * Get the {@code httpConfig} property.
   * @see #httpConfig
   */
  public BMaxproHttpCommConfig getHttpConfig() { return (BMaxproHttpCommConfig)get(httpConfig); }

  /**
   * Set the {@code httpConfig} property.
   * @see #httpConfig
   */
  public void setHttpConfig(BMaxproHttpCommConfig v) { set(httpConfig, v, null); }

  //endregion Property "httpConfig"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproNetwork.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /* @formatter:on */

  @Override
  public String getNetworkName()
  {
    return "MaxproNetwork";
  }

  // Folders created under this network for grouping NVRs are of this type.
  public Type getDeviceFolderType()
  {
    return BMaxproNvrFolder.TYPE;
  }

  // Devices created under this network are always BMaxproNvr instances.
  public Type getDeviceType()
  {
    return BMaxproNvr.TYPE;
  }

  // Final so subclasses cannot change which license feature gates this network.
  public final Feature getLicenseFeature()
  {
    BComplex netParent = getParent();
    // The parent's class is matched by its exact name, so a subclass of that class does not match
    // and falls back to the maxpro feature. A network with no parent yet also gets the maxpro
    // feature.
    if (netParent != null && netParent.getClass().getName().equals("com.tridium.remoteVideo.BRemoteVideoSource"))
      return Sys.getLicenseManager().getFeature("Tridium", "remoteVideo");
    else
      return Sys.getLicenseManager().getFeature("Tridium", "maxpro");
  }

  /**
   * Convenience for retrieving the HttpComm object.
   */
  public HttpComm hcomm()
  {
    // The cast assumes the HTTP config's comm() always returns an HttpComm; any other comm type
    // makes this throw ClassCastException.
    return (HttpComm)getHttpConfig().comm();
  }
}

package com.tridium.maxpro.camera;

import com.tridium.ndriver.util.SfUtil;
import com.tridium.nvideo.datatypes.BVideoDeviceId;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Identifies a camera on the NVR by the numeric cameraId reported during discovery; leaves and
 * existing cameras match on this value alone.
 */
@NiagaraType
@NiagaraProperty(name = "cameraId", type = "int", defaultValue = "0", flags = 1,
        facets = { @Facet("SfUtil.incl(SfUtil.MGR_EDIT)") } )
public class BMaxproCameraDeviceId extends BVideoDeviceId
{
  ////////////////////////////////////////////////////////////////
  // Property "cameraId"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code cameraId} property.
   * @see #getCameraId
   * @see #setCameraId
   */
  public static final Property cameraId = newProperty(1, 0, SfUtil.incl("ed"));

  /**
   * Get the {@code cameraId} property.
   * @see #cameraId
   */
  public int getCameraId() { return getInt(cameraId); }

  /**
   * Set the {@code cameraId} property.
   * @see #cameraId
   */
  public void setCameraId(int v) { setInt(cameraId, v, null); }

  //endregion Property "cameraId"

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Type registration must stay in step with the class name for Sys.loadType to resolve it.
  public static final Type TYPE = Sys.loadType(BMaxproCameraDeviceId.class);

}

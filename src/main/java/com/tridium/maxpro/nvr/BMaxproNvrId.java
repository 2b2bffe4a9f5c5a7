package com.tridium.maxpro.nvr;

import com.tridium.nvideo.datatypes.BVideoDeviceId;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The recorder's id, as its configuration gives it on ping.
 */
@NiagaraType
@NiagaraProperty(name = "id", type = "String", defaultValue = "", flags = 1)
public class BMaxproNvrId extends BVideoDeviceId
{
  /**
   * Flags 1 matches the annotation above. The id stays empty until the recorder's configuration
   * supplies it on ping.
   */
  public static final Property id = newProperty(1, "", null);
  public String getId() { return getString(id); }
  public void setId(String v) { setString(id, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproNvrId.class);
}

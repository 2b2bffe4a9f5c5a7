package com.tridium.nc.point;

import com.tridium.ndriver.discover.BINDiscoveryObject;

import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A control point a discovery found: its name, type and ord.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "pointName", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "pointType", type = "String", defaultValue = "\"\""),
  @NiagaraProperty(name = "pointOrd", type = "BOrd", defaultValue = "BOrd.NULL")
})
public class BCloudPointDiscoveryLeaf
  extends BStruct
  implements BINDiscoveryObject
{
  // These properties must match the annotation's names and defaults.
  public static final Property pointName = newProperty(0, "", null);
  public static final Property pointType = newProperty(0, "", null);
  public static final Property pointOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getPointOrd() { return (BOrd)get(pointOrd); }
  public String getPointName() { return getString(pointName); }

  // The name, type and ord are copied once, so later renames or moves of the point do not show in
  // the leaf.
  public static BCloudPointDiscoveryLeaf make(BControlPoint point)
  {
    BCloudPointDiscoveryLeaf leaf = new BCloudPointDiscoveryLeaf();
    leaf.setString(pointName, point.getName(), null);
    leaf.setString(pointType, point.getType().toString(), null);
    // The slot path ord is the form the learn job resolves and stores as the proxy's ordPath.
    leaf.set(pointOrd, point.getSlotPathOrd(), null);
    return leaf;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointDiscoveryLeaf.class);
}

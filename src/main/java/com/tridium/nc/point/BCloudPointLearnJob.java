package com.tridium.nc.point;

import javax.baja.control.BControlPoint;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds a cloud point for each station point of the learn config: a point of the station point's
 * type and name under the extension, its cloud proxy pointing at the station point.
 */
@NiagaraType
public class BCloudPointLearnJob
  extends BSimpleJob
{
  public BCloudPointLearnJob() {}

  public BCloudPointLearnJob(BCloudPointDeviceExt ext, BCloudLearnConfig config)
  {
    this.ext = ext;
    this.config = config;
  }

  @Override
  public void run(Context cx) throws Exception
  {
    // Spaces around each ord and empty entries are ignored.
    for (String ord : config.getPointOrds().split(","))
    {
      if (ord.trim().isEmpty())
      {
        continue;
      }
      // Each ord must resolve to a control point, or the job stops there and points learned before
      // it stay learned.
      BControlPoint source = (BControlPoint)BOrd.make(ord.trim()).get();
      // A new point of the same type, not a copy of the source's values.
      BControlPoint point = (BControlPoint)source.getType().getInstance();
      BCloudProxyExt proxy = new BCloudProxyExt();
      proxy.setOrdPath(source.getSlotPathOrd());
      point.setProxyExt(proxy);
      String name = source.getName();
      // Clashing names get a number: with Temp and Temp1 taken, the point becomes Temp2.
      for (int i = 1; ext.get(name) != null; i++)
      {
        name = source.getName() + i;
      }
      ext.add(name, point);
      // The point id may still be empty here; the proxy only sets it when it starts.
      log().message("Learned " + source.getSlotPath() + " as " + point.getSlotPath() + " (" + proxy.getPointId() + ")");
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCloudPointLearnJob.class);

  private BCloudPointDeviceExt ext;
  private BCloudLearnConfig config;
}

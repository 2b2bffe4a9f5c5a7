// Stand-in for the framework's points extension of a device: the root of its proxy points
// (javax.baja.driver.point).
package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.*;

public abstract class BPointDeviceExt extends BComponent implements BIPointFolder
{
  public BPointDeviceExt getDeviceExt() { return this; }
  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }
  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }

  /** The control points under this extension, in point folders too. */
  public javax.baja.control.BControlPoint[] getPoints()
  {
    java.util.List<javax.baja.control.BControlPoint> out = new java.util.ArrayList<>();
    points(this, out);
    return out.toArray(new javax.baja.control.BControlPoint[0]);
  }
  private static void points(BComponent c, java.util.List<javax.baja.control.BControlPoint> out)
  {
    for (BComponent k : c.getChildComponents())
      if (k instanceof javax.baja.control.BControlPoint) out.add((javax.baja.control.BControlPoint)k);
      else if (k instanceof BPointFolder) points(k, out);
  }

  public abstract Type getDeviceType();
  public abstract Type getPointFolderType();
  public abstract Type getProxyExtType();

  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
  public Type getType() { return TYPE; }
}

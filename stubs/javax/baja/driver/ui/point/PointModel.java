// Stand-in for the framework's point manager model (javax.baja.driver.ui.point).
package javax.baja.driver.ui.point;

import javax.baja.control.*;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class PointModel extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(),
      new MgrColumn("proxy", "Proxy Ext", 0) { public Object get(Object row) { BProxyExt x = row instanceof BControlPoint ? ((BControlPoint)row).getProxyExt() : null; return x == null ? null : x.getType().toString(); } },
      new MgrColumn("out", "Out", 0) { public Object get(Object row) { return row instanceof BControlPoint ? ((BControlPoint)row).getOutStatusValue() : null; } } };
  }

  public Type[] getIncludeTypes() { return new Type[] { BControlPoint.TYPE, BPointFolder.TYPE }; }

  public MgrTypeInfo[] getNewTypes()
  {
    BPointDeviceExt ext = ext();
    if (ext == null) return new MgrTypeInfo[0];
    return MgrTypeInfo.makeArray(BNumericPoint.TYPE, BBooleanPoint.TYPE, BEnumPoint.TYPE, BStringPoint.TYPE, ext.getPointFolderType());
  }

  /** A new control point gets a proxy extension of the points extension's proxy type. */
  public BComponent newInstance(MgrTypeInfo type) throws Exception
  {
    BComponent c = type.newInstance();
    if (c instanceof BControlPoint) ((BControlPoint)c).setProxyExt((BProxyExt)ext().getProxyExtType().getInstance());
    return c;
  }

  /** The point types of a kind offered for new rows: the plain point, the writable one too when asked. */
  public void addBooleanPointTypes(java.util.List<MgrTypeInfo> list, boolean writable) { add(list, writable, BBooleanPoint.TYPE, BBooleanWritable.TYPE); }
  public void addNumericPointTypes(java.util.List<MgrTypeInfo> list, boolean writable) { add(list, writable, BNumericPoint.TYPE, BNumericWritable.TYPE); }
  public void addEnumPointTypes(java.util.List<MgrTypeInfo> list, boolean writable) { add(list, writable, BEnumPoint.TYPE, BEnumWritable.TYPE); }
  public void addStringPointTypes(java.util.List<MgrTypeInfo> list, boolean writable) { add(list, writable, BStringPoint.TYPE, BStringWritable.TYPE); }

  /** The point types of the kind (boolean, numeric, enum, string) of a point type. */
  public static void addPointTypes(javax.baja.registry.TypeInfo type, java.util.List<MgrTypeInfo> list, boolean writable)
  {
    Type[][] kinds = { { BBooleanPoint.TYPE, BBooleanWritable.TYPE }, { BNumericPoint.TYPE, BNumericWritable.TYPE }, { BEnumPoint.TYPE, BEnumWritable.TYPE }, { BStringPoint.TYPE, BStringWritable.TYPE } };
    for (Type[] k : kinds) if (type != null && (type.is(k[0]) || type.is(k[1]))) add(list, writable, k[0], k[1]);
  }

  private static void add(java.util.List<MgrTypeInfo> list, boolean writable, Type point, Type writableType)
  {
    list.add(MgrTypeInfo.make(point));
    if (writable) list.add(MgrTypeInfo.make(writableType));
  }

  private BPointDeviceExt ext()
  {
    for (BComplex c = (BComplex)getManager().getCurrentValue(); c != null; c = c.getParent())
      if (c instanceof BPointDeviceExt) return (BPointDeviceExt)c;
    return null;
  }
}

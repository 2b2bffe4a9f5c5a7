// Stand-in for the framework's proxy extension of a control point: read/write results from the
// driver (readOk/readFail/writeOk/writeFail), the read and write values, status, the device and
// network above it (javax.baja.driver.point).
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.*;

public abstract class BProxyExt extends javax.baja.control.ext.BAbstractProxyExt
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.stale, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  /**
   * This holds an empty string until the first readOk, where the framework's proxy keeps a status
   * value; until then getReadValue gives a copy of the point's out.
   */
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, BString.make(""), null);
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, BString.make(""), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public String getFaultCause() { return getString(faultCause); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BControlPoint getParentPoint() { BComplex p = getParent(); return p instanceof BControlPoint ? (BControlPoint)p : null; }
  public BPointDeviceExt getDeviceExt()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BPointDeviceExt) return (BPointDeviceExt)p;
    return null;
  }
  public BDevice getDevice() { BPointDeviceExt x = getDeviceExt(); return x == null ? null : x.getDevice(); }
  public BDeviceNetwork getNetwork() { BDevice d = getDevice(); return d == null ? null : d.getNetwork(); }
  public BFacets getPointFacets() { BControlPoint p = getParentPoint(); return p == null ? BFacets.NULL : p.getFacets(); }

  public abstract Type getDeviceExtType();
  public abstract BReadWriteMode getMode();

  /** Disabled, or under a device or network that is down, disabled or in fault. */
  public boolean isUnoperational()
  {
    BDevice d = getDevice();
    return !getEnabled() || d == null || d.isDown() || d.isDisabled() || d.isFault() || d.getNetwork().isDisabled();
  }

  public BStatusValue getReadValue() { BValue v = get(readValue); return v instanceof BStatusValue ? (BStatusValue)v : outCopy(); }
  public BStatusValue getWriteValue() { BValue v = get(writeValue); return v instanceof BStatusValue ? (BStatusValue)v : getParentPoint().getOutStatusValue(); }

  public void readOk(BStatusValue v)
  {
    set(readValue, v.newCopy(), null);
    setStatus(v.getStatus());
    BControlPoint p = getParentPoint();
    if (p != null && !p.isWritablePoint()) p.set(p.getOutProperty(), v.newCopy(), null);
    else pointStatus(v.getStatus());
  }
  /** The read's fault reaches the point's out status (its value stays as it was). */
  public void readFail(String cause) { setStatus(BStatus.makeFault(getStatus(), true)); setString(faultCause, cause, null); pointStatus(getStatus()); }
  public void readReset() { set(readValue, BString.make(""), null); }
  public void writeOk(BStatusValue v) { set(writeValue, v.newCopy(), null); setString(faultCause, "", null); }
  public void writeFail(String cause) { setStatus(BStatus.makeFault(getStatus(), true)); setString(faultCause, cause, null); }
  public void setStale(boolean stale, Context cx) { setStatus(BStatus.makeStale(getStatus(), stale)); }
  private void setStatus(BStatus s) { set(status, s, null); }
  private void pointStatus(BStatus s)
  {
    BControlPoint p = getParentPoint();
    if (p == null) return;
    BStatusValue out = (BStatusValue)p.getOutStatusValue().newCopy();
    out.setStatus(s);
    p.set(p.getOutProperty(), out, null);
  }

  /** Writes the parent point's value to the device; the driver's subclass does the work. */
  public boolean write(Context cx) throws Exception { return false; }

  public Tuning getTuning() { return tuning; }
  /** The tuning of a proxy: a write is wanted on the next chance. */
  public class Tuning
  {
    public void writeDesired() { try { write(null); } catch (Exception e) { writeFail(String.valueOf(e)); } }
  }
  private final Tuning tuning = new Tuning();

  private BStatusValue outCopy() { BControlPoint p = getParentPoint(); return p == null ? null : (BStatusValue)p.getOutStatusValue().newCopy(); }

  public static final Type TYPE = Sys.loadType(BProxyExt.class);
  public Type getType() { return TYPE; }
}

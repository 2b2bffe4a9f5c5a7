// Stand-in for the framework's numeric trend record (javax.baja.history).
package javax.baja.history;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericTrendRecord extends BTrendRecord
{
  public static final Property value = newProperty(0, 0.0, null);
  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  public BNumericTrendRecord set(BAbsTime t, double v, BStatus s)
  {
    setTimestamp(t);
    setValue(v);
    setStatus(s);
    return this;
  }

  public static final Type TYPE = Sys.loadType(BNumericTrendRecord.class);
  public Type getType() { return TYPE; }
}

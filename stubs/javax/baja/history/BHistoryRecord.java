// Stand-in for the framework's history record base: a timestamped row (javax.baja.history).
package javax.baja.history;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistoryRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.DEFAULT, null);
  public BHistoryRecord() {}
  public BHistoryRecord(BAbsTime timestamp) { setTimestamp(timestamp); }
  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public void setTimestamp(BAbsTime v) { set(timestamp, v, null); }

  /** Whether every record of the type has the same encoded size. */
  public boolean isFixedSize() { return true; }
  /** The record's own fields in its encoded form (the history database's storage). */
  protected void doRead(java.io.DataInput in) throws java.io.IOException {}
  protected void doWrite(java.io.DataOutput out) throws java.io.IOException {}

  public static final Type TYPE = Sys.loadType(BHistoryRecord.class);
}

// Stand-in for the framework's configuration of a history: id, record type, time zone, capacity (javax.baja.history).
package javax.baja.history;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

public class BHistoryConfig extends BStruct
{
  public static final Property id = newProperty(0, BHistoryId.DEFAULT, null);
  public static final Property recordType = newProperty(0, BTypeSpec.NULL, null);
  public static final Property timeZone = newProperty(0, BTimeZone.UTC, null);
  /**
   * This is an int record count here, while the framework's config holds a BCapacity.
   */
  public static final Property capacity = newProperty(0, 500, null);

  public BHistoryConfig() {}
  public BHistoryConfig(BHistoryId id, BTypeSpec recordType) { setId(id); setRecordType(recordType); }

  public BHistoryId getId() { return (BHistoryId)get(id); }
  public void setId(BHistoryId v) { set(id, v, null); }
  public BTypeSpec getRecordType() { return (BTypeSpec)get(recordType); }
  public void setRecordType(BTypeSpec v) { set(recordType, v, null); }
  public BTimeZone getTimeZone() { return (BTimeZone)get(timeZone); }
  public void setTimeZone(BTimeZone v) { set(timeZone, v, null); }
  public int getCapacity() { return getInt(capacity); }
  public void setCapacity(int v) { setInt(capacity, v, null); }
  public void setCapacity(BCapacity v) { setCapacity(v.getMaxRecords()); }

  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
  public Type getType() { return TYPE; }
}

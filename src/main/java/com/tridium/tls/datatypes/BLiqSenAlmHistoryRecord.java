/*
 * Stores one liquid sensor alarm as a history record with store, sensor number, alarm time and
 * alarm type text. A record is built either from explicit values or by copying a BLiqSenAlmEntry.
 * Of the entry, only these four fields are copied; its readTime and valueHashCode are left out.
 * doWrite and doRead move the same four fields through the history stream in one fixed order, so
 * both methods must change together.
 */
package com.tridium.tls.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BHistoryRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLiqSenAlmHistoryRecord is the BHistoryRecord equivalent of BLiqSenAlmEntry
 *
 *
 */
public class BLiqSenAlmHistoryRecord
  extends BHistoryRecord
{

////////////////////////////////////////////////////////////////
// Property "store"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#getStore
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#setStore
   */
  public static final Property store = newProperty(0, "",null);

  /**
   * Get the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#store
   */
  public String getStore() { return getString(store); }

  /**
   * Set the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#store
   */
  public void setStore(String v) { setString(store, v, null);  }

////////////////////////////////////////////////////////////////
// Property "sensor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sensor</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#getSensor
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#setSensor
   */
  public static final Property sensor = newProperty(0, 0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>sensor</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#sensor
   */
  public int getSensor() { return getInt(sensor); }

  /**
   * Set the <code>sensor</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#sensor
   */
  public void setSensor(int v) { setInt(sensor, v, null);  }

////////////////////////////////////////////////////////////////
// Property "alarmDateTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>alarmDateTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#getAlarmDateTime
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#setAlarmDateTime
   */
  public static final Property alarmDateTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>alarmDateTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#alarmDateTime
   */
  public BAbsTime getAlarmDateTime() { return (BAbsTime)get(alarmDateTime); }

  /**
   * Set the <code>alarmDateTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#alarmDateTime
   */
  public void setAlarmDateTime(BAbsTime v) { set(alarmDateTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "liqSenAlmType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>liqSenAlmType</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#getLiqSenAlmType
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#setLiqSenAlmType
   */
  public static final Property liqSenAlmType = newProperty(0, "",null);

  /**
   * Get the <code>liqSenAlmType</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#liqSenAlmType
   */
  public String getLiqSenAlmType() { return getString(liqSenAlmType); }

  /**
   * Set the <code>liqSenAlmType</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmHistoryRecord#liqSenAlmType
   */
  public void setLiqSenAlmType(String v) { setString(liqSenAlmType, v, null);  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * getType returns this type descriptor, and doing so lets the framework read and write records
   * of this class.
   */
  public static final Type TYPE = Sys.loadType(BLiqSenAlmHistoryRecord.class);


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BLiqSenAlmHistoryRecord() { }

  /**
   * Sets every field directly; liqSenAlmType is kept as given, with no conversion from an alarm
   * number.
   */
  public BLiqSenAlmHistoryRecord(BAbsTime timestamp,String store,int sensor,
                                    BAbsTime alarmDateTime,String liqSenAlmType)
  {
    // The history timestamp passed to super is kept apart from alarmDateTime, so the time a record
    // was logged can differ from the time the alarm occurred.
    super(timestamp);
    setStore(store);
    setSensor(sensor);
    setAlarmDateTime(alarmDateTime);
    setLiqSenAlmType(liqSenAlmType);
  }
  /**
   * Builds a record from an entry's current values at the given timestamp; later edits to the
   * entry do not reach this record.
   */
  public BLiqSenAlmHistoryRecord (BAbsTime timestamp,BLiqSenAlmEntry entry)
  {
    super(timestamp);
    setStore(entry.getStore());
    setSensor(entry.getSensor());
    // Stores a new copy of the entry's BAbsTime rather than the entry's own instance.
    setAlarmDateTime((BAbsTime)entry.getAlarmDateTime().newCopy());
    setLiqSenAlmType(entry.getLiqSenAlmType());
  }

////////////////////////////////////////////////////////////////
// HistoryRecord
////////////////////////////////////////////////////////////////

  @Override
  public boolean isFixedSize() { return false; }

  /**
   * Fields are read in the exact order doWrite writes them: UTF store, int sensor, long alarm
   * millis, UTF alarm type. Reordering either method makes every stored record decode wrongly.
   */
  @Override
  protected void doRead(DataInput in)
    throws IOException
  {
    setStore(in.readUTF());
    setSensor(in.readInt());
    // Only the millisecond count was written, so the alarm time is rebuilt from that number alone.
    setAlarmDateTime(BAbsTime.make(in.readLong()));
    setLiqSenAlmType(in.readUTF());
  }

  /**
   * Writing two UTF strings makes each record's length vary with its text, which is why
   * isFixedSize returns false.
   */
  @Override
  protected void doWrite(DataOutput out)
    throws IOException
  {
    out.writeUTF(getStore());
    out.writeInt(getSensor());
    // The alarm time is written as epoch milliseconds so doRead can rebuild it with BAbsTime.make.
    out.writeLong(getAlarmDateTime().getMillis());
    out.writeUTF(getLiqSenAlmType());
  }

  /**
   * Returns only the base record text; none of the four alarm fields are added to it.
   */
  @Override
  public String toString(Context cx)
  {
    StringBuffer s = new StringBuffer(32);
    s.append(super.toString(cx));
    return s.toString();
  }

}

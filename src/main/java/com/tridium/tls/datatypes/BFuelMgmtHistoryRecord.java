/*
 * Stores one fuel management reading as a history record. It holds the same fourteen values as
 * BFuelManagementEntry, stamped with a separate record timestamp that the constructors pass to
 * BHistoryRecord. A record is built either from individual values or by copying a
 * BFuelManagementEntry. doWrite and doRead serialize the values in one fixed order, and
 * isFixedSize reports a variable size because two of those values are length-prefixed UTF strings.
 * Unlike the entry's slots, the float slots here carry only a zero-digit precision facet and no
 * gallon units.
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
 * History record holding the data of one fuel management entry.
 */
public class BFuelMgmtHistoryRecord
  extends BHistoryRecord
{
  /**
   * The store defaults to the empty string. It is the first value written by doWrite and the first
   * read back by doRead.
   */
  public String getStore() {return getString(BFuelMgmtHistoryRecord.store);}
  public void setStore(String v) { setString(BFuelMgmtHistoryRecord.store, v, null); }
  /* Station/store ID that this line is from. */
  public static final Property store = newProperty(0, "", null);


  public int getTank() {return getInt(BFuelMgmtHistoryRecord.tank);}
  public void setTank(int v) { setInt(BFuelMgmtHistoryRecord.tank, v, null); }
  /** slot:tank */
  public static final Property tank = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));


  /**
   * This is the time of the reading itself, kept apart from the record timestamp that the
   * constructors hand to the superclass.
   */
  public BAbsTime getCurrentDateTime() {return (BAbsTime)get(BFuelMgmtHistoryRecord.currentDateTime);}
  public void setCurrentDateTime(BAbsTime v) { set(BFuelMgmtHistoryRecord.currentDateTime, v, null); }
 
  /** slot:currentDateTime */
  public static final Property currentDateTime = newProperty(0, BAbsTime.make(), null);


  public String getProductCode() {return getString(BFuelMgmtHistoryRecord.productCode);}
  public void setProductCode(String v) { setString(BFuelMgmtHistoryRecord.productCode, v, null); }
  /** slot:productCode */
  public static final Property productCode = newProperty(0, "XX", null);
  

  public float getDaysRemaining() {return getFloat(BFuelMgmtHistoryRecord.daysRemaining);}
  public void setDaysRemaining(float v) { setFloat(BFuelMgmtHistoryRecord.daysRemaining, v, null); }
  /** slot:daysRemaining */
  public static final Property daysRemaining = newProperty(0, 0F, null);


  /**
   * The inventory, ullage and daily sales slots below all use the same precision-only facets, so
   * history views show them without a unit.
   */
  public float getPresentInventory() {return getFloat(BFuelMgmtHistoryRecord.presentInventory);}
  public void setPresentInventory(float v) { setFloat(BFuelMgmtHistoryRecord.presentInventory, v, null); }
  /** slot:presentInventory */
  public static final Property presentInventory = newProperty(0, 0F,
          BFacets.make("precision", BInteger.make(0)));


  public float getPresentUllage() {return getFloat(BFuelMgmtHistoryRecord.presentUllage);}
  public void setPresentUllage(float v) { setFloat(BFuelMgmtHistoryRecord.presentUllage, v, null); }
  /** slot:presentUllage */
  public static final Property presentUllage = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getSundaySales() {return getFloat(BFuelMgmtHistoryRecord.sundaySales);}
  public void setSundaySales(float v) { setFloat(BFuelMgmtHistoryRecord.sundaySales, v, null); }
  /** slot:sundaySales */
  public static final Property sundaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getMondaySales() {return getFloat(BFuelMgmtHistoryRecord.mondaySales);}
  public void setMondaySales(float v) { setFloat(BFuelMgmtHistoryRecord.mondaySales, v, null); }
  /** slot:mondaySales */
  public static final Property mondaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getTuesdaySales() {return getFloat(BFuelMgmtHistoryRecord.tuesdaySales);}
  public void setTuesdaySales(float v) { setFloat(BFuelMgmtHistoryRecord.tuesdaySales, v, null); }
  /** slot:tuesdaySales */
  public static final Property tuesdaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getWednesdaySales() {return getFloat(BFuelMgmtHistoryRecord.wednesdaySales);}
  public void setWednesdaySales(float v) { setFloat(BFuelMgmtHistoryRecord.wednesdaySales, v, null); }
  /** slot:wednesdaySales */
  public static final Property wednesdaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getThursdaySales() {return getFloat(BFuelMgmtHistoryRecord.thursdaySales);}
  public void setThursdaySales(float v) { setFloat(BFuelMgmtHistoryRecord.thursdaySales, v, null); }
  /** slot:thursdaySales */
  public static final Property thursdaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getFridaySales() {return getFloat(BFuelMgmtHistoryRecord.fridaySales);}
  public void setFridaySales(float v) { setFloat(BFuelMgmtHistoryRecord.fridaySales, v, null); }
  /** slot:fridaySales */
  public static final Property fridaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));


  public float getSaturdaySales() {return getFloat(BFuelMgmtHistoryRecord.saturdaySales);}
  public void setSaturdaySales(float v) { setFloat(BFuelMgmtHistoryRecord.saturdaySales, v, null); }
  /** slot:saturdaySales */
  public static final Property saturdaySales = newProperty(0, 0F, 
          BFacets.make("precision", BInteger.make(0)));

  /**
   * @return the {@link Type}.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFuelMgmtHistoryRecord.class);

  /**
   * Leaves every slot at its default. doRead can then fill the record from a stream.
   */
  public BFuelMgmtHistoryRecord()
  {
  }

  /**
   * The parameters follow the slot order and the serialization order, from store through Saturday
   * sales.
   */
  public BFuelMgmtHistoryRecord(BAbsTime timestamp,
                         String store,
                         int tank,
                         BAbsTime  currentDateTime,
                         String productCode,
                         float  daysRemaining,
                         float presentInventory,
                         float presentUllage,
                         float sundaySales,
                         float mondaySales,
                         float tuesdaySales,
                         float wednesdaySales,
                         float thursdaySales,
                         float fridaySales,
                         float saturdaySales
                         )
  {
    // The record timestamp must go to the superclass first, as Java requires. Only then are the
    // fourteen values set.
    super(timestamp);
    setStore(store);
    setTank(tank);
    setCurrentDateTime(currentDateTime);
    setProductCode(productCode);
    setDaysRemaining(daysRemaining);
    setPresentInventory(presentInventory);
    setPresentUllage(presentUllage);
    setSundaySales(sundaySales);
    setMondaySales(mondaySales);
    setTuesdaySales(tuesdaySales);
    setWednesdaySales(wednesdaySales);
    setThursdaySales(thursdaySales);
    setFridaySales(fridaySales);
    setSaturdaySales(saturdaySales);
  }
  
  /**
   * Copies each value of the entry, so the record keeps the reading as it stood when this record
   * was built. It does not follow later changes to the entry's slots.
   */
  public BFuelMgmtHistoryRecord(BAbsTime timestamp, BFuelManagementEntry entry)
  {
    super(timestamp);
    setStore(entry.getStore());
    setTank(entry.getTank());
    // Stores a copy of the entry's time value rather than the entry's own instance.
    setCurrentDateTime((BAbsTime)entry.getCurrentDateTime().newCopy());
    setProductCode(entry.getProductCode());
    setDaysRemaining(entry.getDaysRemaining());
    setPresentInventory(entry.getPresentInventory());
    setPresentUllage(entry.getPresentUllage());
    setSundaySales(entry.getSundaySales());
    setMondaySales(entry.getMondaySales());
    setTuesdaySales(entry.getTuesdaySales());
    setWednesdaySales(entry.getWednesdaySales());
    setThursdaySales(entry.getThursdaySales());
    setFridaySales(entry.getFridaySales());
    setSaturdaySales(entry.getSaturdaySales());
  }
  
  /**
   * The encoded length depends on the store and product code strings. For example, store "S1" and
   * product "XX" take 2+2 bytes each, added to 52 bytes of numbers, for 60 bytes in total.
   */
  public boolean isFixedSize()
  {
    return false;
  }

  /**
   * Reads must follow doWrite's order exactly: store, tank, time, product code, days remaining,
   * inventory, ullage, then Sunday through Saturday sales. A mismatch would shift every following
   * value.
   */
  protected void doRead(DataInput in) throws IOException
  {
    setStore(in.readUTF());
    setTank(in.readInt());
    // Only milliseconds were written, so the rebuilt time gets whatever time zone
    // BAbsTime.make(long) assigns.
    setCurrentDateTime(BAbsTime.make(in.readLong()));
    setProductCode(in.readUTF());
    setDaysRemaining(in.readFloat());
    setPresentInventory(in.readFloat());
    setPresentUllage(in.readFloat());    
    setSundaySales(in.readFloat());
    setMondaySales(in.readFloat());
    setTuesdaySales(in.readFloat());
    setWednesdaySales(in.readFloat());
    setThursdaySales(in.readFloat());
    setFridaySales(in.readFloat());
    setSaturdaySales(in.readFloat());
  }

  /**
   * Writes 4 bytes for the tank, 8 for the time, 4 for each of the ten floats, and a 2-byte length
   * plus encoded bytes for each string. DataOutput.writeUTF throws if a string's encoded form
   * exceeds 65535 bytes.
   */
  protected void doWrite(DataOutput out) throws IOException
  {
    out.writeUTF(getStore());
    out.writeInt(getTank());
    out.writeLong(getCurrentDateTime().getMillis());
    out.writeUTF(getProductCode());
    out.writeFloat(getDaysRemaining());
    out.writeFloat(getPresentInventory());
    out.writeFloat(getPresentUllage());
    out.writeFloat(getSundaySales());
    out.writeFloat(getMondaySales());
    out.writeFloat(getTuesdaySales());
    out.writeFloat(getWednesdaySales());
    out.writeFloat(getThursdaySales());
    out.writeFloat(getFridaySales());
    out.writeFloat(getSaturdaySales());
  }

  /**
   * The result is just the superclass text. None of this record's fuel values are added, and 32 is
   * only the buffer's starting capacity.
   */
  public String toString(Context ctx)
  {
    StringBuffer s = new StringBuffer(32);
    s.append(super.toString(ctx));
    return s.toString();
  }
}

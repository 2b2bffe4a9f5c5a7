/*
 * Holds one tank's fuel management reading as property slots: store ID, tank number, reading time,
 * product code, days remaining, present inventory and ullage, and sales for each day of the week.
 * The inventory, ullage and daily sales slots carry gallon units and zero-digit precision facets.
 * getHTKey packs the reading time and inventory into one long that can order entries.
 * createCommaDelimitedString flattens all fourteen values into one line. BFuelMgmtHistoryRecord
 * copies these same values out of an entry into a history record.
 */
package com.tridium.tls.datatypes;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 **************************************************************************
 *
 *   This BComponent holds the fuel management data of one tank
 *   as used by the TLS protocol.
 *
 **************************************************************************
 */
public class BFuelManagementEntry
  extends BComponent
{
  
  /**
   * The store defaults to the empty string, so an entry whose store was never set starts its
   * comma-delimited line with a bare comma.
   */
  public String getStore() {return getString(BFuelManagementEntry.store);}
  public void setStore(String v) { setString(BFuelManagementEntry.store, v, null); }
  /* Station/store ID that this line is from. */
  public static final Property store = newProperty(0, "", null);


  /**
   * The tank number is shown with zero decimal places. The int constructor sets it, while the
   * no-argument constructor leaves it at 0.
   */
  public int getTank() {return getInt(BFuelManagementEntry.tank);}
  public void setTank(int v) { setInt(BFuelManagementEntry.tank, v, null); }
  /** slot:tank */
  public static final Property tank = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));


  /**
   * This reading time is the source for both getHTKey and the third field of
   * createCommaDelimitedString.
   */
  public BAbsTime getCurrentDateTime() {return (BAbsTime)get(BFuelManagementEntry.currentDateTime);}
  public void setCurrentDateTime(BAbsTime v) { set(BFuelManagementEntry.currentDateTime, v, null); }
  
  /** slot:currentDateTime */
  public static final Property currentDateTime = newProperty(0, BAbsTime.make(), null);

  /**
   * The product code stays the two-character default "XX" until a value is set.
   */
  public String getProductCode() {return getString(BFuelManagementEntry.productCode);}
  public void setProductCode(String v) { setString(BFuelManagementEntry.productCode, v, null); }
  /** slot:productCode */
  public static final Property productCode = newProperty(0, "XX", null);
  

  public float getDaysRemaining() {return getFloat(BFuelManagementEntry.daysRemaining);}
  public void setDaysRemaining(float v) { setFloat(BFuelManagementEntry.daysRemaining, v, null); }
  /** slot:daysRemaining */
  public static final Property daysRemaining = newProperty(0, 0F, null);


  /**
   * Besides being displayed in gallons, the present inventory supplies the low part of the key
   * built by getHTKey.
   */
  public float getPresentInventory() {return getFloat(BFuelManagementEntry.presentInventory);}
  public void setPresentInventory(float v) { setFloat(BFuelManagementEntry.presentInventory, v, null); }
  /** slot:presentInventory */
  public static final Property presentInventory = newProperty(0, 0F,
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getPresentUllage() {return getFloat(BFuelManagementEntry.presentUllage);}
  public void setPresentUllage(float v) { setFloat(BFuelManagementEntry.presentUllage, v, null); }
  /** slot:presentUllage */
  public static final Property presentUllage = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  /**
   * The seven daily sales slots share the same gallon and zero-precision facets and always appear
   * in Sunday-to-Saturday order in the delimited string.
   */
  public float getSundaySales() {return getFloat(BFuelManagementEntry.sundaySales);}
  public void setSundaySales(float v) { setFloat(BFuelManagementEntry.sundaySales, v, null); }
  /** slot:sundaySales */
  public static final Property sundaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getMondaySales() {return getFloat(BFuelManagementEntry.mondaySales);}
  public void setMondaySales(float v) { setFloat(BFuelManagementEntry.mondaySales, v, null); }
  /** slot:mondaySales */
  public static final Property mondaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getTuesdaySales() {return getFloat(BFuelManagementEntry.tuesdaySales);}
  public void setTuesdaySales(float v) { setFloat(BFuelManagementEntry.tuesdaySales, v, null); }
  /** slot:tuesdaySales */
  public static final Property tuesdaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getWednesdaySales() {return getFloat(BFuelManagementEntry.wednesdaySales);}
  public void setWednesdaySales(float v) { setFloat(BFuelManagementEntry.wednesdaySales, v, null); }
  /** slot:wednesdaySales */
  public static final Property wednesdaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getThursdaySales() {return getFloat(BFuelManagementEntry.thursdaySales);}
  public void setThursdaySales(float v) { setFloat(BFuelManagementEntry.thursdaySales, v, null); }
  /** slot:thursdaySales */
  public static final Property thursdaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getFridaySales() {return getFloat(BFuelManagementEntry.fridaySales);}
  public void setFridaySales(float v) { setFloat(BFuelManagementEntry.fridaySales, v, null); }
  /** slot:fridaySales */
  public static final Property fridaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  public float getSaturdaySales() {return getFloat(BFuelManagementEntry.saturdaySales);}
  public void setSaturdaySales(float v) { setFloat(BFuelManagementEntry.saturdaySales, v, null); }
  /** slot:saturdaySales */
  public static final Property saturdaySales = newProperty(0, 0F, 
          BFacets.make("units", BUnit.getUnit("gallon"), "precision", BInteger.make(0)));


  /**
   * @return the {@link Type}.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFuelManagementEntry.class);
  
  public BFuelManagementEntry()
  {
  }

  /**
   * Sets only the tank number; every other slot keeps its default.
   */
  public BFuelManagementEntry(int tankNum)
  {
    setTank(tankNum);
  }

  /**
   **************************************************************************
   * Return the entries' time stamp representative long, to be used in 
   * ordered keys and sorted lists
   **************************************************************************
   */
  public Long getHTKey()
  {
    // Only year, month, day, hour and minute are taken, so seconds and milliseconds have no effect
    // on the key.
    int yy = getCurrentDateTime().getYear();
    int mm = getCurrentDateTime().getMonth().getMonthOfYear();
    int dd = getCurrentDateTime().getDay();
    int hh = getCurrentDateTime().getHour(); 
    int mi = getCurrentDateTime().getMinute();

    // Packs the date fields into bit fields: year offset from 2000, then 5 bits for the month, 5
    // for the day, 6 for the hour, then the minute, with 32 low bits left free. For example,
    // 2024-03-15 10:30 gives 24<<4=384, (384+3)<<5=12384, (12384+15)<<5=396768,
    // (396768+10)<<6=25393792, and 25393822 before the final 32-bit shift. Later times therefore
    // produce larger keys.
    long hTKey = (yy - 2000) << 4;
    hTKey = (hTKey + mm) << 5;
    hTKey = (hTKey + dd) << 5;
    hTKey = (hTKey + hh) << 6;
    hTKey = (hTKey + mi) << 32;
    // Float.longValue drops the fraction, so 1234.9 gallons adds 1234. Two readings taken in the
    // same minute are then ordered by whole-gallon inventory.
    hTKey += new Float(getPresentInventory()).longValue();

    return new Long(hTKey);
  }


  public String createCommaDelimitedString()
  {
    // Appends the fourteen values in slot order, with thirteen commas between them. No quoting or
    // escaping is applied to the string values.
    StringBuffer sb = new StringBuffer("");
    sb.append(getStore());
    sb.append(',');
    sb.append(Integer.toString(getTank()));
    sb.append(',');
    // The time field uses BAbsTime's own toString form.
    sb.append(getCurrentDateTime().toString());
    sb.append(',');
    sb.append(getProductCode());
    sb.append(',');
    // Float.toString always writes a decimal point, so zero days appears as "0.0" and 12.5 as
    // "12.5".
    sb.append(Float.toString(getDaysRemaining()));
    sb.append(',');
    sb.append(Float.toString(getPresentInventory()));
    sb.append(',');
    sb.append(Float.toString(getPresentUllage()));
    sb.append(',');
    sb.append(Float.toString(getSundaySales()));
    sb.append(',');
    sb.append(Float.toString(getMondaySales()));
    sb.append(',');
    sb.append(Float.toString(getTuesdaySales()));
    sb.append(',');
    sb.append(Float.toString(getWednesdaySales()));
    sb.append(',');
    sb.append(Float.toString(getThursdaySales()));
    sb.append(',');
    sb.append(Float.toString(getFridaySales()));
    sb.append(',');
    sb.append(Float.toString(getSaturdaySales()));

    return sb.toString();
  }
}

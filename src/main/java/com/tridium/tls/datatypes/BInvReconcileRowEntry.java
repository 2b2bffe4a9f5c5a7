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
 * BInvReconcileRowEntry contains inventory reconciliation data for one tank per sampleable date
 *
 *
 */
public class BInvReconcileRowEntry
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "store"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getStore
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setStore
   */
  public static final Property store = newProperty(0, "",null);

  /**
   * Get the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#store
   */
  public String getStore() { return getString(store); }

  /**
   * Set the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#store
   */
  public void setStore(String v) { setString(store, v, null);


  }

////////////////////////////////////////////////////////////////
// Property "productNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>productNumber</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getProductNumber
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setProductNumber
   */
  public static final Property productNumber = newProperty(0, 0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>productNumber</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#productNumber
   */
  public int getProductNumber() { return getInt(productNumber); }

  /**
   * Set the <code>productNumber</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#productNumber
   */
  public void setProductNumber(int v) { setInt(productNumber, v, null);


  }

////////////////////////////////////////////////////////////////
// Property "numberTanks"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>numberTanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getNumberTanks
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setNumberTanks
   */
  public static final Property numberTanks = newProperty(0, 0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>numberTanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#numberTanks
   */
  public int getNumberTanks() { return getInt(numberTanks); }

  /**
   * Set the <code>numberTanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#numberTanks
   */
  public void setNumberTanks(int v) { setInt(numberTanks, v, null);  }

////////////////////////////////////////////////////////////////
// Property "tanks"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>tanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getTanks
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setTanks
   */
  public static final Property tanks = newProperty(0, "",null);

  /**
   * Get the <code>tanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#tanks
   */
  public String getTanks() { return getString(tanks); }

  /**
   * Set the <code>tanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#tanks
   */
  public void setTanks(String v) { setString(tanks, v, null);  }

////////////////////////////////////////////////////////////////
// Property "openningTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>openningTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getOpenningTime
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setOpenningTime
   */
  public static final Property openningTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>openningTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#openningTime
   */
  public BAbsTime getOpenningTime() { return (BAbsTime)get(openningTime); }

  /**
   * Set the <code>openningTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#openningTime
   */
  public void setOpenningTime(BAbsTime v) { set(openningTime, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "closingTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>closingTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getClosingTime
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setClosingTime
   */
  public static final Property closingTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>closingTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#closingTime
   */
  public BAbsTime getClosingTime() { return (BAbsTime)get(closingTime); }

  /**
   * Set the <code>closingTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#closingTime
   */
  public void setClosingTime(BAbsTime v) { set(closingTime, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "invAtPrevClose"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>invAtPrevClose</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getInvAtPrevClose
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setInvAtPrevClose
   */
  public static final Property invAtPrevClose = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>invAtPrevClose</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#invAtPrevClose
   */
  public float getInvAtPrevClose() { return getFloat(invAtPrevClose); }

  /**
   * Set the <code>invAtPrevClose</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#invAtPrevClose
   */
  public void setInvAtPrevClose(float v) { setFloat(invAtPrevClose, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "sumTotAdjDel"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sumTotAdjDel</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getSumTotAdjDel
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setSumTotAdjDel
   */
  public static final Property sumTotAdjDel = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>sumTotAdjDel</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#sumTotAdjDel
   */
  public float getSumTotAdjDel() { return getFloat(sumTotAdjDel); }

  /**
   * Set the <code>sumTotAdjDel</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#sumTotAdjDel
   */
  public void setSumTotAdjDel(float v) { setFloat(sumTotAdjDel, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "sumTotMeteredSales"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sumTotMeteredSales</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getSumTotMeteredSales
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setSumTotMeteredSales
   */
  public static final Property sumTotMeteredSales = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>sumTotMeteredSales</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#sumTotMeteredSales
   */
  public float getSumTotMeteredSales() { return getFloat(sumTotMeteredSales); }

  /**
   * Set the <code>sumTotMeteredSales</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#sumTotMeteredSales
   */
  public void setSumTotMeteredSales(float v) { setFloat(sumTotMeteredSales, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "manAdjForPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>manAdjForPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getManAdjForPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setManAdjForPer
   */
  public static final Property manAdjForPer = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>manAdjForPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#manAdjForPer
   */
  public float getManAdjForPer() { return getFloat(manAdjForPer); }

  /**
   * Set the <code>manAdjForPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#manAdjForPer
   */
  public void setManAdjForPer(float v) { setFloat(manAdjForPer, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "calcInvCurPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>calcInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getCalcInvCurPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setCalcInvCurPer
   */
  public static final Property calcInvCurPer = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>calcInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#calcInvCurPer
   */
  public float getCalcInvCurPer() { return getFloat(calcInvCurPer); }

  /**
   * Set the <code>calcInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#calcInvCurPer
   */
  public void setCalcInvCurPer(float v) { setFloat(calcInvCurPer, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "probeMeasInvCurPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>probeMeasInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getProbeMeasInvCurPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setProbeMeasInvCurPer
   */
  public static final Property probeMeasInvCurPer = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>probeMeasInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#probeMeasInvCurPer
   */
  public float getProbeMeasInvCurPer() { return getFloat(probeMeasInvCurPer); }

  /**
   * Set the <code>probeMeasInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#probeMeasInvCurPer
   */
  public void setProbeMeasInvCurPer(float v) { setFloat(probeMeasInvCurPer, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "waterLevCurPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>waterLevCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getWaterLevCurPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setWaterLevCurPer
   */
  public static final Property waterLevCurPer = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("inch"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>waterLevCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#waterLevCurPer
   */
  public float getWaterLevCurPer() { return getFloat(waterLevCurPer); }

  /**
   * Set the <code>waterLevCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#waterLevCurPer
   */
  public void setWaterLevCurPer(float v) { setFloat(waterLevCurPer, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "probeCalcInvVar"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>probeCalcInvVar</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#getProbeCalcInvVar
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#setProbeCalcInvVar
   */
  public static final Property probeCalcInvVar = newProperty(0, (float)0,BFacets.make(BFacets.UNITS, BUnit.getUnit("gallon"), BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>probeCalcInvVar</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#probeCalcInvVar
   */
  public float getProbeCalcInvVar() { return getFloat(probeCalcInvVar); }

  /**
   * Set the <code>probeCalcInvVar</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowEntry#probeCalcInvVar
   */
  public void setProbeCalcInvVar(float v) { setFloat(probeCalcInvVar, v, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BInvReconcileRowEntry.class);


  /**
   * Builds a sortable 64-bit key from the closing time (upper bits) and the previous-close
   * inventory (low 32 bits), so later closings give larger keys when the year is 2000 or later.
   * For example, closing at 2011-03-15 08:30 with 1234.7 gallons packs 11, 3, 15, 8, 30 and then
   * 1234 in the low word.
   */
  public Long getHTKey()
  {
    // Each field is read with a separate getClosingTime() call, so a concurrent set between calls
    // could mix two times.
    int yy = getClosingTime().getYear();
    int mm = getClosingTime().getMonth().getMonthOfYear();
    int dd = getClosingTime().getDay();
    int hh = getClosingTime().getHour();
    int mi = getClosingTime().getMinute();
    // A year before 2000 gives a negative base, and the shifts then carry the sign into the whole
    // key.
    long hTKey = (yy-2000);        // years since 2000
    // Four bits hold months 1 to 12.
    hTKey<<=4;
    hTKey += mm;                   // 1 - 12
    // Five bits hold days 1 to 31.
    hTKey<<=5;
    hTKey += dd;                   // 1 - 31
    // Five bits hold hours 0 to 23.
    hTKey<<=5;
    hTKey += hh;                   // 0 - 23
    // Six bits hold minutes 0 to 59.
    hTKey<<=6;
    hTKey += mi;                   // 0 - 59
    // The low 32 bits are left for the inventory value, so the date fields fill the upper 32 bits.
    hTKey<<=32;
    // The fraction of the float is dropped. A negative inventory adds a negative long, which
    // borrows from the date bits, and a value at or above 2^32 spills into them.
    hTKey += new Float(getInvAtPrevClose()).longValue();

    return new Long(hTKey);
  }

  /**
   * Returns one CSV line with the fields in declaration order and no quoting. A comma inside store
   * or tanks shifts every later column.
   */
  public String createCommaDelimitedString()
  {
     StringBuffer sb = new StringBuffer();

	// The times are written with BAbsTime.toString(), and the floats use Float.toString, so values
	// may show a fraction or exponent form.
	sb.append("" + getStore() + ","
         + Integer.toString(getProductNumber()) + ","
         + Integer.toString(getNumberTanks()) + ","
         + getTanks() + ","
         + getOpenningTime().toString() + ","
         + getClosingTime().toString() + ","
         + Float.toString(getInvAtPrevClose()) + ","
         + Float.toString(getSumTotAdjDel()) + ","
         + Float.toString(getSumTotMeteredSales()) + ","
         + Float.toString(getManAdjForPer()) + ","
         + Float.toString(getCalcInvCurPer()) + ","
         + Float.toString(getProbeMeasInvCurPer()) + ","
         + Float.toString(getWaterLevCurPer()) + ","
         + Float.toString(getProbeCalcInvVar()));
    return sb.toString();
  }
}

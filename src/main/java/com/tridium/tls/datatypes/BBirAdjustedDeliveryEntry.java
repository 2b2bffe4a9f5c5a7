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
 * Component holding one delivery record for a single tank: store, tank number, start and end
 * times, start and end volumes, adjusted volumes, fuel heights, six start and six end fuel
 * temperatures plus their averages, and the volume dispensed during the delivery. Every property
 * uses flags 0, and volumes, heights and temperatures carry units and precision 0 facets, so they
 * display as whole numbers while still being stored as floats.
 */
public class BBirAdjustedDeliveryEntry
  extends BComponent
{
  //////////////////////////////////////////////////////////////////
  // Store String
  //////////////////////////////////////////////////////////////////
  
  // Property "store"
  /**
   * Slot for the <code>store</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStore
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStore
   */
  public static final Property store = newProperty(0, "", null);

   /** Get the <code>store</code> property. */
  public String getStore() { return getString(store); }
  
  /** Set the <code>store</code> property. */
  public void setStore(String v) { setString(store, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // tank
  //////////////////////////////////////////////////////////////////

  // Property "tank"
  /**
   * Slot for the <code>tank</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getTank
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setTank
   */
  public static final Property tank = newProperty(0, 0, BFacets.make("precision",BInteger.make(0)));
  
   /** Get the <code>tank</code> property. */
  public int getTank() { return getInt(tank); }
  
  /** Set the <code>tank</code> property. */
  public void setTank(int v) { setInt(tank, v, null); }
  
      
  //////////////////////////////////////////////////////////////////
  // StartDateTime - Date/Time when delivery started
  //////////////////////////////////////////////////////////////////
    // Property "startDateTime"
  /**
   * Slot for the <code>startDateTime</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartDateTime
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartDateTime
   */
  public static final Property startDateTime = newProperty(0, BAbsTime.make(), null);

  /** Get the <code>startDateTime</code> property. */
  public BAbsTime getStartDateTime() { return (BAbsTime)get(startDateTime); }
  
  /** Set the <code>startDateTime</code> property. */
  public void setStartDateTime(BAbsTime v) { set(startDateTime, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // EndDateTime - Date/Time when delivery ended.
  //////////////////////////////////////////////////////////////////
  
  // Property "endDateTime"
  /**
   * Slot for the <code>endDateTime</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndDateTime
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndDateTime
   */
  public static final Property endDateTime = newProperty(0, BAbsTime.make(), null);
 
   /** Get the <code>endDateTime</code> property. */
  public BAbsTime getEndDateTime() { return (BAbsTime)get(endDateTime); }
  
  /** Set the <code>endDateTime</code> property. */
  public void setEndDateTime(BAbsTime v) { set(endDateTime, v, null); }
  
        
  //////////////////////////////////////////////////////////////////
  // startVolume - Volume at tank when delivery started
  //////////////////////////////////////////////////////////////////
   
  // Property "startVolume"
  /**
   * Slot for the <code>startVolume</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartVolume
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartVolume
   */
  public static final Property startVolume = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>startVolume</code> property. */
  public float getStartVolume() { return getFloat(startVolume); }
  
  /** Set the <code>startVolume</code> property. */
  public void setStartVolume(float v) { setFloat(startVolume, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endVolume - Volume at tank when delivery ended.
  //////////////////////////////////////////////////////////////////

  // Property "endVolume"
  /**
   * Slot for the <code>endVolume</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndVolume
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndVolume
   */
  public static final Property endVolume = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>endVolume</code> property. */
  public float getEndVolume() { return getFloat(endVolume); }
  
  /** Set the <code>endVolume</code> property. */
  public void setEndVolume(float v) { setFloat(endVolume, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // adjustedDelVolume - adjusted delivered volume in gallons
  //////////////////////////////////////////////////////////////////

  // Property "adjustedDelVolume"
  /**
   * Slot for the <code>adjustedDelVolume</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getAdjustedDelVolume
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setAdjustedDelVolume
   */
  public static final Property adjustedDelVolume = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>adjustedDelVolume</code> property. */
  public float getAdjustedDelVolume() { return getFloat(adjustedDelVolume); }
  
  /** Set the <code>adjustedDelVolume</code> property. */
  public void setAdjustedDelVolume(float v) { setFloat(adjustedDelVolume, v, null); }

  
  //////////////////////////////////////////////////////////////////
  // adjustedTcDelVolume - adjusted delivered volume in gallons
  //////////////////////////////////////////////////////////////////
  
  // Property "adjustedTcDelVolume"
  /**
   * Slot for the <code>adjustedTcDelVolume</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getAdjustedTcDelVolume
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setAdjustedTcDelVolume
   */
  public static final Property adjustedTcDelVolume = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>adjustedTcDelVolume</code> property. */
  public float getAdjustedTcDelVolume() { return getFloat(adjustedTcDelVolume); }
  
  /** Set the <code>adjustedTcDelVolume</code> property. */
  public void setAdjustedTcDelVolume(float v) { setFloat(adjustedTcDelVolume, v, null); }
  
 
  
  //////////////////////////////////////////////////////////////////
  // startFuelHeight - height of the fuel (liquid) product in inches
  //////////////////////////////////////////////////////////////////

  // Property "startFuelHeight"
  /**
   * Slot for the <code>startFuelHeight</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelHeight
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelHeight
   */
  public static final Property startFuelHeight = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("inch"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelHeight</code> property. */
  public float getStartFuelHeight() { return getFloat(startFuelHeight); }
  
  /** Set the <code>startFuelHeight</code> property. */
  public void setStartFuelHeight(float v) { setFloat(startFuelHeight, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // StartFuelTemp1 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "startFuelTemp1"
  /**
   * Slot for the <code>startFuelTemp1</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTemp1
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTemp1
   */
  public static final Property startFuelTemp1 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelTemp1</code> property. */
  public float getStartFuelTemp1() { return getFloat(startFuelTemp1); }
  
  /** Set the <code>startFuelTemp1</code> property. */
  public void setStartFuelTemp1(float v) { setFloat(startFuelTemp1, v, null); }
    
  
  //////////////////////////////////////////////////////////////////
  // StartFuelTemp2 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "startFuelTemp2"
  /**
   * Slot for the <code>startFuelTemp2</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTemp2
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTemp2
   */
  public static final Property startFuelTemp2 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelTemp2</code> property. */
  public float getStartFuelTemp2() { return getFloat(startFuelTemp2); }
  
  /** Set the <code>startFuelTemp2</code> property. */
  public void setStartFuelTemp2(float v) { setFloat(startFuelTemp2, v, null); }

  
  //////////////////////////////////////////////////////////////////
  // StartFuelTemp3 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "startFuelTemp3"
  /**
   * Slot for the <code>startFuelTemp3</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTemp3
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTemp3
   */
  public static final Property startFuelTemp3 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelTemp3</code> property. */
  public float getStartFuelTemp3() { return getFloat(startFuelTemp3); }
  
  /** Set the <code>startFuelTemp3</code> property. */
  public void setStartFuelTemp3(float v) { setFloat(startFuelTemp3, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // StartFuelTemp4 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "startFuelTemp4"
  /**
   * Slot for the <code>startFuelTemp4</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTemp4
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTemp4
   */
  public static final Property startFuelTemp4 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelTemp4</code> property. */
  public float getStartFuelTemp4() { return getFloat(startFuelTemp4); }
  
  /** Set the <code>startFuelTemp4</code> property. */
  public void setStartFuelTemp4(float v) { setFloat(startFuelTemp4, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // StartFuelTemp5 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "startFuelTemp5"
  /**
   * Slot for the <code>startFuelTemp5</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTemp5
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTemp5
   */
  public static final Property startFuelTemp5 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelTemp5</code> property. */
  public float getStartFuelTemp5() { return getFloat(startFuelTemp5); }
  
  /** Set the <code>startFuelTemp5</code> property. */
  public void setStartFuelTemp5(float v) { setFloat(startFuelTemp5, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // StartFuelTemp6 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "startFuelTemp6"
  /**
   * Slot for the <code>startFuelTemp6</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTemp6
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTemp6
   */
  public static final Property startFuelTemp6 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));

   /** Get the <code>startFuelTemp6</code> property. */
  public float getStartFuelTemp6() { return getFloat(startFuelTemp6); }
  
  /** Set the <code>startFuelTemp6</code> property. */
  public void setStartFuelTemp6(float v) { setFloat(startFuelTemp6, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endFuelHeight - height of the fuel (liquid) product height in inches
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelHeight"
  /**
   * Slot for the <code>endFuelHeight</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelHeight
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelHeight
   */
  public static final Property endFuelHeight = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("inch"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelHeight</code> property. */
  public float getEndFuelHeight() { return getFloat(endFuelHeight); }
  
  /** Set the <code>endFuelHeight</code> property. */
  public void setEndFuelHeight(float v) { setFloat(endFuelHeight, v, null); }
  		

  //////////////////////////////////////////////////////////////////
  // endFuelTemp1 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelTemp1"
  /**
   * Slot for the <code>endFuelTemp1</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTemp1
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTemp1
   */
  public static final Property endFuelTemp1 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelTemp1</code> property. */
  public float getEndFuelTemp1() { return getFloat(endFuelTemp1); }
  
  /** Set the <code>endFuelTemp1</code> property. */
  public void setEndFuelTemp1(float v) { setFloat(endFuelTemp1, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endFuelTemp2 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelTemp2"
  /**
   * Slot for the <code>endFuelTemp2</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTemp2
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTemp2
   */
  public static final Property endFuelTemp2 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelTemp2</code> property. */
  public float getEndFuelTemp2() { return getFloat(endFuelTemp2); }
  
  /** Set the <code>endFuelTemp2</code> property. */
  public void setEndFuelTemp2(float v) { setFloat(endFuelTemp2, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endFuelTemp3 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelTemp3"
  /**
   * Slot for the <code>endFuelTemp3</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTemp3
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTemp3
   */
  public static final Property endFuelTemp3 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
   /** Get the <code>endFuelTemp3</code> property. */
  public float getEndFuelTemp3() { return getFloat(endFuelTemp3); }
  
  /** Set the <code>endFuelTemp3</code> property. */
  public void setEndFuelTemp3(float v) { setFloat(endFuelTemp3, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // endFuelTemp4 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelTemp4"
  /**
   * Slot for the <code>endFuelTemp4</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTemp4
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTemp4
   */
  public static final Property endFuelTemp4 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelTemp4</code> property. */
  public float getEndFuelTemp4() { return getFloat(endFuelTemp4); }
  
  /** Set the <code>endFuelTemp4</code> property. */
  public void setEndFuelTemp4(float v) { setFloat(endFuelTemp4, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endFuelTemp5 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelTemp5"
  /**
   * Slot for the <code>endFuelTemp5</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTemp5
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTemp5
   */
  public static final Property endFuelTemp5 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelTemp5</code> property. */
  public float getEndFuelTemp5() { return getFloat(endFuelTemp5); }
  
  /** Set the <code>endFuelTemp5</code> property. */
  public void setEndFuelTemp5(float v) { setFloat(endFuelTemp5, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endFuelTemp6 - degrees Fahrenheit
  //////////////////////////////////////////////////////////////////
  
  // Property "endFuelTemp6"
  /**
   * Slot for the <code>endFuelTemp6</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTemp6
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTemp6
   */
  public static final Property endFuelTemp6 = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelTemp6</code> property. */
  public float getEndFuelTemp6() { return getFloat(endFuelTemp6); }
  
  /** Set the <code>endFuelTemp6</code> property. */
  public void setEndFuelTemp6(float v) { setFloat(endFuelTemp6, v, null); }
		
  
  //////////////////////////////////////////////////////////////////
  // totDispensedDurDel
  //////////////////////////////////////////////////////////////////
  
  // Property "totDispensedDurDel"
  /**
   * Slot for the <code>totDispensedDurDel</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getTotDispensedDurDel
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setTotDispensedDurDel
   */
  public static final Property totDispensedDurDel = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));
  
   /** Get the <code>totDispensedDurDel</code> property. */
  public float getTotDispensedDurDel() { return getFloat(totDispensedDurDel); }
  
  /** Set the <code>totDispensedDurDel</code> property. */
  public void setTotDispensedDurDel(float v) { setFloat(totDispensedDurDel, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // startFuelTempAvg
  //////////////////////////////////////////////////////////////////
  
   // Property "startFuelTempAvg"
  /**
   * Slot for the <code>startFuelTempAvg</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getStartFuelTempAvg
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setStartFuelTempAvg
   */
  public static final Property startFuelTempAvg = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>startFuelTempAvg</code> property. */
  public float getStartFuelTempAvg() { return getFloat(startFuelTempAvg); }
  
  /** Set the <code>startFuelTempAvg</code> property. */
  public void setStartFuelTempAvg(float v) { setFloat(startFuelTempAvg, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // endFuelTempAvg
  //////////////////////////////////////////////////////////////////
  
   // Property "endFuelTempAvg"
  /**
   * Slot for the <code>endFuelTempAvg</code> property.
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#getEndFuelTempAvg
   * @see com.tridium.tls.datatypes.BBirAdjustedDeliveryEntry#setEndFuelTempAvg
   */
  public static final Property endFuelTempAvg = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"), "precision",BInteger.make(0)));
  
   /** Get the <code>endFuelTempAvg</code> property. */
  public float getEndFuelTempAvg() { return getFloat(endFuelTempAvg); }
  
  /** Set the <code>endFuelTempAvg</code> property. */
  public void setEndFuelTempAvg(float v) { setFloat(endFuelTempAvg, v, null); }
 
  //////////////////////////////////////////////////////////////////
  // Component
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * The type is loaded from this class, so the class name and package must match what the module
   * registers.
   */
  public static final Type TYPE = Sys.loadType(BBirAdjustedDeliveryEntry.class);

  /** Constructs a new tank entry with nothing configured. */
  public BBirAdjustedDeliveryEntry() {}
  
  /** Constructs a new tank entry with the desired tank number. */
  public BBirAdjustedDeliveryEntry(int tankNum) {
    // Only the tank number is set here; every other property keeps its slot default, so the store
    // is empty, both times are BAbsTime.make() and all volumes and temperatures are 0.0.
    setTank(tankNum);
  }
    
  /**
   * Returns a Long integer key built from the year, month, day, hour and
   * minute of endDateTime, in order of decreasing significance, with the
   * end volume added into the low 32 bits.
   *  
   * (yy-2000) reduces the year to two digits; each following field is
   * added after shifting the key leftward to make room for it.
   * 
   * @return Long the hash key.
   */
  public Long getHTKey() {
    // Each field is read through its own getEndDateTime() call, so the key assumes endDateTime
    // does not change while the key is being built.
    int yy = getEndDateTime().getYear();
    int mm = getEndDateTime().getMonth().getMonthOfYear();
    int dd = getEndDateTime().getDay();
    int hh = getEndDateTime().getHour();
    int mi = getEndDateTime().getMinute();
    
    // Layout from high to low: year offset, then 4 bits of month (1..12), 5 bits of day (1..31), 5
    // bits of hour (0..23), 6 bits of minute (0..59), then 32 bits for the volume. For example,
    // 2010-03-15 14:30 with an end volume of 1234.7 gives ((((10<<4)+3)<<5+15)<<5+14)<<6+30 =
    // 10683294, which is then shifted left 32 and 1234 is added.
    long hTKey = (((yy-2000)<<4));
    // A month needs at most 4 bits, so adding it after the 4-bit shift cannot overlap the year
    // bits.
    hTKey      = hTKey + mm;
    hTKey      = hTKey<<5;                                                                                    
    hTKey      = hTKey+dd;
    // The 5 bits after the day hold hours 0..23.
    hTKey      = hTKey<<5;
    hTKey      = hTKey+hh;
    // The 6 bits after the hour hold minutes 0..59.
    hTKey      = hTKey<<6;
    hTKey      = hTKey+mi;
    // This shift is done on a long, so the date part moves into the upper 32 bits and does not
    // overflow as it would with an int.
    hTKey      = hTKey<<32; 
    // The float is truncated toward zero, so 1234.7 and 1234.2 give the same key. A negative
    // volume lowers the date part instead of staying in the low bits, and a volume of 2^32 or more
    // carries into the minute bits.
    hTKey=hTKey+(new Float(getEndVolume())).longValue();
    return new Long(hTKey);
  }
  
  
  /** Returns A Comma Delimited String of the current Delivery Entry */
  public String createCommaDelimitedString() {
    // Field order is fixed, so any consumer that reads columns by position depends on it. Values
    // are not quoted or escaped, so a store string that contains a comma adds an extra column.
    // Floats use Float.toString, which gives forms such as 1234.0 or 1.0E7.
    StringBuilder sb = new StringBuilder()
      .append(getStore()).append(",")
      .append(Integer.toString(getTank())).append(",")
      .append(getStartDateTime().toString()).append(",")
      .append(getEndDateTime().toString()).append(",")
      .append(Float.toString(getStartVolume())).append(",")
      .append(Float.toString(getEndVolume())).append(",")
      .append(Float.toString(getAdjustedDelVolume())).append(",")
      .append(Float.toString(getAdjustedTcDelVolume())).append(",")
      .append(Float.toString(getStartFuelHeight())).append(",")
      .append(Float.toString(getStartFuelTemp1())).append(",")
      .append(Float.toString(getStartFuelTemp2())).append(",")
      .append(Float.toString(getStartFuelTemp3())).append(",")
      .append(Float.toString(getStartFuelTemp4())).append(",")
      .append(Float.toString(getStartFuelTemp5())).append(",")
      .append(Float.toString(getStartFuelTemp6())).append(",")
      .append(Float.toString(getEndFuelHeight())).append(",")
      .append(Float.toString(getEndFuelTemp1())).append(",")
      .append(Float.toString(getEndFuelTemp2())).append(",")
      .append(Float.toString(getEndFuelTemp3())).append(",")
      .append(Float.toString(getEndFuelTemp4())).append(",")
      .append(Float.toString(getEndFuelTemp5())).append(",")
      .append(Float.toString(getEndFuelTemp6())).append(",")
      .append(Float.toString(getTotDispensedDurDel())).append(",")
      .append(Float.toString(getStartFuelTempAvg())).append(",")
      .append(Float.toString(getEndFuelTempAvg()));
    // The output has no trailing comma and no line terminator.
    return sb.toString();
  }
    
}

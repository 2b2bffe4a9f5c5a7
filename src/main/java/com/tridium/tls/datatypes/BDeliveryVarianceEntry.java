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
 * Component holding one delivery variance row for a tank: store, tank, product, probe, delivery
 * time, and ticket, gauged and variance volumes in gallons.
 */
public class BDeliveryVarianceEntry
    extends BComponent
{
  //////////////////////////////////////////////////////////////////
  // Store String
  //////////////////////////////////////////////////////////////////
  
  // Property "store"
  /**
   * Slot for the <code>store</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getStore
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setStore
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
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getTank
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setTank
   */
  public static final Property tank = newProperty(0, 0, BFacets.make("precision",BInteger.make(0)));
  
   /** Get the <code>tank</code> property. */
  public int getTank() { return getInt(tank); }
  
  /** Set the <code>tank</code> property. */
  public void setTank(int v) { setInt(tank, v, null); }
  
      
 //////////////////////////////////////////////////////////////////
  // Product
  //////////////////////////////////////////////////////////////////
  
  // Property "product"
  /**
   * Slot for the <code>product</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getProduct
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setProduct
   */
  public static final Property product = newProperty(0, "XX", null);

   /** Get the <code>product</code> property. */
  public String getProduct() { return getString(product); }
  
  /** Set the <code>product</code> property. */
  public void setProduct(String v) { setString(product, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // probe
  //////////////////////////////////////////////////////////////////

  // Property "probe"
  /**
   * Slot for the <code>probe</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getProbe
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setProbe
   */
  public static final Property probe = newProperty(0, 0, BFacets.make("precision",BInteger.make(0)));
  
   /** Get the <code>probe</code> property. */
  public int getProbe() { return getInt(probe); }
  
  /** Set the <code>probe</code> property. */
  public void setProbe(int v) { setInt(probe, v, null); }
 
  //////////////////////////////////////////////////////////////////
  // DeliveryTime
  //////////////////////////////////////////////////////////////////
    // Property "deliveryTime"
  /**
   * Slot for the <code>deliveryTime</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getDeliveryTime
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setDeliveryTime
   */
  public static final Property deliveryTime = newProperty(0, BAbsTime.make(), null);

  /** Get the <code>deliveryTime</code> property. */
  public BAbsTime getDeliveryTime() { return (BAbsTime)get(deliveryTime); }
  
  /** Set the <code>deliveryTime</code> property. */
  public void setDeliveryTime(BAbsTime v) { set(deliveryTime, v, null); }
  
       
  //////////////////////////////////////////////////////////////////
  // TicketVolume - Ticket Amount of fuel delivered
  //////////////////////////////////////////////////////////////////
   
  // Property "ticketVolume"
  /**
   * Slot for the <code>ticketVolume</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getTicketVolume
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setTicketVolume
   */
  public static final Property ticketVolume = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>ticketVolume</code> property. */
  public float getTicketVolume() { return getFloat(ticketVolume); }
  
  /** Set the <code>ticketVolume</code> property. */
  public void setTicketVolume(float v) { setFloat(ticketVolume, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // GuagedVolume
  //////////////////////////////////////////////////////////////////

  // Property "guagedVolume"
  /**
   * Slot for the <code>guagedVolume</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getGuagedVolume
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setGuagedVolume
   */
  public static final Property guagedVolume = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>guagedVolume</code> property. */
  public float getGuagedVolume() { return getFloat(guagedVolume); }
  
  /** Set the <code>guagedVolume</code> property. */
  public void setGuagedVolume(float v) { setFloat(guagedVolume, v, null); }
  
  
  //////////////////////////////////////////////////////////////////
  // DeliveryVariance
  //////////////////////////////////////////////////////////////////

  // Property "deliveryVariance"
  /**
   * Slot for the <code>deliveryVariance</code> property.
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#getDeliveryVariance
   * @see com.tridium.tls.datatypes.BDeliveryVarianceEntry#setDeliveryVariance
   */
  public static final Property deliveryVariance = newProperty(0, 0.0f, BFacets.make("units",BUnit.getUnit("gallon"), "precision",BInteger.make(0)));

   /** Get the <code>deliveryVariance</code> property. */
  public float getDeliveryVariance() { return getFloat(deliveryVariance); }
  
  /** Set the <code>deliveryVariance</code> property. */
  public void setDeliveryVariance(float v) { setFloat(deliveryVariance, v, null); }
  
  //////////////////////////////////////////////////////////////////
  // Component
  //////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  /**
   * The type is loaded from this class, so the class name must match what the module registers.
   */
  public static final Type TYPE = Sys.loadType(BDeliveryVarianceEntry.class);

  /** Constructs a new tank entry with nothing configured. */
  public BDeliveryVarianceEntry() {}
  
  /** Constructs a new tank entry with the desired tank number. */
  public BDeliveryVarianceEntry(int tankNum) {
    // Only the tank number is set here; product stays "XX" and every other property keeps its
    // default.
    setTank(tankNum);
  }
    
  /**
   * Returns a Long integer key built from the year, month, day, hour and
   * minute of deliveryTime, in order of decreasing significance, with the
   * delivery variance added into the low 32 bits.
   *  
   * (yy-2000) reduces the year to two digits; each following field is
   * added after shifting the key leftward to make room for it.
   * 
   * @return Long the hash key.
   */
  public Long getHTKey() {
    // The date fields come from deliveryTime, read through a separate getter call for each field.
    int yy = getDeliveryTime().getYear();
    int mm = getDeliveryTime().getMonth().getMonthOfYear();
    int dd = getDeliveryTime().getDay();
    int hh = getDeliveryTime().getHour();
    int mi = getDeliveryTime().getMinute();
    
    // The bit layout is the same as BBirAdjustedDeliveryEntry.getHTKey: 4 bits month, 5 bits day,
    // 5 bits hour and 6 bits minute, then 32 bits for the value. For example, 2010-03-15 14:30
    // gives the date part 10683294 in the high bits.
    long hTKey = (((yy-2000)<<4));
    hTKey      = hTKey + mm;
    hTKey      = hTKey<<5;                                                                                    
    hTKey      = hTKey+dd;
    hTKey      = hTKey<<5;
    hTKey      = hTKey+hh;
    hTKey      = hTKey<<6;
    hTKey      = hTKey+mi;
    // The shift is done on a long, so the date part fills the upper 32 bits.
    hTKey      = hTKey<<32; 
    // The variance is truncated toward zero. Because a variance can be negative, a value such as
    // -5 subtracts from the date part and does not stay in the low bits, so keys for neighbouring
    // minutes can order differently than expected.
    hTKey=hTKey+(new Float(getDeliveryVariance())).longValue();
    return new Long(hTKey);
  }
  
  
  /** Returns A Comma Delimited String of the current Delivery Variance Entry */
  public String createCommaDelimitedString() {
    // Columns are store, tank, product, probe, deliveryTime, ticket, gauged and variance, in that
    // order. Values are not escaped, so a comma inside store or product adds an extra column.
    StringBuilder sb = new StringBuilder()
      .append(getStore()).append(",")
      .append(Integer.toString(getTank())).append(",")
      .append(getProduct()).append(",")
      .append(Integer.toString(getProbe())).append(",")
      .append(getDeliveryTime().toString()).append(",")
      .append(Float.toString(getTicketVolume())).append(",")
      .append(Float.toString(getGuagedVolume())).append(",")
      .append(Float.toString(getDeliveryVariance()));
    return sb.toString();
      
  }
    
}

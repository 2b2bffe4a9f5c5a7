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
 * History record holding one delivery variance result: store, tank, product, probe, delivery time,
 * ticket volume, gauged volume and the variance. Records are variable-size because they contain
 * UTF strings.
 */
public class BDelVarHistoryRecord extends BHistoryRecord
{

  /*-
  class BDelVarHistoryRecord
  {
    properties
    {
      store :               String default = ""
      tank :                int default = 0 { precision=0 }
      product :             String default = "XX"
      probe :               int default = 0 { precision=0 }
            
      deliveryTime :        BAbsTime default = BAbsTime.make()
      ticketVolume :        float default = 0.0 { precision=0 }
      guagedVolume :        float default = 0.0 { precision=0 }
      deliveryVariance :    float default = 0.0 { precision=0 }
    }

    constructor()
    {
    }

  }
  -*/

////////////////////////////////////////////////////////////////
//Property "store"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>store</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getStore
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setStore
     */
        public static final Property store = newProperty(0,"", null);
        
        /** Get the <code>store</code> property. */
        public String getStore() {return getString(store);}
        
        /** Set the <code>store</code> property. */
        public void setStore(String v){setString(store, v, null);}
        
                
////////////////////////////////////////////////////////////////
//Property "tank"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>tank</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getTank
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setTank
     */
        public static final Property tank = newProperty(0,0, BFacets.make("precision",BInteger.make(0)));
        
        /** Get the <code>tank</code> property. */
     
        public int getTank() {return getInt(tank);}
        
        /** Set the <code>tank</code> property. */
        public void setTank(int v){setInt(tank, v, null);}
               
////////////////////////////////////////////////////////////////
//Property "product"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>product</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getProduct
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setProduct
     */
        public static final Property product = newProperty(0,"XX",null);
        
        /** Get the <code>product</code> property. */
     
        public String getProduct() {return getString(product);}
        
        /** Set the <code>product</code> property. */
        public void setProduct(String v){setString(product, v, null);}
        
                
////////////////////////////////////////////////////////////////
//Property "probe"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>probe</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getProbe
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setProbe
     */
        public static final Property probe = newProperty(0,0, BFacets.make("precision",BInteger.make(0)));
        
        /** Get the <code>probe</code> property. */
     
        public int getProbe() {return getInt(probe);}
        
        /** Set the <code>probe</code> property. */
        public void setProbe(int v){setInt(probe, v, null);}
        
                
////////////////////////////////////////////////////////////////
//Property "deliveryTime"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>deliveryTime</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getDeliveryTime
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setDeliveryTime
     */
        public static final Property deliveryTime = newProperty(0,BAbsTime.make(),null);
        
        /** Get the <code>deliveryTime</code> property. */
        public BAbsTime getDeliveryTime() {return(BAbsTime)get(deliveryTime);}
        
        /** Set the <code>deliveryTime</code> property. */
        public void setDeliveryTime(BAbsTime v){set(deliveryTime, v, null);}
        
                
////////////////////////////////////////////////////////////////
//Property "ticketVolume"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>ticketVolume</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getTicketVolume
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setTicketVolume
     */
        public static final Property ticketVolume = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
        
        /** Get the <code>ticketVolume</code> property. */
     
        public float getTicketVolume() {return getFloat(ticketVolume);}
        
        /** Set the <code>ticketVolume</code> property. */
        public void setTicketVolume(float v){setFloat(ticketVolume, v, null);}
        
                
////////////////////////////////////////////////////////////////
//Property "guagedVolume"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>guagedVolume</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getGuagedVolume
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setGuagedVolume
     */
        public static final Property guagedVolume = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
        
        /** Get the <code>guagedVolume</code> property. */
     
        public float getGuagedVolume() {return getFloat(guagedVolume);}
        
        /** Set the <code>guagedVolume</code> property. */
        public void setGuagedVolume(float v){setFloat(guagedVolume, v, null);}
        
                
////////////////////////////////////////////////////////////////
//Property "deliveryVariance"
////////////////////////////////////////////////////////////////
        
    /**
     * Slot for the <code>deliveryVariance</code> property.
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#getDeliveryVariance
     * @see com.tridium.tls.datatypes.BDelVarHistoryRecord#setDeliveryVariance
     */
        public static final Property deliveryVariance = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
        
        /** Get the <code>deliveryVariance</code> property. */
     
        public float getDeliveryVariance() {return getFloat(deliveryVariance);}
        
        /** Set the <code>deliveryVariance</code> property. */
        public void setDeliveryVariance(float v){setFloat(deliveryVariance, v, null);}
        
               
 


//////////////////////////////////////////////////////////////////
// Component overloads
//////////////////////////////////////////////////////////////////
/** Returns this component's type. */  
public Type getType() { return TYPE; }
/**
 * The type is loaded from this class, so the class name must match what the module registers.
 */
public static final Type TYPE = Sys.loadType(BDelVarHistoryRecord.class);

/**
 * The no-argument constructor leaves every property at its default, with product set to "XX".
 */
public BDelVarHistoryRecord() { super();
      }

public BDelVarHistoryRecord(BAbsTime timestamp, String store, int tank, String product, int probe
    , BAbsTime deliveryTime, float ticketVolume, float guagedVolume
    , float deliveryVariance)
    {
    // The record timestamp is separate from deliveryTime; a caller may pass the current time while
    // deliveryTime holds the time of the delivery itself.
    super(timestamp);
    this.setStore(store);
    this.setTank(tank);
    this.setProduct(product);
    this.setProbe(probe);
    this.setDeliveryTime(deliveryTime);
    this.setTicketVolume(ticketVolume);
    this.setGuagedVolume(guagedVolume);
    this.setDeliveryVariance(deliveryVariance);
    }

/**
 * Constructor using a BDeliveryVarianceEntry argument, a user-defined (or current)
 * timestamp, and building a new BDelVarHistoryRecord.
 * 
 * @param timestamp The timestamp of the record
 * @param entry A BDeliveryVarianceEntry
 */
public BDelVarHistoryRecord(BAbsTime timestamp, BDeliveryVarianceEntry entry)
{
    // The entry argument must not be null, because every getter is called on it.
    super(timestamp);
    this.setStore(entry.getStore());
    this.setTank(entry.getTank());
    this.setProduct(entry.getProduct());
    this.setProbe(entry.getProbe());
    // deliveryTime is copied with newCopy instead of storing the entry's own BAbsTime in this
    // record.
    this.setDeliveryTime((BAbsTime)entry.getDeliveryTime().newCopy());
    this.setTicketVolume(entry.getTicketVolume());
    this.setGuagedVolume(entry.getGuagedVolume());
    this.setDeliveryVariance(entry.getDeliveryVariance());
}

/**
 * Returns false because store and product are written with writeUTF, whose length depends on the
 * text, so records are not all the same size.
 */
public boolean isFixedSize() 
{
    return false;
}

/**
 * Fields must be read in exactly the order and with exactly the types that doWrite writes them:
 * UTF, int, UTF, int, long, float, float, float. Reordering either method breaks records that are
 * already stored.
 */
protected void doRead(DataInput in)
throws IOException 
{

	this.setStore(in.readUTF());
    this.setTank(in.readInt());
    this.setProduct(in.readUTF());
    this.setProbe(in.readInt());
	// Delivery time is stored as epoch millis, so any time zone carried by the BAbsTime is not
	// kept through a write and read.
	this.setDeliveryTime(BAbsTime.make(in.readLong()));
	this.setTicketVolume(in.readFloat());
	this.setGuagedVolume(in.readFloat());
	this.setDeliveryVariance(in.readFloat());
}

protected void doWrite(DataOutput out) throws IOException 
{
	// writeUTF limits each string to 65535 encoded bytes, and it fails on a null string.
	out.writeUTF(getStore());
	out.writeInt(getTank());
	out.writeUTF(getProduct());
	out.writeInt(getProbe());
	out.writeLong(getDeliveryTime().getMillis());
	out.writeFloat(getTicketVolume());
	out.writeFloat(getGuagedVolume());
	out.writeFloat(getDeliveryVariance());
}

/**
* toString - used for building the string representation
*/
public String toString(Context ctx)
{
	// Only the base record text is used; none of this class's fields appear in the string.
	StringBuffer s = new StringBuffer(32);
	s.append(super.toString(ctx));
	return s.toString();
}

}

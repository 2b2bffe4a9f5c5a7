/*
 * Holds one inventory snapshot of a tank as a history record, with the store, tank number, read
 * time, product code, three status flags and seven float readings. A record is filled either from
 * explicit values or by copying a live BInTankInventoryEntry, and is stamped with a separate
 * history timestamp. doWrite and doRead move the same fields in the same fixed order, so a stored
 * record can be rebuilt field for field. Every field is a Baja property, so the record is read and
 * written through the typed getters and setters.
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

public class BInTankInvHistoryRecord extends BHistoryRecord
{
  /**
   * Store identifier as a string, empty by default; filled from the constructor argument, the
   * entry's store, or the first UTF string in a stored record.
   */
  public static final Property store = newProperty(0,"",null);
  public String getStore() { return getString(store); }
  public void setStore(String v) { setString(store,v,null ); }
  
  public static final Property tank = newProperty(0,0, BFacets.make("precision",BInteger.make(0)));
  public int getTank() { return getInt(tank); }
  public void setTank(int v) { setInt(tank,v,null); }
  
  /**
   * The default is whatever BAbsTime.make() returns. Each non-default constructor and doRead
   * replace it, so only a record built with the no-argument constructor and never read keeps it.
   */
  public static final Property readTime = newProperty(0, BAbsTime.make(), null);
  public BAbsTime getReadTime() { return (BAbsTime)get(readTime); }
  public void setReadTime(BAbsTime v) { set(readTime, v, null); }
  
  public static final Property productCode = newProperty(0,"", BFacets.make("precision",BInteger.make(0)));
  public String getProductCode() { return getString(productCode); }
  public void setProductCode(String v) { setString(productCode,v,null ); }
  
  public static final Property delInProgress = newProperty(0,false,null);
  public boolean getDelInProgress() { return getBoolean(delInProgress); }
  public void setDelInProgress(boolean v) { setBoolean(delInProgress,v,null ); }
  
  public static final Property leakTestInProg = newProperty(0,false,null);
  public boolean getLeakTestInProg() { return getBoolean(leakTestInProg); }
  public void setLeakTestInProg(boolean v) { setBoolean(leakTestInProg,v,null ); }

  public static final Property invlFuelHgtAlm = newProperty(0,false,null);
  public boolean getInvlFuelHgtAlm() { return getBoolean(invlFuelHgtAlm); }
  public void setInvlFuelHgtAlm(boolean v) { setBoolean(invlFuelHgtAlm, v, null); }
  
  /**
   * The float readings here carry only a precision-0 facet and no units facet, unlike the matching
   * properties on BInTankInventoryEntry.
   */
  public static final Property volume = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0))  );
  public float getVolume() { return getFloat(volume); }
  public void setVolume(float v) { setFloat(volume,v,null); }
  
  public static final Property tcVolume = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
  public float getTcVolume() { return getFloat(tcVolume); }
  public void setTcVolume(float v) { setFloat(tcVolume,v,null); }
  
  public static final Property ullage = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
  public float getUllage() { return getFloat(ullage); }
  public void setUllage(float v) { setFloat(ullage, v, null); }
  
  public static final Property fuelLevel = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
  public float getFuelLevel() { return getFloat(fuelLevel); }
  public void setFuelLevel(float v) { setFloat(fuelLevel, v, null); }
  
  public static final Property waterLevel = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
  public float getWaterLevel() { return getFloat(waterLevel); }
  public void setWaterLevel(float v) { setFloat(waterLevel, v, null); }
  
  public static final Property temperature = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
  public float getTemperature() { return getFloat(temperature); }
  public void setTemperature(float v) { setFloat(temperature, v, null); }
  
  public static final Property waterVolume = newProperty(0,0.0f, BFacets.make("precision",BInteger.make(0)));
  public float getWaterVolume() { return getFloat(waterVolume); }
  public void setWaterVolume(float v) { setFloat(waterVolume, v, null); }
  
  @Override
	public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInTankInvHistoryRecord.class);
	
  public BInTankInvHistoryRecord() { super(); }
	
  /**
   * The parameters follow the same order as the properties and the serialized layout. The first
   * timestamp goes to the history base class, and readT becomes the tank's own read time.
   */
  public BInTankInvHistoryRecord(BAbsTime timestamp,
		 String st,
		 int t,
		 BAbsTime readT,
		 String pc,
		 boolean deliverInProg, 
		 boolean testInProg,
         boolean invAlarm,
         float vol,
         float tcVol,
         float ull,
         float fuelLev, 
         float waterLev,
         float temp,
         float waterVol)
  {
	  super(timestamp);
	  setStore(st);
	  setTank(t);
	  setReadTime(readT);
	  setProductCode(pc);
	  setDelInProgress(deliverInProg);
	  setLeakTestInProg(testInProg);
	  setInvlFuelHgtAlm(invAlarm);
	  setVolume(vol);
	  setTcVolume(tcVol);
	  setUllage(ull);
	  setFuelLevel(fuelLev);
	  setWaterLevel(waterLev);
	  setTemperature(temp);
	  setWaterVolume(waterVol);
  }
  
  /**
   * Copies every field from a live inventory entry. The timestamp argument is the history time and
   * is separate from the entry's read time.
   */
  public BInTankInvHistoryRecord(BAbsTime timestamp,BInTankInventoryEntry entry)
  {
	  super(timestamp);
	  setStore(entry.getStore());
	  setTank(entry.getTank());
	  // The entry's read time is passed through newCopy() rather than set as the entry's own
	  // instance.
	  setReadTime((BAbsTime)entry.getReadTime().newCopy());
	  setProductCode(entry.getProductCode());
	  setDelInProgress(entry.getDelInProgress());
	  setLeakTestInProg(entry.getLeakTestInProg());
	  setInvlFuelHgtAlm(entry.getInvlFuelHgtAlm());
	  setVolume(entry.getVolume());
	  setTcVolume(entry.getTcVolume());
	  setUllage(entry.getUllage());
	  setFuelLevel(entry.getFuelLevel());
	  setWaterLevel(entry.getWaterLevel());
	  setTemperature(entry.getTemperature());
	  setWaterVolume(entry.getWaterVolume());
  }

  
	/**
	 * Returns false because the two UTF strings (store and product code) vary in length, so the
	 * serialized size varies too.
	 */
	public boolean isFixedSize() { return false; }
	
	/**
	 * Must read exactly the types and order that doWrite writes: two strings, an int, a long,
	 * three booleans and seven floats. Reordering either method alone shifts every later field.
	 */
	protected void doRead(DataInput in) throws IOException
	{
		setStore(in.readUTF());
		setTank(in.readInt());
		// The read time is stored as epoch milliseconds and rebuilt here with BAbsTime.make(long).
		setReadTime(BAbsTime.make(in.readLong()));
		setProductCode(in.readUTF());
		setDelInProgress(in.readBoolean());
		setLeakTestInProg(in.readBoolean());
		setInvlFuelHgtAlm(in.readBoolean());
		setVolume(in.readFloat());
		setTcVolume(in.readFloat());
		setUllage(in.readFloat());
		setFuelLevel(in.readFloat());
		setWaterLevel(in.readFloat());
		setTemperature(in.readFloat());
		setWaterVolume(in.readFloat());
	}

	/**
	 * Writes the fields in the order doRead expects. writeUTF uses the length-prefixed modified
	 * UTF-8 form that readUTF decodes.
	 */
	protected void doWrite(DataOutput out) throws IOException
	{
		out.writeUTF(getStore());
		out.writeInt(getTank());
		// Only the millisecond value of the read time is written.
		out.writeLong(getReadTime().getMillis());
		out.writeUTF(getProductCode());
		out.writeBoolean(getDelInProgress());
		out.writeBoolean(getLeakTestInProg());
		out.writeBoolean(getInvlFuelHgtAlm());
		out.writeFloat(getVolume());
		out.writeFloat(getTcVolume());
		out.writeFloat(getUllage());
		out.writeFloat(getFuelLevel());
		out.writeFloat(getWaterLevel());
		out.writeFloat(getTemperature());
		out.writeFloat(getWaterVolume());
	}
	
	/**
	 * Appends only the base class text, so none of the tank fields appear in this string.
	 */
	@Override
	public String toString(Context cx)
	{
		StringBuffer s = new StringBuffer(32);
		s.append(super.toString(cx));

		return s.toString();
	}

}

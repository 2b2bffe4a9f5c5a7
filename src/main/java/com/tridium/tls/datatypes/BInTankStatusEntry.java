/*
 * Holds one tank's current status as a component: store, tank number, read time and the alarm type
 * as text. The four-argument constructor turns a numeric alarm code into text through TlsUtil and
 * also packs part of the read time, the tank and that code into the hidden valueHashCode.
 * createCommaDelimitedString joins the visible fields into one line, and BInTankStaHistoryRecord
 * copies them into a history record.
 */
package com.tridium.tls.datatypes;

import com.tridium.tls.util.TlsUtil;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInTankStatusEntry that holds the current status values of a tank
 */
public class BInTankStatusEntry extends BComponent
{
	public static final Property store = newProperty(0,"",null);

  public String getStore() { return getString(store); }

  public void setStore(String v) { setString(store,v,null ); }

	public static final Property tank = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));

  public int getTank() { return getInt(tank); }

  public void setTank(int v) { setInt(tank, v, null); }
  
  public static final Property readTime = newProperty(0, BAbsTime.make(), null);

  public BAbsTime getReadTime() { return (BAbsTime)get(readTime); }

  public void setReadTime(BAbsTime v) { set(readTime, v, null); }

  public static final Property inTankAlarmType = newProperty(0,"",null);

  public String getInTankAlarmType() { return getString(inTankAlarmType); }

  public void setInTankAlarmType(String v) { setString(inTankAlarmType,v,null ); }

  /**
   * Hidden long, 0 by default. Only the four-argument constructor sets it, so entries built any
   * other way keep 0 unless a caller sets it.
   */
  public static final Property valueHashCode = newProperty(Flags.HIDDEN ,(long)0 ,null);

  public long getValueHashCode() { return getLong(valueHashCode); }
  
  public void setValueHashCode(long v) { setLong(valueHashCode, v, null); }
  
	//////////////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////////////// 
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BInTankStatusEntry.class);

  //////////////////////////////////////////////////////////////////////////
	// Construction
	////////////////////////////////////////////////////////////////////////// 

	public BInTankStatusEntry() {}
	
	public BInTankStatusEntry( int tankNum)
	{
		setTank(tankNum);
	}
	/**
	 * The alarm type property stores the text from TlsUtil, while the numeric code goes into
	 * valueHashCode.
	 */
	public BInTankStatusEntry(String st,int t,
		 BAbsTime readT,
		 int inAlarmTypeDecNumber)
	{
		setStore(st);
		setTank(t);
		setReadTime(readT);
  		setInTankAlarmType(TlsUtil.getAlarmTypeString(inAlarmTypeDecNumber));

  		// combine the low bits of the read time, the tank and the alarm type into one value
  		long hTKey = (readT.getMillis() & 0x1fff) << 5;
  		// The low 13 bits of the read time's milliseconds end up at bits 11 to 23, the tank at
  		// bits 6 to 10 and the alarm code at bits 0 to 5. The fields stay apart only while the
  		// tank is below 32 and the code below 64. For example, with low millisecond bits 100, tank
  		// 2 and alarm 7: 100<<5 is 3200, plus 2 is 3202, <<6 is 204928, plus 7 is 204935.
  		hTKey = (hTKey + t) << 6;
  		hTKey = hTKey + inAlarmTypeDecNumber;
  		setValueHashCode(hTKey);
	}
	
	/**
	 * Joins store, tank, read time text and alarm type text with commas, unquoted; valueHashCode
	 * is left out.
	 */
	public String createCommaDelimitedString()
	{
		String sb ="" + getStore() + 
		   			"," + Integer.toString(getTank()) +
		   			"," + getReadTime().toString()+
		   			"," + getInTankAlarmType();
		   			
		   	  
		return sb;
	}
 
}

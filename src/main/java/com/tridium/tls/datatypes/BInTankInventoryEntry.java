/*
 * Holds one tank's current inventory reading as a component: store, tank number, read time,
 * product code, three status flags, and volume, level and temperature floats. Units facets
 * (gallon, inch, fahrenheit) and precision 0 shape how the float properties are displayed.
 * getHTKey packs the read time and volume into one long, and createCommaDelimitedString joins
 * every field into one line. BInTankInvHistoryRecord copies these same fields into a history
 * record.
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

public class BInTankInventoryEntry extends BComponent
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
  
  public static final Property productCode = newProperty(0,"", BFacets.make("precision", BInteger.make(0)));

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

  public void setInvlFuelHgtAlm(boolean v) { setBoolean(invlFuelHgtAlm,v,null ); }
	
  /**
   * Volumes carry a gallon unit facet with no decimals; the level properties below use inch and
   * the temperature uses fahrenheit.
   */
  public static final Property volume = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("gallon"),"precision",BInteger.make(0))  );

  public float getVolume() { return getFloat(volume); }

  public void setVolume(float v) { setFloat(volume,v,null); }
  
  public static final Property tcVolume = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("gallon"),"precision",BInteger.make(0))  );

  public float getTcVolume() { return getFloat(tcVolume); }

  public void setTcVolume(float v) { setFloat(tcVolume,v,null); }
  
  public static final Property ullage = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("gallon"),"precision",BInteger.make(0))  );

  public float getUllage() { return getFloat(ullage); }

  public void setUllage(float v) { setFloat(ullage,v,null); }
  
  public static final Property fuelLevel = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("inch"),"precision",BInteger.make(0))  );

  public float getFuelLevel() { return getFloat(fuelLevel); }

  public void setFuelLevel(float v) { setFloat(fuelLevel,v,null); }
  
  public static final Property waterLevel = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("inch"),"precision",BInteger.make(0))  );

  public float getWaterLevel() { return getFloat(waterLevel); }

  public void setWaterLevel(float v) { setFloat(waterLevel,v,null); }
  
  public static final Property temperature = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("fahrenheit"),"precision",BInteger.make(0))  );

  public float getTemperature() { return getFloat(temperature); }

  public void setTemperature(float v) { setFloat(temperature,v,null); }
  
  public static final Property waterVolume = newProperty(0,0.0f, BFacets.make("units",BUnit.getUnit("gallon"),"precision",BInteger.make(0))  );

  public float getWaterVolume() { return getFloat(waterVolume); }

  public void setWaterVolume(float v) { setFloat(waterVolume,v,null); }


	//////////////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////////////// 
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BInTankInventoryEntry.class);

  //////////////////////////////////////////////////////////////////////////
	// Construction
	////////////////////////////////////////////////////////////////////////// 

	public BInTankInventoryEntry() {}
	
	/**
	 * Sets only the tank number; every other property keeps its default until set.
	 */
	public BInTankInventoryEntry( int tankNum)
{
		setTank(tankNum);
}

	// packs the read time fields into the upper bits and adds the volume below them
	public Long getHTKey()
	{
		int yy = getReadTime().getYear();
		int mm = getReadTime().getMonth().getMonthOfYear();
		int dd = getReadTime().getDay();
		int hh = getReadTime().getHour();
		int mi = getReadTime().getMinute();
		
		// Each step adds a field and shifts left to make room for the next. Month gets 4 bits, day
		// 5, hour 5, minute 6, and the volume takes the low 32 bits, with the year offset above
		// them all. For example, with year offset 5, month 3, day 14, hour 9 and minute 30: 5<<4
		// is 80, plus 3 is 83, <<5 is 2656, plus 14 is 2670, <<5 is 85440, plus 9 is 85449, <<6 is
		// 5468736, plus 30 is 5468766, and <<32 places it above the volume.
		long hTKey = (yy - 2000) << 4;
		hTKey = (hTKey + mm) << 5;
		hTKey = (hTKey + dd) << 5;
		hTKey = (hTKey + hh) << 6;
		hTKey = (hTKey + mi) << 32;
		// longValue truncates toward zero, so a volume of 1234.7 adds 1234 to the low bits.
		hTKey += new Float(getVolume()).longValue();
		return new Long(hTKey);
	}
	
	/**
	 * Joins the fields in property order, separated by commas. Nothing is quoted or escaped.
	 */
	public String createCommaDelimitedString()
	{
		// The leading empty string makes the whole expression string concatenation. The booleans
		// print as true or false, the floats use Float.toString, and the read time uses
		// BAbsTime.toString.
		String sb ="" + getStore() + 
		   			"," + Integer.toString(getTank()) +
		   			"," + getReadTime().toString()+
		   			"," + getProductCode() +
		   			"," + new Boolean(getDelInProgress()).toString() +
		   			"," + new Boolean(getLeakTestInProg()).toString() +
		   			"," + new Boolean(getInvlFuelHgtAlm()).toString() +
		   			"," + Float.toString(getVolume()) +
		   	  		"," + Float.toString(getTcVolume()) +
		   	  		"," + Float.toString(getUllage()) +
		   	  		"," + Float.toString(getFuelLevel()) +
		   	  		"," + Float.toString(getWaterLevel()) +
		   	  		"," + Float.toString(getTemperature()) +
		   	  		"," + Float.toString(getWaterVolume());
		return sb;
	}
}

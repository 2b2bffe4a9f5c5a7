/*
 * Holds one tank status event as a history record: store, tank number, read time and alarm type
 * text. It is filled either from explicit values or by copying a BInTankStatusEntry, and is
 * stamped with a separate history timestamp. doWrite and doRead move the four fields in the same
 * order.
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

public class BInTankStaHistoryRecord extends BHistoryRecord
{
  public static final Property store = newProperty(0,"",null);
  public String getStore() { return getString(store); }
  public void setStore(String v) { setString(store,v,null ); }
  
  public static final Property tank = newProperty(0,0, BFacets.make("precision",BInteger.make(0)));
  public int getTank() { return getInt(tank); }
  public void setTank(int v) { setInt(tank,v,null); }
  
  public static final Property readTime = newProperty(0, BAbsTime.make(), null);
  public BAbsTime getReadTime() { return (BAbsTime)get(readTime); }
  public void setReadTime(BAbsTime v) { set(readTime, v, null); }
  
  public static final Property inTankAlarmType = newProperty(0,"",null);
  public String getInTankAlarmType() { return getString(inTankAlarmType); }
  public void setInTankAlarmType(String v) { setString(inTankAlarmType,v,null ); }
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInTankStaHistoryRecord.class);
	
  public BInTankStaHistoryRecord() { super(); }
	
  public BInTankStaHistoryRecord(BAbsTime timestamp,
		 String st,
		 int t,
		 BAbsTime readT,
		 String inAlarmType)
  {
	  super(timestamp);
	  setStore(st);
	  setTank(t);
	  setReadTime(readT);
	  setInTankAlarmType(inAlarmType);
  }
  
  /**
   * Copies the four fields from a live status entry; the timestamp argument is the history time,
   * separate from the read time.
   */
  public BInTankStaHistoryRecord(BAbsTime timestamp,BInTankStatusEntry entry)
  {
	  super(timestamp);
	  setStore(entry.getStore());
	  setTank(entry.getTank());
	  setReadTime((BAbsTime)entry.getReadTime().newCopy());
	  setInTankAlarmType(entry.getInTankAlarmType());
  }

  
	/**
	 * Returns false because the store and alarm type strings make the record length vary.
	 */
	public boolean isFixedSize() { return false; }
	
	/**
	 * Reads a string, an int, a long of epoch milliseconds and a string. This must stay in the
	 * same order as doWrite.
	 */
	protected void doRead(DataInput in) throws IOException
	{
		setStore(in.readUTF());
		setTank(in.readInt());
		setReadTime(BAbsTime.make(in.readLong()));
		setInTankAlarmType(in.readUTF());
	}

	/**
	 * Writes the fields in the order doRead expects, storing only the read time's milliseconds.
	 */
	protected void doWrite(DataOutput out) throws IOException
	{
		out.writeUTF(getStore());
		out.writeInt(getTank());
		out.writeLong(getReadTime().getMillis());
		out.writeUTF(getInTankAlarmType());
	}
	
	@Override
	public String toString(Context cx)
	{
		StringBuffer s = new StringBuffer(32);
		s.append(super.toString(cx));

		return s.toString();
	}

}

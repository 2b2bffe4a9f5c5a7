package com.tridium.tls.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BHistoryRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInvReconcileRowRecord is the BHistoryRecord equivalent of BInvReconcileRowEntry
 *
 *
 */
public class BInvReconcileRowRecord
  extends BHistoryRecord
{
  ////////////////////////////////////////////////////////////////
// Property "store"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getStore
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setStore
   */
  public static final Property store = newProperty(0, "",null);

  /**
   * Get the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#store
   */
  public String getStore() { return getString(store); }

  /**
   * Set the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#store
   */
  public void setStore(String v) { setString(store, v, null);  }

////////////////////////////////////////////////////////////////
// Property "productNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>productNumber</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getProductNumber
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setProductNumber
   */
  public static final Property productNumber = newProperty(0, 0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>productNumber</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#productNumber
   */
  public int getProductNumber() { return getInt(productNumber); }

  /**
   * Set the <code>productNumber</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#productNumber
   */
  public void setProductNumber(int v) { setInt(productNumber, v, null);}

////////////////////////////////////////////////////////////////
// Property "numberTanks"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>numberTanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getNumberTanks
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setNumberTanks
   */
  public static final Property numberTanks = newProperty(0, 0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>numberTanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#numberTanks
   */
  public int getNumberTanks() { return getInt(numberTanks); }

  /**
   * Set the <code>numberTanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#numberTanks
   */
  public void setNumberTanks(int v) { setInt(numberTanks, v, null);}

////////////////////////////////////////////////////////////////
// Property "tanks"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>tanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getTanks
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setTanks
   */
  public static final Property tanks = newProperty(0, "",null);

  /**
   * Get the <code>tanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#tanks
   */
  public String getTanks() { return getString(tanks); }

  /**
   * Set the <code>tanks</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#tanks
   */
  public void setTanks(String v) { setString(tanks, v, null);   }

////////////////////////////////////////////////////////////////
// Property "openningTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>openningTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getOpenningTime
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setOpenningTime
   */
  public static final Property openningTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>openningTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#openningTime
   */
  public BAbsTime getOpenningTime() { return (BAbsTime)get(openningTime); }

  /**
   * Set the <code>openningTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#openningTime
   */
  public void setOpenningTime(BAbsTime v) { set(openningTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "closingTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>closingTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getClosingTime
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setClosingTime
   */
  public static final Property closingTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>closingTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#closingTime
   */
  public BAbsTime getClosingTime() { return (BAbsTime)get(closingTime); }

  /**
   * Set the <code>closingTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#closingTime
   */
  public void setClosingTime(BAbsTime v) { set(closingTime, v, null); }

////////////////////////////////////////////////////////////////
// Property "invAtPrevClose"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>invAtPrevClose</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getInvAtPrevClose
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setInvAtPrevClose
   */
  public static final Property invAtPrevClose = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>invAtPrevClose</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#invAtPrevClose
   */
  public float getInvAtPrevClose() { return getFloat(invAtPrevClose); }

  /**
   * Set the <code>invAtPrevClose</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#invAtPrevClose
   */
  public void setInvAtPrevClose(float v) { setFloat(invAtPrevClose, v, null);}

////////////////////////////////////////////////////////////////
// Property "sumTotAdjDel"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sumTotAdjDel</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getSumTotAdjDel
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setSumTotAdjDel
   */
  public static final Property sumTotAdjDel = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>sumTotAdjDel</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#sumTotAdjDel
   */
  public float getSumTotAdjDel() { return getFloat(sumTotAdjDel); }

  /**
   * Set the <code>sumTotAdjDel</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#sumTotAdjDel
   */
  public void setSumTotAdjDel(float v) { setFloat(sumTotAdjDel, v, null); }

////////////////////////////////////////////////////////////////
// Property "sumTotMeteredSales"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sumTotMeteredSales</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getSumTotMeteredSales
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setSumTotMeteredSales
   */
  public static final Property sumTotMeteredSales = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>sumTotMeteredSales</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#sumTotMeteredSales
   */
  public float getSumTotMeteredSales() { return getFloat(sumTotMeteredSales); }

  /**
   * Set the <code>sumTotMeteredSales</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#sumTotMeteredSales
   */
  public void setSumTotMeteredSales(float v) { setFloat(sumTotMeteredSales, v, null);}

////////////////////////////////////////////////////////////////
// Property "manAdjForPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>manAdjForPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getManAdjForPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setManAdjForPer
   */
  public static final Property manAdjForPer = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>manAdjForPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#manAdjForPer
   */
  public float getManAdjForPer() { return getFloat(manAdjForPer); }

  /**
   * Set the <code>manAdjForPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#manAdjForPer
   */
  public void setManAdjForPer(float v) { setFloat(manAdjForPer, v, null);}

////////////////////////////////////////////////////////////////
// Property "calcInvCurPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>calcInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getCalcInvCurPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setCalcInvCurPer
   */
  public static final Property calcInvCurPer = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>calcInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#calcInvCurPer
   */
  public float getCalcInvCurPer() { return getFloat(calcInvCurPer); }

  /**
   * Set the <code>calcInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#calcInvCurPer
   */
  public void setCalcInvCurPer(float v) { setFloat(calcInvCurPer, v, null);}

////////////////////////////////////////////////////////////////
// Property "probeMeasInvCurPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>probeMeasInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getProbeMeasInvCurPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setProbeMeasInvCurPer
   */
  public static final Property probeMeasInvCurPer = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>probeMeasInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#probeMeasInvCurPer
   */
  public float getProbeMeasInvCurPer() { return getFloat(probeMeasInvCurPer); }

  /**
   * Set the <code>probeMeasInvCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#probeMeasInvCurPer
   */
  public void setProbeMeasInvCurPer(float v) { setFloat(probeMeasInvCurPer, v, null);}

////////////////////////////////////////////////////////////////
// Property "waterLevCurPer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>waterLevCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getWaterLevCurPer
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setWaterLevCurPer
   */
  public static final Property waterLevCurPer = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>waterLevCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#waterLevCurPer
   */
  public float getWaterLevCurPer() { return getFloat(waterLevCurPer); }

  /**
   * Set the <code>waterLevCurPer</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#waterLevCurPer
   */
  public void setWaterLevCurPer(float v) { setFloat(waterLevCurPer, v, null);}

////////////////////////////////////////////////////////////////
// Property "probeCalcInvVar"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>probeCalcInvVar</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#getProbeCalcInvVar
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#setProbeCalcInvVar
   */
  public static final Property probeCalcInvVar = newProperty(0, (float)0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  /**
   * Get the <code>probeCalcInvVar</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#probeCalcInvVar
   */
  public float getProbeCalcInvVar() { return getFloat(probeCalcInvVar); }

  /**
   * Set the <code>probeCalcInvVar</code> property.
   *
   * @see com.tridium.tls.datatypes.BInvReconcileRowRecord#probeCalcInvVar
   */
  public void setProbeCalcInvVar(float v) { setFloat(probeCalcInvVar, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BInvReconcileRowRecord.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BInvReconcileRowRecord() { }

  /**
   * Builds a record field by field in the same order that doWrite serializes them. The timestamp
   * parameter is the history time, and it is separate from openTime and closeTime.
   */
  public BInvReconcileRowRecord(BAbsTime timestamp,String store,int prodNum,
                                   int numTanks,String tanks,BAbsTime openTime,
                                   BAbsTime closeTime,float invAtPrevClose,float sumTotAdjDel,
                                   float sumTotMeteredSales,float manAdjForPer,float calcInvCurPer,
                                   float probeMeasInvCurPer,float waterLevCurPer,float probeCalcInvVar
                                   )
  {
    super(timestamp);
    setStore(store);
    setProductNumber(prodNum);
    setNumberTanks(numTanks);
    setTanks(tanks);
    setOpenningTime(openTime);
    setClosingTime(closeTime);
    setInvAtPrevClose(invAtPrevClose);
    setSumTotAdjDel(sumTotAdjDel);
    setSumTotMeteredSales(sumTotMeteredSales);
    setManAdjForPer(manAdjForPer);
    setCalcInvCurPer(calcInvCurPer);
    setProbeMeasInvCurPer(probeMeasInvCurPer);
    setWaterLevCurPer(waterLevCurPer);
    setProbeCalcInvVar(probeCalcInvVar);
  }
  /**
   * Copies every value from a live entry into a history record stamped with the given time. The
   * BAbsTime values are passed as they are, without a copy.
   */
  public BInvReconcileRowRecord (BAbsTime timestamp,BInvReconcileRowEntry entry)
  {
    super(timestamp);
    setStore(entry.getStore());
    setProductNumber(entry.getProductNumber());
    setNumberTanks(entry.getNumberTanks());
    setTanks(entry.getTanks());
    setOpenningTime(entry.getOpenningTime());
    setClosingTime(entry.getClosingTime());
    setInvAtPrevClose(entry.getInvAtPrevClose());
    setSumTotAdjDel(entry.getSumTotAdjDel());
    setSumTotMeteredSales(entry.getSumTotMeteredSales());
    setManAdjForPer(entry.getManAdjForPer());
    setCalcInvCurPer(entry.getCalcInvCurPer());
    setProbeMeasInvCurPer(entry.getProbeMeasInvCurPer());
    setWaterLevCurPer(entry.getWaterLevCurPer());
    setProbeCalcInvVar(entry.getProbeCalcInvVar());
  }

////////////////////////////////////////////////////////////////
// HistoryRecord
////////////////////////////////////////////////////////////////

  @Override
  public boolean isFixedSize() { return false; }

  /**
   * The read order and the types must match doWrite exactly, because the stream carries no field
   * tags. Reordering either method corrupts records that are already stored.
   */
  @Override
  protected void doRead(DataInput in)
    throws IOException
  {
    setStore(in.readUTF());
    setProductNumber(in.readInt());
    setNumberTanks(in.readInt());
    setTanks(in.readUTF());
    // Times are stored as epoch millis and rebuilt with BAbsTime.make, so only the millis value
    // survives the round trip.
    setOpenningTime(BAbsTime.make(in.readLong()));
    setClosingTime(BAbsTime.make(in.readLong()));
    setInvAtPrevClose(in.readFloat());
    setSumTotAdjDel(in.readFloat());
    setSumTotMeteredSales(in.readFloat());
    setManAdjForPer(in.readFloat());
    setCalcInvCurPer(in.readFloat());
    setProbeMeasInvCurPer(in.readFloat());
    setWaterLevCurPer(in.readFloat());
    setProbeCalcInvVar(in.readFloat());
  }

  /**
   * isFixedSize returns false because writeUTF gives store and tanks a variable length. writeUTF
   * throws if a string encodes to more than 65535 bytes.
   */
  @Override
  protected void doWrite(DataOutput out)
    throws IOException
  {
    out.writeUTF(getStore());
    out.writeInt(getProductNumber());
    out.writeInt(getNumberTanks());
    out.writeUTF(getTanks());
    out.writeLong(getOpenningTime().getMillis());
    out.writeLong(getClosingTime().getMillis());
    out.writeFloat(getInvAtPrevClose());
    out.writeFloat(getSumTotAdjDel());
    out.writeFloat(getSumTotMeteredSales());
    out.writeFloat(getManAdjForPer());
    out.writeFloat(getCalcInvCurPer());
    out.writeFloat(getProbeMeasInvCurPer());
    out.writeFloat(getWaterLevCurPer());
    out.writeFloat(getProbeCalcInvVar());
  }
}

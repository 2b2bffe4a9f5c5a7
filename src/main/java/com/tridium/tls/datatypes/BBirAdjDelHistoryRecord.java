/*
 * Stores one adjusted delivery reading for a tank as a history record. It holds a store name, a
 * tank number, start and end times, and 21 float readings covering volumes, fuel heights, six
 * start and six end temperatures and their averages. Values come either through the long
 * constructor or copied from a BBirAdjustedDeliveryEntry, and nothing is computed or checked on
 * the way in. doWrite and doRead move the fields to and from a byte stream in one fixed order that
 * both must keep. isFixedSize returns false, and the store string does make record length vary.
 * toString adds nothing beyond the base record text.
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

/**
 * Every field is a component property, so the getters and setters go through the property table
 * rather than Java fields.
 */
public class BBirAdjDelHistoryRecord extends BHistoryRecord {
    /**
     * Defaults to empty. It is written with writeUTF, which allows at most 65535 encoded bytes and
     * throws on longer text.
     */
    public static final Property store = newProperty(0, "", null);
    public String getStore() { return getString(store); }
    public void setStore(String v) { setString(store, v, null); }

    /**
     * The precision facet of 0 asks for no decimal places when the value is shown; the stored
     * value is an int in any case.
     */
    public static final Property tank = newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));
    public int getTank() { return getInt(tank); }
    public void setTank(int v) { setInt(tank, v, null); }

    /**
     * Both date-times are stored as milliseconds only, and doRead rebuilds each one with
     * BAbsTime.make(long) from that number alone.
     */
    public static final Property startDateTime = newProperty(0, BAbsTime.make(), null);
    public BAbsTime getStartDateTime() { return (BAbsTime) get(startDateTime); }
    public void setStartDateTime(BAbsTime v) { set(startDateTime, v, null); }

    public static final Property endDateTime = newProperty(0, BAbsTime.make(), null);
    public BAbsTime getEndDateTime() { return (BAbsTime) get(endDateTime); }
    public void setEndDateTime(BAbsTime v) { set(endDateTime, v, null); }

    /**
     * Every float property carries a precision 0 facet, which affects display only. A stored
     * 1234.56 is still written and read in full as a float.
     */
    public static final Property startVolume = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartVolume() { return getFloat(startVolume); }
    public void setStartVolume(float v) { setFloat(startVolume, v, null); }

    public static final Property endVolume = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndVolume() { return getFloat(endVolume); }
    public void setEndVolume(float v) { setFloat(endVolume, v, null); }

    /**
     * adjustedDelVolume and adjustedTcDelVolume are kept exactly as supplied; this class does not
     * derive them from the start and end volumes.
     */
    public static final Property adjustedDelVolume = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getAdjustedDelVolume() { return getFloat(adjustedDelVolume); }
    public void setAdjustedDelVolume(float v) { setFloat(adjustedDelVolume, v, null); }

    public static final Property adjustedTcDelVolume = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getAdjustedTcDelVolume() { return getFloat(adjustedTcDelVolume); }
    public void setAdjustedTcDelVolume(float v) { setFloat(adjustedTcDelVolume, v, null); }

    public static final Property startFuelHeight = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelHeight() { return getFloat(startFuelHeight); }
    public void setStartFuelHeight(float v) { setFloat(startFuelHeight, v, null); }

    /**
     * The six start temperature slots are independent properties, and nothing here ties
     * startFuelTempAvg to them.
     */
    public static final Property startFuelTemp1 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTemp1() { return getFloat(startFuelTemp1); }
    public void setStartFuelTemp1(float v) { setFloat(startFuelTemp1, v, null); }

    public static final Property startFuelTemp2 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTemp2() { return getFloat(startFuelTemp2); }
    public void setStartFuelTemp2(float v) { setFloat(startFuelTemp2, v, null); }

    public static final Property startFuelTemp3 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTemp3() { return getFloat(startFuelTemp3); }
    public void setStartFuelTemp3(float v) { setFloat(startFuelTemp3, v, null); }

    public static final Property startFuelTemp4 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTemp4() { return getFloat(startFuelTemp4); }
    public void setStartFuelTemp4(float v) { setFloat(startFuelTemp4, v, null); }

    public static final Property startFuelTemp5 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTemp5() { return getFloat(startFuelTemp5); }
    public void setStartFuelTemp5(float v) { setFloat(startFuelTemp5, v, null); }

    public static final Property startFuelTemp6 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTemp6() { return getFloat(startFuelTemp6); }
    public void setStartFuelTemp6(float v) { setFloat(startFuelTemp6, v, null); }

    public static final Property endFuelHeight = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelHeight() { return getFloat(endFuelHeight); }
    public void setEndFuelHeight(float v) { setFloat(endFuelHeight, v, null); }

    /**
     * As with the start slots, endFuelTempAvg is stored separately and is not computed from these
     * six values.
     */
    public static final Property endFuelTemp1 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTemp1() { return getFloat(endFuelTemp1); }
    public void setEndFuelTemp1(float v) { setFloat(endFuelTemp1, v, null); }

    public static final Property endFuelTemp2 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTemp2() { return getFloat(endFuelTemp2); }
    public void setEndFuelTemp2(float v) { setFloat(endFuelTemp2, v, null); }

    public static final Property endFuelTemp3 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTemp3() { return getFloat(endFuelTemp3); }
    public void setEndFuelTemp3(float v) { setFloat(endFuelTemp3, v, null); }

    public static final Property endFuelTemp4 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTemp4() { return getFloat(endFuelTemp4); }
    public void setEndFuelTemp4(float v) { setFloat(endFuelTemp4, v, null); }

    public static final Property endFuelTemp5 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTemp5() { return getFloat(endFuelTemp5); }
    public void setEndFuelTemp5(float v) { setFloat(endFuelTemp5, v, null); }

    public static final Property endFuelTemp6 = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTemp6() { return getFloat(endFuelTemp6); }
    public void setEndFuelTemp6(float v) { setFloat(endFuelTemp6, v, null); }

    /**
     * Takes its own four-byte slot in the written layout, between endFuelTemp6 and
     * startFuelTempAvg.
     */
    public static final Property totDispensedDurDel = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getTotDispensedDurDel() { return getFloat(totDispensedDurDel); }
    public void setTotDispensedDurDel(float v) { setFloat(totDispensedDurDel, v, null); }

    public static final Property startFuelTempAvg = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getStartFuelTempAvg() { return getFloat(startFuelTempAvg); }
    public void setStartFuelTempAvg(float v) { setFloat(startFuelTempAvg, v, null); }

    /**
     * This is the last field in the byte layout. Any property added after it must be written and
     * read at the same position in both doWrite and doRead.
     */
    public static final Property endFuelTempAvg = newProperty(0, 0.0f, BFacets.make("precision", BInteger.make(0)));
    public float getEndFuelTempAvg() { return getFloat(endFuelTempAvg); }
    public void setEndFuelTempAvg(float v) { setFloat(endFuelTempAvg, v, null); }

    //region Type
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BBirAdjDelHistoryRecord.class);
    //endregion Type

    //region Constructors
    public BBirAdjDelHistoryRecord() {}

    /**
     * Sets every property from its argument in declaration order, with no range checks. The
     * averages are stored as passed even if they disagree with the individual temperatures. The
     * timestamp goes to the base record and is separate from startDateTime and endDateTime.
     */
    public BBirAdjDelHistoryRecord(BAbsTime timestamp,
                                   String store,
                                   int tank,
                                   BAbsTime startDateTime,
                                   BAbsTime endDateTime,
                                   float startVolume,
                                   float endVolume,
                                   float adjustedDelVolume,
                                   float adjustedTcDelVolume,
                                   float startFuelHeight,
                                   float startFuelTemp1,
                                   float startFuelTemp2,
                                   float startFuelTemp3,
                                   float startFuelTemp4,
                                   float startFuelTemp5,
                                   float startFuelTemp6,
                                   float endFuelHeight,
                                   float endFuelTemp1,
                                   float endFuelTemp2,
                                   float endFuelTemp3,
                                   float endFuelTemp4,
                                   float endFuelTemp5,
                                   float endFuelTemp6,
                                   float totDispensedDurDel,
                                   float startFuelTempAvg,
                                   float endFuelTempAvg) {
        super(timestamp);
        setStore(store);
        setTank(tank);
        setStartDateTime(startDateTime);
        setEndDateTime(endDateTime);
        setStartVolume(startVolume);
        setEndVolume(endVolume);
        setAdjustedDelVolume(adjustedDelVolume);
        setAdjustedTcDelVolume(adjustedTcDelVolume);
        setStartFuelHeight(startFuelHeight);
        setStartFuelTemp1(startFuelTemp1);
        setStartFuelTemp2(startFuelTemp2);
        setStartFuelTemp3(startFuelTemp3);
        setStartFuelTemp4(startFuelTemp4);
        setStartFuelTemp5(startFuelTemp5);
        setStartFuelTemp6(startFuelTemp6);
        setEndFuelHeight(endFuelHeight);
        setEndFuelTemp1(endFuelTemp1);
        setEndFuelTemp2(endFuelTemp2);
        setEndFuelTemp3(endFuelTemp3);
        setEndFuelTemp4(endFuelTemp4);
        setEndFuelTemp5(endFuelTemp5);
        setEndFuelTemp6(endFuelTemp6);
        setTotDispensedDurDel(totDispensedDurDel);
        setStartFuelTempAvg(startFuelTempAvg);
        setEndFuelTempAvg(endFuelTempAvg);
    }

    /**
     * Takes every value from the entry, which must not be null because each getter is called on
     * it. The two date-times pass through newCopy before they are set.
     */
    public BBirAdjDelHistoryRecord(BAbsTime timestamp, BBirAdjustedDeliveryEntry entry) {
        super(timestamp);

        setStore(entry.getStore());
        setTank(entry.getTank());
        setStartDateTime((BAbsTime)entry.getStartDateTime().newCopy());
        setEndDateTime((BAbsTime)entry.getEndDateTime().newCopy());
        setStartVolume(entry.getStartVolume());
        setEndVolume(entry.getEndVolume());
        setAdjustedDelVolume(entry.getAdjustedDelVolume());
        setAdjustedTcDelVolume(entry.getAdjustedTcDelVolume());
        setStartFuelHeight(entry.getStartFuelHeight());
        setStartFuelTemp1(entry.getStartFuelTemp1());
        setStartFuelTemp2(entry.getStartFuelTemp2());
        setStartFuelTemp3(entry.getStartFuelTemp3());
        setStartFuelTemp4(entry.getStartFuelTemp4());
        setStartFuelTemp5(entry.getStartFuelTemp5());
        setStartFuelTemp6(entry.getStartFuelTemp6());
        setEndFuelHeight(entry.getEndFuelHeight());
        setEndFuelTemp1(entry.getEndFuelTemp1());
        setEndFuelTemp2(entry.getEndFuelTemp2());
        setEndFuelTemp3(entry.getEndFuelTemp3());
        setEndFuelTemp4(entry.getEndFuelTemp4());
        setEndFuelTemp5(entry.getEndFuelTemp5());
        setEndFuelTemp6(entry.getEndFuelTemp6());
        setTotDispensedDurDel(entry.getTotDispensedDurDel());
        setStartFuelTempAvg(entry.getStartFuelTempAvg());
        setEndFuelTempAvg(entry.getEndFuelTempAvg());
    }
    //endregion Constructors

    //region Overrides
    public boolean isFixedSize() { return false; }

    /**
     * Reads this record's fields in exactly the order doWrite writes them: a UTF string, an int,
     * two longs, then 21 floats. A record with store "A1" takes 2+2 bytes for the string, 4 for
     * the tank, 16 for the times and 84 for the floats, 108 bytes in all. Reordering, adding or
     * removing a field here without the same change in doWrite shifts every later value and breaks
     * the reading of records already stored.
     */
    protected void doRead(DataInput in) throws IOException {
        // readUTF reads a two-byte length and then that many modified UTF-8 bytes, matching
        // writeUTF.
        setStore(in.readUTF());
        setTank(in.readInt());
        // Times are rebuilt from the raw millisecond counts that doWrite wrote with getMillis.
        setStartDateTime(BAbsTime.make(in.readLong()));
        setEndDateTime(BAbsTime.make(in.readLong()));
        // From here on every value is a four-byte float; reading one in the wrong slot gives a
        // wrong number but raises no error.
        setStartVolume(in.readFloat());
        setEndVolume(in.readFloat());
        setAdjustedDelVolume(in.readFloat());
        setAdjustedTcDelVolume(in.readFloat());
        setStartFuelHeight(in.readFloat());
        setStartFuelTemp1(in.readFloat());
        setStartFuelTemp2(in.readFloat());
        setStartFuelTemp3(in.readFloat());
        setStartFuelTemp4(in.readFloat());
        setStartFuelTemp5(in.readFloat());
        // This is the last of the six start temperatures; endFuelHeight follows.
        setStartFuelTemp6(in.readFloat());
        setEndFuelHeight(in.readFloat());
        setEndFuelTemp1(in.readFloat());
        setEndFuelTemp2(in.readFloat());
        setEndFuelTemp3(in.readFloat());
        setEndFuelTemp4(in.readFloat());
        setEndFuelTemp5(in.readFloat());
        setEndFuelTemp6(in.readFloat());
        setTotDispensedDurDel(in.readFloat());
        setStartFuelTempAvg(in.readFloat());
        setEndFuelTempAvg(in.readFloat());
    }

    /**
     * Writes the layout that doRead expects; the field order here is the storage format.
     */
    protected void doWrite(DataOutput out) throws IOException {
        out.writeUTF(getStore());
        // The tank number takes four bytes, so the full int range survives a write and read.
        out.writeInt(getTank());
        // Only the millisecond value is written for each time.
        out.writeLong(getStartDateTime().getMillis());
        out.writeLong(getEndDateTime().getMillis());
        // The 21 floats follow with no separators or count, so the reader relies entirely on
        // position.
        out.writeFloat(getStartVolume());
        out.writeFloat(getEndVolume());
        out.writeFloat(getAdjustedDelVolume());
        out.writeFloat(getAdjustedTcDelVolume());
        out.writeFloat(getStartFuelHeight());
        out.writeFloat(getStartFuelTemp1());
        out.writeFloat(getStartFuelTemp2());
        out.writeFloat(getStartFuelTemp3());
        out.writeFloat(getStartFuelTemp4());
        out.writeFloat(getStartFuelTemp5());
        out.writeFloat(getStartFuelTemp6());
        out.writeFloat(getEndFuelHeight());
        out.writeFloat(getEndFuelTemp1());
        out.writeFloat(getEndFuelTemp2());
        out.writeFloat(getEndFuelTemp3());
        out.writeFloat(getEndFuelTemp4());
        out.writeFloat(getEndFuelTemp5());
        out.writeFloat(getEndFuelTemp6());
        // totDispensedDurDel, startFuelTempAvg and endFuelTempAvg close the record, matching the
        // last three reads in doRead.
        out.writeFloat(getTotDispensedDurDel());
        out.writeFloat(getStartFuelTempAvg());
        out.writeFloat(getEndFuelTempAvg());
    }
    //endregion Overrides

    //region Misc Overrides
    @Override
    public String toString(Context ctx) {
        // Only the base record's text is included and none of this record's properties appear, so
        // the starting capacity of 32 is just a sizing hint.
        StringBuffer s = new StringBuffer(32);
        s.append(super.toString(ctx));
        return s.toString();
    }
    //endregion Misc Overrides
}

/*
 * Converts one AaPhp attribute word between its raw form and numeric, enum, boolean and
 * display-string forms, driven by a one-byte type code. The constructor splits the code into bit
 * flags and runs convert(), which walks bits 7, 6 and 5 to set format flags, scale and signedness.
 * getDefaultFacets builds and caches Niagara facets for the low seven bits and, as a side effect,
 * also sets scale, unsigned, mask and the BCD, bitmap and IEEE flags; it runs in the constructor
 * only when bit 6 is clear, otherwise on first need. The getters decode the stored rawData; the
 * getRawValueFor overloads encode values into new raw words.
 */
package com.tridium.aaphp.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.units.BUnit;

/**
 * Each instance holds one raw word and its type; rawData is final, so decoding another value needs
 * a new instance, while the getRawValueFor overloads return encoded words without storing them.
 */
public class AaPhpAttributeConversion {

    /**
     * The bit fields must be assigned before convert() runs, since convert and every method it
     * reaches read them; for example type 0x64 sets bit6, bit5 and bit2, which leads to
     * numericData(1).
     */
    public AaPhpAttributeConversion(long rawData, int aaphpType) {
        this.rawData = rawData;
        this.aaphpType = aaphpType;
        
        bit7 = (aaphpType & 0x80) != 0;
        bit6 = (aaphpType & 0x40) != 0;
        bit5 = (aaphpType & 0x20) != 0;
        bit4 = (aaphpType & 0x10) != 0;
        bit3 = (aaphpType & 0x08) != 0;
        bit2 = (aaphpType & 0x04) != 0;
        bit1 = (aaphpType & 0x02) != 0;
        bit0 = (aaphpType & 0x01) != 0;
        
        convert();
    }
    
    public int getAaPhpType()
    {
        return aaphpType;
    }
    
    /**
     * Inverse of getNumericVal. It rounds half up by adding 0.5 before taking the floor, so with
     * scale 0.1 and offset 0, an input of 12.34 gives (123.4 + 0.5) floored, which is 123. Negative
     * inputs are floored after the 0.5 is added, so -12.36 gives -123.1 floored,
     * which is -124.
     */
    public long getRawValueFor(double numericValue) {
        // For IEEE types the float's bits come back as an int and are widened to long with sign
        // extension, so a negative float gives a negative long whose low 32 bits hold the float
        // bits.
        if (ieeeFloatingPoint)
            return Float.floatToRawIntBits((float)numericValue);
        else
            return (long)Math.floor((numericValue - offset)/scale+0.5);
    }
    
    /**
     * Decodes rawData in a fixed order: IEEE float first, then a masked 16-bit signed or unsigned
     * integer that is scaled and offset. The context argument is not read here, so facets passed
     * in do not change scale or sign; only the fields set by convert and getDefaultFacets do.
     */
    public double getNumericVal(Context context) {
        // The IEEE path reinterprets the low 32 bits of the masked word as a float and ignores
        // scale and offset.
        if (ieeeFloatingPoint)
            return Float.intBitsToFloat((int)(rawData & mask));
        // Only the low 16 bits take part in integer decoding, so any bits above bit 15 in rawData
        // are dropped here.
        long tempRaw = (rawData & mask) & 0xFFFF;
        // Bit 15 is tested on the masked value. So with a mask such as 127, a set bit 15 in the
        // raw word does not take the signed path.
        if (!unsigned && (tempRaw & 0x8000)==0x8000) {
            // sign-extend the 16-bit two's complement value
            tempRaw = -1 * (((0xFFFFFFFFFFFF0000L | tempRaw) ^ 0xFFFFFFFFFFFFFFFFL) + 0x0000000000000001L);
            // The test compares the whole type code, so 0x82 with bit 7 set does not match here;
            // for that code getDefaultFacets, which masks with 0x7F, has already set scale 0.1 in
            // the constructor. The assignment stays in the field, so later encoding uses 0.1 too.
            if (aaphpType == 2)  // this is a unique case where we should override the scale from the definition
                scale = 0.1d;
            // Example for signed type 1 with scale 0.1: raw 0xFFF6 sign-extends to -10 and returns
            // -10 × 0.1 + 0 = -1.0.
            return tempRaw * scale + offset;

        }
        if (aaphpType == 2)  // this is a unique case where we should override the scale from the definition
            scale = 0.1d;
        tempRaw &= 0xFFFF;
        // Unsigned example for type 2: raw 0x03E8 is 1000, giving 1000 × 0.1 = 100.0 percent.
        return tempRaw * scale + offset;
    }
    
    /**
     * Ordinals are scaled like any number, so with scale 0.1 ordinal 3 encodes as 30, while with
     * scale 1 it stays 3.
     */
    public long getRawValueFor(int enumOrdinal) { return getRawValueFor((double)enumOrdinal); }
    /**
     * Rounds the decoded number, so raw 296 under scale 0.01 gives 2.96 and ordinal 3;
     * getStringVal, by contrast, looks up enum tags by the unscaled rawData.
     */
    public int getEnumOrdinal(Context context) { return (int)Math.round(getNumericVal(context)); }
    
    /**
     * true is sent through the int and double overloads as 1, so it is scaled too: under scale 0.1
     * true becomes raw 10 and false stays 0.
     */
    public long getRawValueFor(boolean boolValue) { return getRawValueFor(boolValue ? 1:0); }
    /**
     * Any nonzero decoded value counts as true, including negatives and fractions such as 0.1 from
     * raw 1 under scale 0.1.
     */
    public boolean getBoolVal(Context context) { return (getNumericVal(context) != 0); }
    
    /**
     * Parses a display string back to a raw word. The checks run in a fixed order: bitmap, then
     * enum range, radix, boolean text, the BCD types that are rejected, and finally plain number.
     * Facets passed as the context take precedence over the type defaults.
     */
    public long getRawValueFor(String stringValue, Context context) {
        // Binary text is parsed with no scale or mask, so "0000000000000101" gives 5; text that is
        // not base 2 makes parseLong throw NumberFormatException.
        if (bitmapped) {
            return Long.parseLong(stringValue, 2);
        }
        // Facets passed as the context replace the type defaults entirely rather than merging with
        // them, so a context lacking "range" or "trueText" skips those branches. When the defaults
        // are used instead, getDefaultFacets may run here for the first time and set scale and
        // flags before the numeric branch at the end reads them.
        BFacets facetsToUse = null;
        if (context instanceof BFacets) {
            facetsToUse = (BFacets)context;
        }
        else
            facetsToUse = getDefaultFacets();

        BEnumRange range = (BEnumRange)facetsToUse.get("range");
        // An enum tag encodes as its bare ordinal with no scaling, unlike the int overload; for
        // type 7 "Wednesday" gives 2.
        if (range != null)
            return range.get(stringValue).getOrdinal();
        BInteger radix = (BInteger)facetsToUse.get("radix");
        // Radix text is also encoded unscaled; with radix 16, "00ff" gives 255.
        if (radix != null)
            return Long.parseLong(stringValue, radix.getInt());
        // The input is compared with the true text ignoring case, and anything else counts as
        // false; for type 11, "auto" gives 1 while "Manual" or "xyz" gives 0, and either is then
        // scaled by the boolean overload.
        if (facetsToUse.get("trueText") != null) {
            return getRawValueFor(stringValue.toLowerCase().equals(facetsToUse.gets("trueText", "true").toLowerCase()) ? 1 : 0);
        }
        // BCD time and date can only be displayed; both throw here before any parsing is tried.
        if (timeInBcd)
            throw new BajaRuntimeException("Unsupported operation: setting time attribute in AaPhp controller.");
        if (dateInBcd)
            throw new BajaRuntimeException("Unsupported operation: setting date attribute in AaPhp controller.");

        // A plain numeric string is treated as the engineering value and then scaled, so with
        // scale 0.1 the input "5" gives raw 50.
        return getRawValueFor(Double.parseDouble(stringValue));
    }
    
    /**
     * Decodes for display in the same branch order as the string encoder, so the first flag or
     * facet that applies decides the format and later branches are never reached.
     */
    public String getStringVal(Context context)
    {
        // Pads the value to at least 16 binary digits and keeps the last 16.
        if (bitmapped)
            return AaPhpTextUtil.truncateRight(SIXTEEN_ZEROS + Long.toString(rawData, 2), 16);
        BFacets facetsToUse = null;
        if (context instanceof BFacets) {
            facetsToUse = (BFacets)context;
        }
        else
            facetsToUse = getDefaultFacets();
        // Unlike getNumericVal, the range, radix and boolean branches below read rawData directly,
        // with no mask, sign handling or scale.
        BEnumRange range = (BEnumRange)facetsToUse.get("range");
        // The tag comes from the raw word cast to int; for type 7, raw 2 gives "Wednesday".
        if (range != null)
            return range.getTag((int)rawData);
        BInteger radix = (BInteger)facetsToUse.get("radix");
        // Long.toString output is lower case; it goes to padLeft with '0' at width 32 for radix 2
        // and width 4 for radix 16, and other radices are returned as produced. Raw 255 with radix
        // 16 gives "ff" before padding.
        if (radix != null) {
            int r = radix.getInt();
            String afterRadix = Long.toString(rawData, r);
            if (r == 2)
                afterRadix = AaPhpTextUtil.padLeft(afterRadix, 32, '0');
            else if (r == 16)
                afterRadix = AaPhpTextUtil.padLeft(afterRadix, 4, '0');
            return afterRadix;
        }
        if (facetsToUse.get("trueText") != null) {
            // Truth here is rawData != 0, ignoring scale, and the text is formatted with the same
            // facets, so for type 12 raw 1 gives its true text.
            return BBoolean.toString(rawData != 0, facetsToUse);
        }
        if (timeInBcd) {
            // Each BCD byte is printed in hex and reparsed as decimal, so high byte 0x30 gives
            // minutes 30 and low byte 0x17 gives hours 17, shown as 17:30. A nibble above 9, as in
            // 0x1A, makes parseInt throw NumberFormatException here, outside the try, which covers
            // only BTime.make and its formatting.
            int minutes = Integer.parseInt(Integer.toString((int)(rawData & 0xFF00) >> 8,16));
            int hours = Integer.parseInt(Integer.toString((int)(rawData & 0xFF),16));
            try {
                return BTime.make(hours, minutes, 0).toString(facetsToUse);
            }catch(Exception e) {
                // An exception from BTime.make or toString is returned as text starting with "Time
                // Error: " instead of being thrown.
                return "Time Error: " + e;
            }
        }
        if (dateInBcd) {
            // ~0xFFFF is an int widened to a long with every bit above 15 set, so the year takes
            // all bits from 16 up; a year word 0x1234 reads as decimal 1234. No try guards this
            // branch, so a bad digit or part throws out of the method.
            int year = Integer.parseInt(Integer.toString((int)((rawData & ~0xFFFF) >> 16),16));
            int month = Integer.parseInt(Integer.toString((int)((rawData & 0xFF00) >> 8),16));
            int day = Integer.parseInt(Integer.toString((int)(rawData & 0xFF),16));
            // month - 1 turns the BCD month into the zero-based value passed to BMonth.make, so
            // month byte 0x12 reads as 12 and is passed as 11; day byte 0x09 gives 9.
            return BAbsTime.make(year, BMonth.make(month - 1), day).toString(facetsToUse);
        }
        // Falls back to the scaled numeric decode; the facets only drive formatting here, since
        // getNumericVal does not read them.
        return BDouble.toString(getNumericVal(facetsToUse), facetsToUse);
    }
    
    /**
     * The raw word as given; numeric decoding applies mask and keeps the low 16 bits, while most
     * string branches use it whole.
     */
    final long rawData;
    /**
     * The full type byte including bit 7; getDefaultFacets masks it with 0x7F, but getNumericVal
     * compares the whole code.
     */
    final int aaphpType;
    /**
     * Bits of aaphpType fixed in the constructor: bit7 marks unreliable data, bit6 chooses
     * structured over enumerated decoding, and bit5 chooses numeric, special or bitmap over
     * indexed.
     */
    final boolean bit7;
    final boolean bit6;
    final boolean bit5;
    final boolean bit4;
    final boolean bit3;
    final boolean bit2;
    final boolean bit1;
    final boolean bit0;

    /**
     * Format flags and numeric settings written by convert() and getDefaultFacets; when several
     * apply, the branch order in the getters decides which one is used.
     */
    boolean bitmapped = false;
    boolean enumerated = false;
    boolean unreliable = false;
    boolean unsigned = false;
    boolean timeInBcd = false;
    boolean dateInBcd = false;
    boolean ieeeFloatingPoint = false;
    /**
     * scale multiplies the 16-bit integer on decode and divides on encode; offset is added after
     * scaling and subtracted before dividing. The defaults 1 and 0 leave the integer unchanged.
     */
    double scale = 1d;
    double offset = 0d;
    /**
     * Keeps every bit by default; type 33 narrows it to the low seven bits.
     */
    long mask = 0xffffffffffffffffL;
    /**
     * Cache for getDefaultFacets; once non-null the switch never reruns, so its writes to the
     * conversion fields happen at most once per instance.
     */
    BFacets facets = null;


    /**
     * Bit 7 only records that the data is unreliable and does not stop decoding; the bit 6 branch
     * runs either way.
     */
    void convert() {
        if (bit7) unreliableData();
        if (bit6)
            structuredData();
        else
            enumeratedData();
    }

    /**
     * With bit 6 set, bit 5 splits codes 0x60 to 0x7F, handled as numeric, special or bitmap, from
     * 0x40 to 0x5F, handled as indexed.
     */
    void structuredData() {
        if (bit5)
            numericSpecialOrBitmapData();
        else
            indexedData();
    }

    void numericSpecialOrBitmapData() {
        // (aaphpType & 0x1C) >> 2 keeps bits 2 to 4, so 0x64 gives 1, 0x78 gives 6 and 0x7C gives
        // 7.
        int aNumber = (aaphpType & 0x1C) >> 2;
        if (aNumber < 0 || aNumber > 7)
            throw new IllegalStateException("Error in program. The variable 'aNumber' should be in the range 0-7 not " + aNumber);
        if (aNumber == 7)
            bitmapData();
        else
        if (aNumber == 6)
            specialData();
        else
            numericData(aNumber);
    }

    /**
     * Reached for codes 0x7C to 0x7F; bitmapped makes both string methods work in base 2.
     */
    void bitmapData() {
        int bitMapType = (aaphpType & 0x03);
        bitmapped = true;
    }

    /**
     * No flag is set here; codes such as 0x78 and 0x79 get their enum ranges, RANGE_120 and
     * RANGE_121, only from getDefaultFacets.
     */
    void specialData() {
        int specialType = (aaphpType & 0x03);
    }
    
    /**
     * A table lookup valid for exponents 0 to 9; numericData only passes 0 to 5, because 6 and 7
     * branch away earlier.
     */
    double tenToTheMinus(int negExp) {
        return TEN_TO_THE_MINUS[negExp];
    }

    private static final double[] TEN_TO_THE_MINUS = { 1e0d, 1e-1d, 1e-2d, 1e-3d, 1e-4d, 1e-5d,
            1e-6d, 1e-7d, 1e-8d, 1e-9d };

    /**
     * 256 ordinals tagged "v" plus the number, with 254 and 255 given named tags instead; type 120
     * uses it.
     */
    static final BEnumRange RANGE_120;
   

    static {
        int[] rangeOrds120 = new int[256];
        String[] rangeTags120 = new String[256];
        for(int i=0; i<256; i++)
        {
            rangeOrds120[i] = i;
            
            rangeTags120[i] = "v" + Integer.toString(i);
        }
        rangeTags120[254] = "SeriesFan";
        rangeTags120[255] = "NotAvailable";

        RANGE_120 = BEnumRange.make(rangeOrds120, rangeTags120);

    }
    
    /**
     * Same layout as RANGE_120 but only ordinal 255 has a named tag; type 121 uses it.
     */
    static final BEnumRange RANGE_121;

    static {
        int[] rangeOrds121 = new int[256];
        String[] rangeTags121 = new String[256];
        for(int i=0; i<256; i++)
        {
            rangeOrds121[i] = i;
            
            rangeTags121[i] = "v" + Integer.toString(i);
        }
        rangeTags121[255] = "NotAvailable";

        RANGE_121 = BEnumRange.make(rangeOrds121, rangeTags121);
    }

    /**
     * Bits 2 to 4 give the decimal places and bit 0 set means signed, so 0x69 gives scale 0.01
     * signed and 0x68 gives scale 0.01 unsigned.
     */
    void numericData(int decimalPrecision) {
        scale = tenToTheMinus(decimalPrecision);
        unsigned = !bit0;
    }

    /**
     * Codes 0x40 to 0x5F set no flag here, so they keep scale 1 and signed decoding;
     * getDefaultFacets labels 66 to 95 as "indexed Type n" with n the low seven bits minus 0x40.
     */
    void indexedData() {
        int indexType = (aaphpType & 0x1F);
    }

    /**
     * Building the facets eagerly here is what sets scale, unsigned, mask and the BCD, bitmap and
     * IEEE flags for codes 0 to 63 before any getter runs; getNumericVal depends on this, as it
     * never calls getDefaultFacets itself.
     */
    void enumeratedData() {
        getDefaultFacets();
        enumerated = true;
    }

    void unreliableData() {
        unreliable = true;
    }
    
    /**
     * Starts from BFacets.DEFAULT and layers a numeric range with units, an enum range, boolean
     * texts or a description, chosen by the low seven bits. Several cases also write conversion
     * fields, so the first call changes later decoding and encoding; later calls return the cached
     * facets.
     */
    public BFacets getDefaultFacets() {
        if (facets != null)
            return facets;
        facets = BFacets.DEFAULT;
        // Masking with 0x7F makes bit 7 irrelevant, so 0x81 gets the same facets and settings as
        // code 1.
        switch(aaphpType & 0x7F) {
            case 0:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, -32768d, 32767d));
                break;
            case 1:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 1, -3276.8d, 3276.7d));
                scale = 0.1d;
                break;	
            case 2:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 100.0));
                unsigned = true;
                scale = 0.1d;
                break;
            case 3:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("second"), 0, 0.0, 3276.7));
                scale = 0.1d;
                break;
            case 4:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("second"), 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 5:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("minute"), 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 6:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("hour"), 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 7:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 6.0));
                facets = BFacets.make(facets, BFacets.makeEnum(
                        BEnumRange.make(new int[] {0, 1, 2, 3, 4, 5, 6},
                                new String[] {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"})));
                break;
            case 8:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 365.0));
                facets = BFacets.make(facets, BFacets.make("description", "word Day of Year (0=Jan 1)"));
                unsigned = true;
                break;
            case 9:
                facets = BFacets.make(facets, BFacets.makeInt(null, 0, 255, 2));
                facets = BFacets.make(facets, BFacets.make("description", "byte Channel bitmap, 8-bit"));
                unsigned = true;
                break;
            case 10:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("True", "False"));
                break;
            case 11:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Auto", "Manual"));
                break;
            case 12:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Enabled", "Disabled"));
                break;
            case 13:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Normally_Closed", "Normally_Open"));
                break;
            case 14:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Calibrate", "Run"));
                break;
            case 15:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 16:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Bipolar", "Unipolar"));
                break;
            case 17:
                facets = BFacets.make(facets, BFacets.make("description", "byte Days of week bitmap (1=Mon,2=Tue..128=Holiday"));
                // Ordinals are powers of two and getStringVal looks up the raw word, so raw 4
                // gives "Wed".
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[]    {1, 2, 4, 8, 16, 32, 64, 128},
                        new String[] {"Mon","Tue","Wed","Thu","Fri","Sat","Sun","Holiday"})));
                break;
            case 18:
                facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("percent"), 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 19:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 3.0));
                facets = BFacets.make(facets, BFacets.makeEnum(
                        BEnumRange.make(new int[] {0, 1, 2, 3},
                                new String[] {"Supervise", "Close_to_Open", "Open_to_Close", "Change_Of_State"})));
                break;
            case 20:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 65535.0));
                facets = BFacets.make(facets, BFacets.make("description", "Number of Changes"));
                unsigned = true;
                break;
            case 21:
                facets = BFacets.make(facets, BFacets.make("description", "System Type"));
                facets = BFacets.make(facets, BFacets.makeEnum(
                        BEnumRange.make(new int[] {0, 1, 2, 3, 4},
                                new String[] {"RCUa", "RCUm_or_2m", "RCUg", "RCUd_or_2d", "STAR"})));
                break;
            case 22:
                facets = BFacets.make(facets, BFacets.make("description", "Module Type"));
                // Tags pair with ordinals by position, and the ordinals jump from 22 to 129, so
                // 129 is "BCMF_C1".
                facets = BFacets.make(facets, BFacets.makeEnum(
                        BEnumRange.make(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,  12 , 13, 14, 15, 16, 17, 18, 19, 20,  21, 22, 129, 130, 131, 132, 133},
                                new String[] {"None","DIDO_B1","BMON_B2","AMON_A1_or_MONWB_A1","MDDC_A2","BCTL_B3","ADDC_A3","FSEC_A1","FSEC_A2","FSEC_B3","DDC16_B3","MCDR_A2","ICDR_A2_or_ICDRWB_A2","PDDC_A4","ALY_A2","DLDC_B1","CHPS_B3","TSPU_B3","STAT_A2","BOKU_B3","ALC8_A3","DASS_B1","UMON_A","BCMF_C1","JCUC_C2","APUP_C1","TVAV_C1","GPUP_C1"})));
                break;
            case 23:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Reverse", "Normal"));
                break;
            case 24:
                facets = BFacets.make(facets, BFacets.make("description", "Time in BCD lsb=HH, msb=MM 00:00 23:59"));
                // The BCD flags change only getStringVal's output and make getRawValueFor(String)
                // throw.
                timeInBcd = true;
                break;
            case 25:
                facets = BFacets.make(facets, BFacets.make("description", "reserved"));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0, 1, 2, 3, 4, 5, 6},
                        new String[] {"DisableLimit", "EnableLimit", "DisableLoop", "EnableLoop", "Disable_Loop_And_Set_Desired_Position", "Turn_On_Outputs", "Turn_Off_Outputs"})));
                break;
            case 26:
                facets = BFacets.make(facets, BFacets.make("description", "Channel_bitmap, 16-bit 0 65535"));
                facets = BFacets.make(facets, BFacets.makeInt(null, 0, 65535, 2));
                // Besides codes 0x7C to 0x7F set in bitmapData, code 26 also switches string input
                // and output to binary.
                bitmapped = true;
                break;
            case 27:
                facets = BFacets.make(facets, BFacets.make("description", "Channel_Type"));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0,1,2,3,4,5,6,7,8,9, 10, 11, 12, 13, 14, 15},
                        new String[] {"NoScaling","mA_0_20_mA","mA_4_20_mA","LookupTable3","LookupTable4","LookupTable5","LookupTable6","LookupTable7","LookupTable8","LookupTable9","LookupTable10","LookupTable11","LookupTable12","LookupTable13","LookupTable14","LookupTable15"})));
                break;
            case 28:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 1, -3276.8, 3276.7));
                scale = 0.1d;
                break;
            case 29:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 3.0));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0,1,2,3},
                        new String[] {"Normal_Off","Normal_On","Fail_Off","Fail_On"})));
                break;
            case 30:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 1.0));
                facets = BFacets.make(facets, BFacets.makeBoolean("Totalize_Input", "Totalize_Output"));
                break;
            case 31:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 3.0));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0,1,2,3},
                        new String[] {"Text_From_Eng_Unit_For_Point",
                                "Text_From_Next_Seq_Eng_Unit",
                                "Text_From_2nd_Eng_Unit_Past_The_One_Specified",
                                "Text_From_3r_dEng_Unit_Past_The_One_Specified"})));
                break;
            case 32:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 3.0));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(new int[] {0,1,2,3},
                        new String[] {"Unused", "Security", "Fire", "Loop"})));
                break;
            case 33:
                facets = BFacets.make(facets, BFacets.make("description", "(Seconds, Minutes)(msb=0, 0..127 Seconds)(msb=1, 0..127 Minutes)"));
                // Bit 15 of the raw word picks minutes or seconds for the unit, and mask 127 then
                // leaves only the count, so raw 0x8005 shows 5 minutes and raw 0x0005 shows 5
                // seconds.
                if ((rawData & 0x8000) > 0)
                    facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("minute"), 0, 0.0, 127.0));
                else
                    facets = BFacets.make(facets, BFacets.makeNumeric(BUnit.getUnit("second"), 0, 0.0, 127.0));
                mask = 127;
                break;
            case 34:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 5.0));
                facets = BFacets.make(facets, BFacets.make("description", "Program Status"));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0, 1, 2, 3, 4, 5},
                        new String[] {"Inactive","Run","Wait","Pause", "Abort","Resume"})));
                break;
            case 35:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 2.0));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0, 1, 2},
                        new String[] {"Secure","Access","Timed Access"})));
                break;
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                facets = BFacets.make(facets, BFacets.make("description", "reserved"));
                break;
            case 48:
                facets = BFacets.make(facets, BFacets.make("description", "IEEE 784 32 bit Floating Point"));
                // The IEEE flag makes getNumericVal and getRawValueFor(double) use float bits;
                // display goes through the numeric fallback in getStringVal.
                ieeeFloatingPoint = true;
                break;
            case 49:
                facets = BFacets.make(facets, BFacets.make("description", "(BCD Date)(MSW is year, i.e. 1988h),[LSW is month(MSB), day(LSB)]"));
                dateInBcd = true;
                break;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
                facets = BFacets.make(facets, BFacets.make("description", "reserved"));
                break;
            case 61:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 7.0));
                facets = BFacets.make(facets, BFacets.make("description", "Program Status"));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(
                        new int[] {0, 1, 2, 3, 4, 5, 6, 7},
                        new String[] {"unloaded", "run", "stop", "error", "restart", "abort", "loading", "shutdown"})));
                break;
            case 62:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 65535.0));
                facets = BFacets.make(facets, BFacets.make("description", "Record number, msb=drive 0 or 1 0 65535"));
                unsigned = true;
                break;
            case 63:
                facets = BFacets.make(facets, BFacets.makeInt(null, 0, 65535, 16));
                facets = BFacets.make(facets, BFacets.make("description", "Hexadecimal Word 0000-FFFFh"));
                unsigned = true;
                break;
            case 64:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 2.0));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(new int[] {0,1,2},
                        new String[] {"Unoccupied","Warm-up","Occupied"})));
                break;
            case 65:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 5.0));
                facets = BFacets.make(facets, BFacets.makeEnum(BEnumRange.make(new int[] {0,1,2,3,4}, new String[] {
                        "CER_Cooling_With_Electric_Reheat", "CHWR_Cooling_With_Hot_Water_Reheat", "CFPER_Cooling_With_Fan_Electric_Heat", "CFPHWR_Cooling_With_Fan_Hot_Water_Reheat", "CIHWR_Cooling_Induction_With_Hot_Water_Reheat"})));
                break;
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 15.0));
                // The label number is the code minus 0x40, so 66 gives "indexed Type 2" and 95
                // gives "indexed Type 31".
                facets = BFacets.make(facets, BFacets.make("description", "indexed Type " + ((aaphpType & 0x7F) - 0x40)));
                break;
            case 96:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 97:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, -32768d, 32767d));
                break;
            case 98:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 65535.0));
                unsigned = true;
                break;
            case 99:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, -32768d, 32767d));
                break;
            case 100:
                // One-decimal facets match scale 0.1, so raw 65535 shows as 6553.5.
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 1, 0.0d, 6553.5d));
                unsigned = true;
                scale = 0.1d;
                break;
            case 101:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 1, -3276.8d, 3276.7d));
                scale = 0.1d;
                break;
            case 102:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 1, 0.0d, 6553.5d));
                unsigned = true;
                scale = 0.1d;
                break;
            case 103:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 1, -3276.8d, 3276.7d));
                scale = 0.1d;
                break;
            case 104:
                // Two-decimal facets match scale 0.01, so raw 65535 shows as 655.35.
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, 0.0, 655.35));
                unsigned = true;
                scale = 0.01;
                break;
            case 105:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, -327.68, 327.67));
                scale = 0.01;
                break;
            case 106:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, 0.0, 655.35));
                unsigned = true;
                scale = 0.01;
                break;
            case 107:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, -327.68, 327.67));
                scale = 0.01;
                break;
            case 108:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, 0.0, 65.535));
                unsigned = true;
                scale = 0.001;
                break;
            case 109:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, -32.768, 32.767));
                scale = 0.001;
                break;
            case 110:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, 0.0, 65.535));
                unsigned = true;
                scale = 0.001;
                break;
            case 111:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 2, -32.768, 32.767));
                scale = 0.001;
                break;
            case 112:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 4, 0.0, 6.5535));
                unsigned = true;
                scale = 0.0001;
                break;
            case 113:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 4, -3.2768, 3.2767));
                scale = 0.0001;
                break;
            case 114:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 4, 0.0, 6.5535));
                unsigned = true;
                scale = 0.0001;
                break;
            case 115:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 4, -3.2768, 3.2767));
                scale = 0.0001;
                break;
            case 116:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 5, 0.0, 0.65535));
                unsigned = true;
                scale = 0.00001;
                break;
            case 117:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 5, -0.32768, 0.32767));
                scale = 0.00001;
                break;
            case 118:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 5, 0.0, 0.65535));
                unsigned = true;
                scale = 0.00001;
                break;
            case 119:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 5, -0.32768, 0.32767));
                scale = 0.00001;
                break;
            case 120:
                facets = BFacets.make(facets, BFacets.makeEnum(RANGE_120));
                break;
            case 121:
                facets = BFacets.make(facets, BFacets.makeEnum(RANGE_121));
                break;
            case 122:
            case 123:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 3.0));
                facets = BFacets.make(facets, BFacets.make("description", "Special Types"));
                break;
            case 124:
            case 125:
            case 126:
            case 127:
                facets = BFacets.make(facets, BFacets.makeNumeric(null, 0, 0.0, 3.0));
                facets = BFacets.make(facets, BFacets.make("description", "Bitmap Types"));
                break;
        }
        return facets;
    }

    /**
     * Prefix for bitmap display; sixteen zeros give any value of up to 16 binary digits enough
     * leading zeros before the last 16 characters are kept.
     */
    private static final String SIXTEEN_ZEROS = "0000000000000000";

}

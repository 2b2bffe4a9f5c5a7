package com.tridium.aaphp.messages;

import com.tridium.aaphp.util.AaPhpAttributeConversion;

import javax.baja.sys.Context;

/**
 * An AaPhp read attribute response.
 * <P>
 * For a given server response, check isError() first to see if the request
 * generated an error.
 */
public class AaPhpReadAttributeResponse extends AaPhpResponse {
    /** attributeName **/
    final String attributeName;
    /** AaPhp data encoding value. */
    final int encodingValue;
    /** Raw data hex **/
    final long rawDataHex;
    /** AaPhp Attribute Conversion **/
    final AaPhpAttributeConversion attrConv;

    /**
     * Creates a read attribute response object and parses the
     * server's response message.  Start reading from the given InputStream.
     */
    AaPhpReadAttributeResponse(AaPhpInputStream inStream) {
        // On error no payload is read, so the fields get placeholders and attrConv is null.
        super(inStream);
        if (isError()) {
            this.attributeName = null;
            this.encodingValue = 0;
            // This value marks "no data"; it is not a real reading.
            this.rawDataHex = Long.MAX_VALUE;
            attrConv = null;
        } else {
            /** attributeName **/
            attributeName = inStream.readAttributeName();
            /** AaPhp data encoding value. */
            encodingValue = inStream.readEncodingType();
            /** Raw data hex **/
            rawDataHex = inStream.readRawDataHex32();
            // The value getters all go through attrConv, so calling them after an error throws
            // NullPointerException.
            attrConv = new AaPhpAttributeConversion(rawDataHex, encodingValue);
        }
    }

    /** Cast result to boolean */
    public boolean getBooleanValue(Context c) {
        return attrConv.getBoolVal(c);
    }

    /** Cast result to a numeric value */
    public double getFloatValue(Context c) {
        return attrConv.getNumericVal(c);
    }

    /** Cast result to string */
    public String getStringValue(Context c) {
        return attrConv.getStringVal(c);
    }


    /** AaPhp data ordinal value */
    public int getIntValue(Context c) {
        return attrConv.getEnumOrdinal(c);
    }

    /** AaPhp data attributeName */
    public String getAttributeName() {
        return attributeName;
    }

    /** AaPhp data encoding value. */
    public int getEncodingValue() {
        return encodingValue;
    }

    /** AaPhp data rawDataHex */
    public long getRawDataHex() {
        return rawDataHex;
    }

    /** Get AaPhpAttributeConversion object */
    public AaPhpAttributeConversion getAttrConv() {
        return attrConv;
    }
} // class AaPhpReadAttributeResponse

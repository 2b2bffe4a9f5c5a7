/*
 * Reads and writes one device attribute for a proxy point with synchronous AaPhp request and
 * response messages. A poll sends a read for the point's ord string; on success it stores the
 * response's attribute conversion and sets the point from the decoded value. A write encodes the
 * status value with that stored conversion, sends it, then polls back when the point is
 * subscribed. The value kind is taken from the parent point's out status each time, so decoding
 * and encoding follow the same kind.
 */
package com.tridium.aaphp.point;

import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.datatypes.BAaPhpOrd;
import com.tridium.aaphp.messages.AaPhpReadAttributeRequest;
import com.tridium.aaphp.messages.AaPhpReadAttributeResponse;
import com.tridium.aaphp.messages.AaPhpWriteAttributeRequest;
import com.tridium.aaphp.messages.AaPhpWriteAttributeResponse;
import com.tridium.aaphp.util.AaPhpAttributeConversion;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * AaPhp Attribute ProxyPoint Extension.
 */
public class BAaPhpAttributeProxyExt extends BAaPhpProxyExt {

  @Override
  protected void pollForData() {
    BAaPhpNetwork network = (BAaPhpNetwork)getNetwork();

    AaPhpReadAttributeRequest req = null;
    AaPhpReadAttributeResponse rsp = null;

    try
    {
      // A null response from sendSync is reported as a device timeout, and any exception,
      // including a failed cast of the response, is reported through readFail with its text.
      String aaphpOrdString = getAaPhpOrd().getAaPhpOrd();

      req = new AaPhpReadAttributeRequest(getDeviceAddress(), aaphpOrdString);
      rsp = (AaPhpReadAttributeResponse) network.sendSync(req);

      if (rsp == null) {
        readFail("device timeout");
      }
      else if (rsp.isError()) {
        readFail("AaPhpError:" + rsp.getErrorMsg());
      }
      else {
        processResponseData(rsp);
      }
    }
    catch(Exception e)
    {
      readFail("" + e);
      e.printStackTrace();
    }
    finally
    {
      network = null;
    }
  }

  /**
   * @return the state of the overridden flag
   */
  protected boolean discoverOverriddenState(BAaPhpOrd ord) {
    return false;
  }

  /**
   * The conversion kept here is what later writes encode with, so a write before the first good
   * read reads the attribute first to obtain one.
   */
  void processResponseData(AaPhpReadAttributeResponse rsp) {
    /*-
     * We retrieved a value from the device so extract it.
     */
    attrConv = rsp.getAttrConv();
    /*-
     * Set point status.
     */
    BStatus status = overriddenState ? BStatus.overridden : BStatus.ok;
    // Enum attributes arrive as an integer and become a dynamic enum with that ordinal, so a raw
    // value of 3 gives ordinal 3.
    if (isBoolean()) {
      readOk(new BStatusBoolean(rsp.getBooleanValue(getPointFacets()), status));
    }
    else if (isNumeric()) {
      readOk(new BStatusNumeric(rsp.getFloatValue(getPointFacets()), status));
    }
    else if (isString()) {
      readOk(new BStatusString(rsp.getStringValue(getPointFacets()), status));
    }
    else if (isEnum()) {
      readOk(new BStatusEnum(BDynamicEnum.make(rsp.getIntValue(getPointFacets())), status));
    }
    else {
      throw new BajaRuntimeException("Please fix my program! Unexpected point type.");
    }
  }

  /**
   * Convert value from proxy point out into encode value
   * for outbound write to device.
   */
  public void doWrite(BStatusValue out) {
    System.out.println("doWrite "+this);
    if (out == null) {
      // With no value given, the point's current write value is sent instead.
      updateOutput(getWriteValue());
    }
    else {
      updateOutput(out);
    }

    // The read-back refreshes the point from the device only while the point is subscribed.
    if (getParentPoint().isSubscribed()) {
      poll();
    }
  }

  boolean updateOutput(BStatusValue value) {
    boolean success = false;

    // Returns false without sending anything while the extension is unoperational.
    if (isUnoperational()) { 
      return success; 
    }

    // Before the first good read there is no conversion to encode with. If this read fails,
    // attrConv stays null, the encoding below throws, and the catch turns that into a writeFail.
    if (attrConv == null) {
      pollForData();
    }

    BAaPhpNetwork network = (BAaPhpNetwork)getNetwork();

    AaPhpWriteAttributeRequest req = null;
    AaPhpWriteAttributeResponse rsp = null;    

    try
    {
      req = new AaPhpWriteAttributeRequest(getDeviceAddress(), getAaPhpOrd().getAaPhpOrd(), getRawAaPhpData(value));
      rsp = (AaPhpWriteAttributeResponse) network.sendSync(req);
      if (rsp == null) 
      {
        writeFail("device timeout");
        // Only a write timeout also marks the device's ping as failed; read timeouts do not.
        getDevice().pingFail("timeout");
      }
      else if (rsp.isError())
      {
        writeFail("error writing point:" + rsp.getErrorMsg());
      }
      else 
      {
        // On success the written value itself is recorded as the write result; the device is not
        // re-read at this point.
        writeOk(value);
        success = true;
      }
    }
    catch(Exception e)
    { 
      writeFail("" + e); 
      e.printStackTrace();
    }
    finally
    {
      network = null;
    }
    return success;
  }

  /**
   * Get the encoded AaPhp value for the given edit value
   */
  long getRawAaPhpData(BStatusValue value)
  {
    // Each branch casts the status value to the kind named by the point's out, so the value must
    // match that kind or the cast fails. Enums are encoded by ordinal and strings with the point
    // facets.
    if (isBoolean()) {
      return attrConv.getRawValueFor(((BStatusBoolean)value).getBoolean());
    }
    else if (isNumeric()) {
      return attrConv.getRawValueFor(((BStatusNumeric)value).getNumeric());
    }
    else if (isString()) {
      return attrConv.getRawValueFor(((BStatusString)value).getValue(), getPointFacets());
    }
    else if (isEnum()) {
      return attrConv.getRawValueFor(((BStatusEnum)value).getValue().getOrdinal());
    }
    else
    {
      throw new IllegalStateException("Unsupported BStatusValue type: " + value.getClass());
    }
  }

  AaPhpAttributeConversion attrConv = null;
  boolean overriddenState = false; 

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAaPhpAttributeProxyExt.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}

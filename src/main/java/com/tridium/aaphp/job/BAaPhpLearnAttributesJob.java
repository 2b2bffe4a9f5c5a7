/*
 * Learns a unit's attributes by walking the device's attribute chain from each given starting ord.
 * Each step asks the network for the attribute after the previous ord and adds the reply as a
 * child of the job, and the walk stops at the first missing or error reply. getLearnedAttributes
 * then reads those children back, and progress advances once per starting ord.
 */
package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.datatypes.BAaPhpAttribute;
import com.tridium.aaphp.messages.AaPhpReadNextAttributeRequest;
import com.tridium.aaphp.messages.AaPhpReadNextAttributeResponse;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A job that learns attributes by repeatedly reading the next attribute,
 * starting from each of the given AaPhp ords.
 */
public class BAaPhpLearnAttributesJob extends BSimpleJob {
    public BAaPhpLearnAttributesJob(BAaPhpNetwork aaphpNet, int unitNumberAddress, String[] aaphpOrds) {
        this.aaphpNet = aaphpNet;
        this.unitNumberAddress = unitNumberAddress;
        this.aaphpOrds = aaphpOrds;
    }

/*- BAaPhpLearnAttributesJob type -*/
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAaPhpLearnAttributesJob.class);

  //Job run method
  public void run(Context cx)
    throws Exception
  {
    // Integer progress: with 3 ords it reports 33, 66 and then 100. An empty array runs no walk.
    for (int i =0; i<aaphpOrds.length; ++i) {
        new LearnAttributes(aaphpOrds[i]).learnAttibutes();
        progress((i+1)*100/aaphpOrds.length);
    }
  }

  public BAaPhpAttribute[] getLearnedAttributes() {
    // Returns every BAaPhpAttribute child that the walks have added to this job.
    return (BAaPhpAttribute[])getChildren(BAaPhpAttribute.class);
  }

  class LearnAttributes {
    LearnAttributes(String aaphpOrd) {
      previousAaPhpOrd = aaphpOrd;
    }
    String previousAaPhpOrd;

    //Reads the attribute following previousAaPhpOrd. Returns null if there is no response or an error, which ends the learning.
    BAaPhpAttribute learnNextAttribute() {
      // On success previousAaPhpOrd advances to the returned ord, so the next call continues the
      // chain from the attribute just read.
      AaPhpReadNextAttributeRequest req = new AaPhpReadNextAttributeRequest(unitNumberAddress, previousAaPhpOrd);
      AaPhpReadNextAttributeResponse rsp = (AaPhpReadNextAttributeResponse)aaphpNet.sendSync(req);
      if (rsp == null) return null;
      if (rsp.isError()) return null;
      else {
        String nextAaPhpOrd = rsp.getNextAaPhpOrd();
        BAaPhpAttribute attribute = new BAaPhpAttribute();
        attribute.setAaPhpOrd(nextAaPhpOrd);
        attribute.setRawDataHex(rsp.getRawDataHex());
        attribute.setNumericEncodingType(rsp.getEncodingValue());
        previousAaPhpOrd = nextAaPhpOrd;
        return attribute;
      }
    }

    void learnAttibutes() {
      // Each learned attribute is added under DEFAULT_ATTRIBUTE_NAME. The loop has no count limit
      // and ends only when learnNextAttribute returns null.
      BAaPhpAttribute nextAttribute = learnNextAttribute();
      while (nextAttribute != null){
        add(BAaPhpLearnAttributesJob.DEFAULT_ATTRIBUTE_NAME, nextAttribute);
        nextAttribute = learnNextAttribute();
      }
    }
  } //inner class LearnAttributes

  final BAaPhpNetwork aaphpNet;
  final int unitNumberAddress;
  final String[] aaphpOrds;

  static final String QUOTE_STR = "'";
  static final String DEFAULT_ATTRIBUTE_NAME = "Attribute$20?";
}

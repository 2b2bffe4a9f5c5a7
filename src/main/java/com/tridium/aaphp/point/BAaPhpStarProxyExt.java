package com.tridium.aaphp.point;

import com.tridium.aaphp.datatypes.BAaPhpOrd;
import com.tridium.aaphp.datatypes.BAaPhpStarAttribute;
import com.tridium.aaphp.enums.BAaPhpPrewriteAttributeEnum;
import com.tridium.aaphp.messages.AaPhpReadAttributeRequest;
import com.tridium.aaphp.messages.AaPhpReadAttributeResponse;
import com.tridium.aaphp.messages.AaPhpResponse;
import com.tridium.aaphp.messages.AaPhpSimpleAckResponse;
import com.tridium.aaphp.messages.AaPhpWriteAttributeRequest;
import com.tridium.aaphp.messages.AaPhpWriteAttributeResponse;

import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpStarProxyExt is the driver proxied sub type for BAaPhpStarPoint.
 */
public class BAaPhpStarProxyExt extends BAaPhpAttributeProxyExt
{
  //////////////////////////////////////////////////////////////////
  // Property "aaPhpOrd"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the BAaPhp Ord object.
   * @see #getAaPhpOrd
   * @see #setAaPhpOrd
   */
  public static final Property aaPhpOrd = newProperty(0, new BAaPhpStarAttribute(),null);
  
  /**
   * Get the BAaPhp Ord object.
   * @see #aaPhpOrd
   */
  public BAaPhpOrd getAaPhpOrd() { return (BAaPhpOrd)get(aaPhpOrd); }
  
  /**
   * Set the BAaPhp Ord object.
   * @see #aaPhpOrd
   */
  public void setAaPhpOrd(BAaPhpOrd v) { set(aaPhpOrd,v,null); }

  //////////////////////////////////////////////////////////////////
  // Property "prewriteAttribute"
  //////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>prewriteAttribute</code> property.
   * Writing to the CV attribute may not always result in output
   * from the controller.  If while writing, the associated status
   * attribute is not a special state, we can set this value, and 
   * the assocated prewrite attribute will be written too.
   * @see #getPrewriteAttribute
   * @see #setPrewriteAttribute
   */
  public static final Property prewriteAttribute = newProperty(4, BAaPhpPrewriteAttributeEnum.none, null);
  
  /**
   * Get the <code>prewriteAttribute</code> property.
   * @see #prewriteAttribute
   */
  public BAaPhpPrewriteAttributeEnum getPrewriteAttribute() { return (BAaPhpPrewriteAttributeEnum)get(prewriteAttribute); }
  
  /**
   * Set the <code>prewriteAttribute</code> property.
   * @see #prewriteAttribute
   */
  public void setPrewriteAttribute(BAaPhpPrewriteAttributeEnum v) { set(prewriteAttribute,v,null); }

  

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpStarProxyExt.class);
  
  //////////////////////////////////////////////////////////////////
  // BAbstractDriverProxyExt
  //////////////////////////////////////////////////////////////////

   /**
    * Add or remove the actions that fit the attribute.
    */
   public void started()
     throws Exception
   {
     super.started();
     // Actions depend on the ord's encoding and the prewrite setting, so they are rebuilt on
     // start, when persisted children may be stale.
     checkCvOverrideAction(); 
     checkTimeAction();
     checkDateAction();
   }
  
  /**
   * Get notified 
   */
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Changes during load or before start are ignored; started() does the same checks once
    // running.
    if (!isRunning()) return;
    if (p.equals(prewriteAttribute)) 
    {
      checkCvOverrideAction();
      // A new prewrite attribute changes how output is written, so the last read is reset and the
      // read value is reported as written.
      readReset();
      writeOk(getReadValue());
    }
    if (p.equals(aaPhpOrd)) 
    {
      /**
       * This event triggers a complete refresh of the proxy point.
       * Maybe we need a way to short circuit if the ord value didn't
       * really change.
       */
      setStale(true, null);
      // Only writable points resend their desired value after the ord changes; read-only points
      // just refresh by reading.
      if (getParentPoint().isWritablePoint())
      {
        getTuning().writeDesired();
      }
      // The encoding type may differ for the new ord, so the date and time actions are rechecked
      // before the forced read.
      checkTimeAction();
      checkDateAction();
      checkCvOverrideAction();
      doForceRead();
    }

  }
  
  /**
   * Process Data
   */
  void processResponseData(AaPhpReadAttributeResponse rsp)
  {
     // The encoding type is stored on the ord before the base class processes the data, so a later
     // checkTimeAction or checkDateAction sees it.
     attrConv = rsp.getAttrConv();
     ((BAaPhpStarAttribute)getAaPhpOrd()).setNumericEncodingType(attrConv.getAaPhpType());
    super.processResponseData(rsp);
  }


  /**
   * For some attribute types, we will want a "SetDate" action.
   */
   public void checkDateAction() 
   {
     BAaPhpSetDateAction[] a = (BAaPhpSetDateAction[])getParentPoint().
          getChildren(BAaPhpSetDateAction.class);

     // Encoding 49 keeps a single AdjustDate action. Any other value removes all such actions, so
     // duplicates are also cleared then.
     int attributeType = ((BAaPhpStarAttribute)getAaPhpOrd()).getNumericEncodingType();
     switch(attributeType)
     {
       /**
        * We will need to have this action on date attributes
        */
       case 49:
          if (a.length == 0) 
          {
            BAaPhpSetDateAction setpt = new BAaPhpSetDateAction();
            getParentPoint().add("AdjustDate", setpt, 2);
          }
          break;
        //Do not need the action otherwise
       default:
          for (int i=0; i<a.length; i++) getParentPoint().remove(a[i]);
     }
   }

   /**
    * Add an "AdjustTime" action if the ord has a numeric encoding of Time,
    * otherwise remove it.
    */
   public void checkTimeAction() 
   {
     BAaPhpSetTimeAction[] a = (BAaPhpSetTimeAction[])getParentPoint().
          getChildren(BAaPhpSetTimeAction.class);     

     // Encoding 24 keeps a single AdjustTime action; any other encoding removes every existing
     // one.
     int attributeType = ((BAaPhpStarAttribute)getAaPhpOrd()).getNumericEncodingType();
     switch(attributeType)
     {
       /**
        * We will need to have this action on time attributes
        */
       case 24:
          if (a.length == 0) 
          {
            BAaPhpSetTimeAction setpt = new BAaPhpSetTimeAction();
            getParentPoint().add("AdjustTime", setpt, 2);
          }  
          break;
       //Do not need the action otherwise
       default:
          for (int i=0; i<a.length; i++) getParentPoint().remove(a[i]);
     }
       
   }

   /**
    * Queue a time write to the controller if the attribute has a
    * time encoding.
    */
   public void setTimeAttribute(BValue arg, Context cx)
   {
     if (arg instanceof BTime)
     {
       getLog().trace("Set Time Attribute on " + this + ":value=" + arg);
       //Send this to the controller if the attribute supports that
       int attributeType = ((BAaPhpStarAttribute)getAaPhpOrd()).getNumericEncodingType();
       // Other encodings are ignored silently, so invoking the action on a non-time attribute
       // sends nothing.
       switch(attributeType)
       {
         //Time attribute
         case 24:
            getAaPhpNetwork().postWrite( new AaPhpSetTimeRequest(this, (BTime)arg));
       }
     }
   }

   /**
    * Write the time request out to the controller
    */
   public boolean setTimeAttribute(BTime outTime)
   {
     getLog().trace("setTimeAttribute:" + outTime + 
                    " "+ outTime.getHour() + ":" + 
                    outTime.getMinute() + ":"+ 
                    outTime.getSecond());

     // Seconds are dropped; only hour and minute are sent.
     int hours = outTime.getHour();
     int minutes = outTime.getMinute();

     //Pack the minute and hour as BCD digits (eg: 12:34 becomes 0x3412).
     long formatted =  (minutes/10 << 12) | ((minutes %10) << 8) | (hours/10 << 4) | (hours%10); 
     // Each digit takes a nibble with minutes in the high byte, e.g. 07:45 gives 0x4507.
     AaPhpWriteAttributeRequest req = new AaPhpWriteAttributeRequest(getDeviceAddress(), 
                                                           getAaPhpOrd().getAaPhpOrd(), formatted);
     AaPhpWriteAttributeResponse rsp = 
       (AaPhpWriteAttributeResponse) getAaPhpNetwork().sendSync(req);
     // A null response is treated as a timeout and also marks the device as failed to ping.
     if (rsp == null)
     {
       writeFail("device time out while setting time value") ;
       getDevice().pingFail("timeout");
       return false;
     }
     if (rsp.isError())
     {
       writeFail("error while setting time value:" + rsp.getErrorMsg());
       return false;
     }
     //Show the written time as the output string.
     writeOk(new BStatusString(outTime.toString(BFacets.make("showDate", BBoolean.make(false)))));
     return true;

   }

   /**
    * Queue a date write to the controller if the attribute has a
    * date encoding.
    */
   public void setDateAttribute(BValue arg, Context cx)
   {
     if (arg instanceof BAbsTime)
     {
       getLog().trace("Set Date Attribute on " + this + ":value=" + (BAbsTime)arg);
       //Send this to the controller if the attribute supports that
       int attributeType = ((BAaPhpStarAttribute)getAaPhpOrd()).getNumericEncodingType();
       switch(attributeType)
       {
         //Date attribute
         case 49:
            getAaPhpNetwork().postWrite( new AaPhpSetDateRequest(this, (BAbsTime)arg));
       }
     }
   }

   /**
    * Write the date request out to the controller
    */
   public boolean setDateAttribute(BAbsTime outTime)
   {
     int year = outTime.getYear();
     int month = outTime.getMonth().getMonthOfYear();
     int day = outTime.getDay();

     // This is the four-digit year, then month, then day, in BCD, e.g. 2024-03-09 gives
     // 0x20240309. Years above 9999 overflow the top nibble.
     long bcdDate = (year/1000 << 28) | ((year %1000/100) << 24) | ((year %100/10) << 20) |
                    ((year %10) << 16) |  (month/10 << 12) | ((month %10) << 8) 
                    | (day/10 << 4) | (day%10); 
     AaPhpWriteAttributeRequest req = new AaPhpWriteAttributeRequest(getDeviceAddress(), 
                                                           getAaPhpOrd().getAaPhpOrd(), bcdDate);
     AaPhpWriteAttributeResponse rsp = 
       (AaPhpWriteAttributeResponse) getAaPhpNetwork().sendSync(req);
     if (rsp == null)
     {
       writeFail("device time out while setting date value") ;
       getDevice().pingFail("timeout");
       return false;
     }
     if (rsp.isError())
     {
       writeFail("error while setting date value:" + rsp.getErrorMsg());
       return false;
     }
     //Show the written date as the output string.
     writeOk(new BStatusString(outTime.toString(BFacets.make("showTime", BBoolean.make(false)))));

     return true;

   }

   /**
    * If the attribute being read is the "CV" (current value) on a point that
    * is not writable and a prewrite attribute is set, add override and
    * reset actions for it.
    */
   public void checkCvOverrideAction() 
   {
     // For read-only CV points, flag 4 is cleared from the prewriteAttribute slot.
     if (((BAaPhpStarAttribute)getAaPhpOrd()).getAttr().equals("CV") && 
         !getParentPoint().isWritablePoint())
     {
       //Clear flag 4 on the prewriteAttribute slot for CV input points
       setFlags(prewriteAttribute, getFlags(prewriteAttribute) & 
                                          ~4 );
     }

     //Remove any existing override actions.
     BAaPhpCvOverrideAction[] a = (BAaPhpCvOverrideAction[])getParentPoint().
          getChildren(BAaPhpCvOverrideAction.class);
     BAaPhpCvResetOverrideAction[] b = (BAaPhpCvResetOverrideAction[])getParentPoint().
          getChildren(BAaPhpCvResetOverrideAction.class);
     
     // Existing override and reset actions are always removed first, so a change of prewrite
     // attribute never leaves stale names such as Override beside Manual.
     for (int i=0; i<a.length; i++) getParentPoint().remove(a[i]);
     for (int j=0; j<b.length; j++) getParentPoint().remove(b[j]);

     //If it is not a writable point, reads the CV attribute
     //and has an associated prewrite attribute,
     //make an override/reset action
     if (!getParentPoint().isWritablePoint() && 
          ((BAaPhpStarAttribute)getAaPhpOrd()).getAttr().equals("CV") &&
          getPrewriteAttribute().prewriteRequired())
     {
       BAaPhpCvOverrideAction setpt = new BAaPhpCvOverrideAction();
       // The override parameter takes the type of the point's current value, so the user enters a
       // value of the same kind.
       setpt.setParameterTypeSpec(getParentPoint().getStatusValue().getValueValue().
                                  getType().getTypeSpec());
       // An "OI" prewrite attribute gets Override/CancelOverride names. Any other gets
       // Manual/Auto.
       if (getPrewriteAttribute().getAttribute().equals("OI"))
         getParentPoint().add("Override", setpt, 2);
       else
         getParentPoint().add("Manual", setpt, 2);
       
       BAaPhpCvResetOverrideAction resetpt = new BAaPhpCvResetOverrideAction();
       if (getPrewriteAttribute().getAttribute().equals("OI"))
         getParentPoint().add("CancelOverride", resetpt, 2);
       else
         getParentPoint().add("Auto", resetpt, 2);

     }
   }

   /**
    * Prewrite the AcquisitionMode so the controller will notice our updates
    */
   public void setCvOverride(BValue arg, Context cx)
   {
     getLog().trace("Set CV override on " + this + ":value=" + arg);
     /**
      * If the point is not writable, the attribute is CV and there is a
      * prewrite attribute defined for this point, queue the override write.
      * Whether the controller obeys our updates depends on its output logic.
      */
     if (!getParentPoint().isWritablePoint() && 
          ((BAaPhpStarAttribute)getAaPhpOrd()).getAttr().equals("CV") &&
          getPrewriteAttribute().prewriteRequired())
     {
       // The same checks as checkCvOverrideAction are done again, because the action may outlive a
       // config change.
       getAaPhpNetwork().postWrite( new AaPhpCvOverrideRequest(this, arg));
     }
   }

   /**
    * Return the AcquisitionMode attribute to Auto
    */
   public void resetCvOverride(BValue arg, Context cx)
   {
     getLog().trace("Reset CV override on " + this);
     if (!getParentPoint().isWritablePoint() && 
          ((BAaPhpStarAttribute)getAaPhpOrd()).getAttr().equals("CV") &&
          getPrewriteAttribute().prewriteRequired())
     {
       // The write runs on the network's async queue, so the action call returns before the device
       // answers.
       getAaPhpNetwork().postAsync(
           new Runnable()
           {
             public void run()
             {
               // A copy is edited so the point's own ord still addresses CV.
               BAaPhpStarAttribute prewriteOrd = (BAaPhpStarAttribute)
                 getAaPhpOrd().newCopy();
               prewriteOrd.setAttr(getPrewriteAttribute().getAttribute());
                             
               AaPhpWriteAttributeRequest req = new AaPhpWriteAttributeRequest(getDeviceAddress(), 
                                                          prewriteOrd.getAaPhpOrd(),
                                                          getPrewriteAttribute().getMakeUnwritableValue());
               AaPhpWriteAttributeResponse rsp = 
                  (AaPhpWriteAttributeResponse) getAaPhpNetwork().sendSync(req);
               
               // error
               if (rsp == null)
               {
                 writeFail("device time out while clearing override");
                 getDevice().pingFail("timeout");
                 // A timeout also marks a ping failure. A device error only fails the write.
                 return;
               }
               // error
               if (rsp.isError()) writeFail("error clearing override:" + rsp.getErrorMsg());
             }
           });

     }
   }

   /**
    * The prewrite must succeed first, or the CV write is skipped and the write fails.
    */
   boolean updateOutput(BStatusValue out)
   {
     //Try to write the CommandinOverride attribute at this point
     if (!prewriteAttribute())
     {
       writeFail("unable to set override or manual");
       return false;
     }
     return super.updateOutput(out);
   }

   boolean prewriteAttribute()
   {
     // With no prewrite needed, this counts as success, so updateOutput goes straight to the base
     // write.
     if (!getPrewriteAttribute().prewriteRequired())
       return true;

     String attribute = getPrewriteAttribute().getAttribute();

     // Create a BAaPhpOrd for the attribute to prewrite to;
     BAaPhpStarAttribute prewriteOrd = (BAaPhpStarAttribute)getAaPhpOrd().newCopy();
     prewriteOrd.setAttr(attribute);

     //write the Command in Overide
     long dataOut = getPrewriteAttribute().getMakeWritableValue();

     String ordString = prewriteOrd.getAaPhpOrd();
     AaPhpWriteAttributeRequest msg =
       new AaPhpWriteAttributeRequest(getDeviceAddress(),
                            ordString, dataOut);
     AaPhpResponse rsp = (AaPhpSimpleAckResponse)
       getAaPhpNetwork().sendSync(msg);

     // A timeout here does not mark a ping failure, unlike the other writes.
     if (rsp == null) return false;
     if (rsp.isError())
     {
       return false;
     }
     return true;
   }

   /**
    * We over ride pollForData, to check if an CV override condition exits.
    * if it does set the "overridden" flag.
    */
   protected void pollForData()
   {
     BAaPhpStarAttribute aaphpOrd = (BAaPhpStarAttribute)getAaPhpOrd();
     // The override state is only polled for CV with a prewrite attribute; otherwise it is
     // cleared, so a stale true never carries over.
     if (aaphpOrd.getAttr().equals("CV") && getPrewriteAttribute().prewriteRequired())
     {
       BAaPhpStarAttribute ovrOrd = (BAaPhpStarAttribute)aaphpOrd.newCopy();
       ovrOrd.setAttr(getPrewriteAttribute().getAttribute());
       overriddenState = discoverOverriddenState(ovrOrd);
     }
     else
       overriddenState = false;

     // The state is set before the base poll so that the update it triggers uses the current
     // override state.
     super.pollForData();
   }
   
   /**
    * Discover if the point is overridden by examining ord's.
    */
   protected boolean discoverOverriddenState(BAaPhpOrd ovrOrd)
   {
     AaPhpReadAttributeRequest req  = null;
     AaPhpReadAttributeResponse rsp = null;

     // Any read failure reports not overridden, and also calls readFail on the point.
     boolean overridden = false;
     try
     {
       // read attribute
       String aaphpOrdString = ovrOrd.getAaPhpOrd();
       req = new AaPhpReadAttributeRequest(getDeviceAddress(), aaphpOrdString);
       rsp = (AaPhpReadAttributeResponse)
         getAaPhpNetwork().sendSync(req);

       if (rsp == null) 
       {
         readFail("device timeout");
       }
       else if (rsp.isError()) 
       {
         readFail("AaPhpError reading override attribute:" + rsp.getErrorMsg());
       }
       else
       {
         //Ask the prewrite attribute whether the read value means overridden.
         overridden = getPrewriteAttribute().isOverridden(rsp.getBooleanValue(null));
       }

     }
     catch (Exception e)
     {
       readFail("" + e);
       e.printStackTrace();
     }
     return overridden;
   }
}

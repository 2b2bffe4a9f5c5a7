package com.tridium.sms.alarm;

import com.tridium.alarm.user.BIUserAlarmRecipient;
import com.tridium.sms.BSms;
import com.tridium.sms.util.SmsToolkit;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;

/**
 * BSmsRecipient provides the ability to send an SMS message.
 *
 */
//========================================================================================================
//BSmsRecipient
//========================================================================================================
public final class BSmsRecipient extends BAlarmRecipient implements BIUserAlarmRecipient
{
  
//----------------------------------------------------------------------------------
// Attributes
//----------------------------------------------------------------------------------

////////////////////////////////////////////////////////////////
// Property "enabled"
////////////////////////////////////////////////////////////////
  
  /**
   * Should this recipient be enabled
   */
  public static final Property enabled = newProperty(8, new BStatusBoolean(true), null);

  /** Get the {@code enabled} property.*/
  public BStatusBoolean getEnabled() { return (BStatusBoolean)get(enabled); }
  /** Set the {@code enabled} property.*/
  public void setEnabled(BStatusBoolean v) { set(enabled, v, null); }

////////////////////////////////////////////////////////////////
// Property "phoneNumbers"
////////////////////////////////////////////////////////////////
  
  /**
   * Comma-separated list of phone numbers
   */
  public static final Property phoneNumbers = newProperty(8, new BStatusString(), BFacets.make("fieldEditor", BString.make("sms:PhoneNumbersFE")));

  /** Get the {@code phoneNumbers} property.*/
  public BStatusString getPhoneNumbers() { return (BStatusString)get(phoneNumbers); }
  /** Set the {@code phoneNumbers} property.*/
  public void setPhoneNumbers(BStatusString v) { set(phoneNumbers, v, null); }

////////////////////////////////////////////////////////////////
// Property "body"
////////////////////////////////////////////////////////////////
  
  /**
   * Message body
   */
  public static final Property body = newProperty(0, makeDefaultMsgFormat(), BFacets.make("multiLine", BBoolean.make(true)));

  /** Get the {@code body} property.*/
  public BFormat getBody() { return (BFormat)get(body); }
  /** Set the {@code body} property.*/
  public void setBody(BFormat v) { set(body, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  /*@ Returns the {@code TYPE} for the class.*/
  public Type getType() { return TYPE; }
  /*@ A {@code Type} instance for the class.*/
  public static final Type TYPE = Sys.loadType(BSmsRecipient.class);

    /*@ Gets the icon for the object*/
  public BIcon getIcon() {return icon;}
  
  private static final BIcon icon = BIcon.make("module://sms/res/smsRecipient.png");
  
  /**
   * Default body: the alarm source name and message text on two lines, with the labels padded so
   * the values line up.
   */
  private static BFormat makeDefaultMsgFormat()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("Source:      %alarmData.sourceName%\n");
    buf.append("Text:        %alarmData.msgText%");
    
    return BFormat.make(buf.toString());
  }

  /**
   * Handle the alarm.
   *
   * @param record Alarm Record
   */
  public void handleAlarm(BAlarmRecord record)
  {
    // Sends to the configured phone number list as stored. The per-user path below sends to a
    // single cell phone number instead.
    sendAlarm(getPhoneNumbers().getValue(), record);
  }
  
  private void sendAlarm(String phoneNumbers, BAlarmRecord record)
  {
    // Only the boolean value is tested, not its status. When it is false nothing is formatted or
    // sent, for both the list path and the per-user path.
    if (getEnabled().getValue())
    {
      if(SmsToolkit.log.isLoggable(Level.FINE))
        SmsToolkit.log.fine("BSmsRecipient.sendAlarm");
      
      String message = BIUserAlarmRecipient.formatAlarmDataValues(getBody(), record, null);
      // The number string is passed through unchanged, so a comma-separated list reaches BSms as
      // one string.
      BSms.sendSMSMessage(phoneNumbers, message);
    }
  }
    
  /////////////////////////////////////////////////////////////
  // BIUserAlarmRecipient
  /////////////////////////////////////////////////////////////
  public void handleAlarmForUser(BUser user, final BAlarmRecord alarmRecord)
  {
    // In this class only the per-user path filters with accept. handleAlarm sends without that
    // check.
    if (accept(alarmRecord))
    {
      sendAlarm(user.getCellPhoneNumber(), alarmRecord);
    }
  }
}

/*
 * Alarms are acknowledged from incoming SMS text. A received message is posted as an invocation.
 * doReceived then counts and records the message and finds the sender among the user service's
 * users by cell phone number. It parses the UUID text that follows the "UUID:" marker and
 * acknowledges that alarm in the matched user's name. Every failure path reports through doFail
 * instead of throwing.
 */
package com.tridium.sms.alarm;

import com.tridium.alarm.ack.BAlarmAcknowledger;
import com.tridium.sms.BSmsMessage;
import com.tridium.sms.util.SmsToolkit;

import java.util.logging.Level;

import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BUuid;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BSmsAlarmAcknowledger acknowledges alarms using the UUID found in
 * SMS messages received from known users.
 */
//========================================================================================================
//BSmsAlarmAcknowledger
//========================================================================================================

public final class BSmsAlarmAcknowledger extends BAlarmAcknowledger
{

//----------------------------------------------------------------------------------
// Attributes & Actions
//----------------------------------------------------------------------------------

////////////////////////////////////////////////////////////////
// Property "lastSmsMessageReceived"
////////////////////////////////////////////////////////////////
  
  /**
   * The last SMS message received
   */
  public static final Property lastSmsMessageReceived = newProperty(67, new BSmsMessage(), null);

  /** Get the {@code lastSmsMessageReceived} property.*/
  public BSmsMessage getLastSmsMessageReceived() { return (BSmsMessage)get(lastSmsMessageReceived); }
  /** Set the {@code lastSmsMessageReceived} property.*/
  public void setLastSmsMessageReceived(BSmsMessage v) { set(lastSmsMessageReceived, v, null); }

////////////////////////////////////////////////////////////////
// Action "received"
////////////////////////////////////////////////////////////////
  
  /**
   * Process a received SMS message
   */
  public static final Action received = newAction(24, new BSmsMessage(), null);
  
  /** Invoke the {@code received} action.*/
  public void received(BSmsMessage p) { invoke(received, p, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  /*@ Returns the {@code TYPE} for the class.*/
  public Type getType() { return TYPE; }
  /*@ A {@code Type} instance for the class.*/
  public static final Type TYPE = Sys.loadType(BSmsAlarmAcknowledger.class);

  /*@ Gets the icon for the object*/
  public BIcon getIcon() {return icon;}
  
  /**
   * The received action is wrapped in an Invocation and handed to post(Invocation), with null
   * returned so the caller gets no future. All other actions fall through to the superclass.
   */
  public IFuture post(Action action, BValue value, Context cx)
  {
    if( action == received)
    {
      post(new Invocation(this, action, value, cx));
      return null;
    }
    else 
      return super.post(action, value, cx);
  }
  
  public void doReceived(BSmsMessage msg)
  {
    // A disabled acknowledger drops the message before it is counted or stored.
    if(getStatus().isDisabled()) {return;}
    if(log.isLoggable(Level.FINE)) { log.fine("Processing received sms: "+msg.getPhoneNumbers()); }
    
    incTotalMessagesReceivedToday();
    // The message is copied into the existing property value rather than replacing the slot.
    getLastSmsMessageReceived().copyFrom(msg);
    
    // parse out the message to find the UUID
    String subStr = msg.getMessage();
    // Upper-casing only the search copy makes the marker match in any case, so "uuid:" is found
    // too. The index is then applied to the original message text.
    int uuidIndex = subStr.toUpperCase().indexOf("UUID:");
    if(uuidIndex > -1)
    {
      // get the phone number
      String phoneNumber = msg.getPhoneNumbers();
      String userName = null;
  
      // Find the user whose cell phone number matches the sender
      try
      {
        // If no user service is installed, this throws ServiceNotFoundException, which is handled
        // below as a failure.
        BUserService userService = (BUserService)Sys.getService(BUserService.TYPE);
        BUser[] users = (BUser[])userService.getChildren(BUser.class);
        for(int i=0; i<users.length; i++)
        {
          // Spaces are stripped only from the stored number, not from the sender's number. For
          // example, a stored "+1 555 0100" becomes "+15550100", which matches a sender of
          // "15550100" through removePlus. The first matching user wins.
          String userPhoneNumber = SmsToolkit.removeSpaceCharacters(users[i].getCellPhoneNumber());
          if(userPhoneNumber.equals(phoneNumber) || removePlus(userPhoneNumber).equals(removePlus(phoneNumber)))
          {
            userName = users[i].getName();
            break;
          }
        }
      }
      catch(ServiceNotFoundException e)
      {
        String msgStr = "Unable to find User Service";
        log.log(Level.SEVERE, msgStr, e);
        doFail(msgStr);
        return;
      }
      
      // A sender with no matching user cell phone number cannot acknowledge anything.
      if(userName == null)
      {
        doFail("Non user attempted to ack alarm via sms: "+phoneNumber);
        return;
      }
      
      try
      {
        // Exactly 36 characters after the marker are taken, the length of a hyphenated UUID. If
        // fewer remain, substring throws, and the catch below reports this as a decode failure.
        String uuidStr = subStr.substring(uuidIndex+"UUID:".length(), uuidIndex+"UUID:".length()+36);
        if(log.isLoggable(Level.FINE)) 
          log.fine("Recieved alarm ack sms: "+uuidStr+" user: "+userName);
        BUuid uuid = (BUuid)BUuid.DEFAULT.decodeFromString(uuidStr);
        ackAlarm(uuid, userName);
      }
      catch (Exception e)
      {
        String msgStr = "Could not decode UUID from received SMS Message";
        log.log(Level.SEVERE, msgStr, e);
        doFail(msgStr);
      }
    }
    else
    {
      doFail("Could not find UUID in SMS Message to ack alarm");
      return;
    }
  }
  
  /**
   * Strips a single leading '+' so numbers stored with and without a country prefix sign compare
   * equal. An empty string comes back unchanged, and "+15550100" becomes "15550100".
   */
  private static String removePlus(String s)
  {
    if(s.length() > 0 && s.charAt(0) == '+')
      return s.substring(1, s.length());
    else
      return s;
  }

//////////////////////////////////////////////////////////////////
// Fields 
//////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.make(BIcon.make("module://sms/res/sms.png"), BIcon.std("badges/new.png"));
}

package com.tridium.sms;

import com.tridium.sms.util.SmsToolkit;

import java.util.logging.Level;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An SMS text message and the phone numbers it is sent to.
 *
 */
public final class BSmsMessage extends BStruct
{
////////////////////////////////////////////////////////////////
// BSmsMessage
////////////////////////////////////////////////////////////////

  public BSmsMessage() {}

  /**
   * Constructor with numbers and message
   */
  public BSmsMessage(String numbers, String msg) {
    // Numbers are held as one string split on ';', so "555 1234; 555 9876" addresses two
    // recipients.
    setPhoneNumbers(numbers);
    setMessage(msg);
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Id
////////////////////////////////////////////////////////////////

  /** Slot for the <code>id</code> property. */
  public static final Property id = newProperty(Flags.HIDDEN|Flags.READONLY, 0, null);

  /** Get the <code>id</code> property. */
  public int getId() { return getInt(id); }

  /** Set the <code>id</code> property. */
  public void setId(int v) { setInt(id, v, null); }

////////////////////////////////////////////////////////////////
// PhoneNumbers
////////////////////////////////////////////////////////////////

  /** Slot for the <code>phoneNumbers</code> property. */
  public static final Property phoneNumbers = newProperty(0, "", BFacets.make("fieldEditor", BString.make("sms:PhoneNumbersFE")));

  /** Get the <code>phoneNumbers</code> property. */
  public String getPhoneNumbers() { return getString(phoneNumbers); }

  /** Set the <code>phoneNumbers</code> property. */
  public void setPhoneNumbers(String v) { setString(phoneNumbers, v, null); }

////////////////////////////////////////////////////////////////
// Message
////////////////////////////////////////////////////////////////

  /** Slot for the <code>message</code> property. */
  public static final Property message = newProperty(0, "", BFacets.make(BFacets.MULTI_LINE, BBoolean.make(true)));

  /** Get the <code>message</code> property. */
  public String getMessage() { return getString(message); }

  /** Set the <code>message</code> property. */
  public void setMessage(String v) { setString(message, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  /** Return the type. */
  public Type getType() { return TYPE; }
  /** The type. */
  public static final Type TYPE = Sys.loadType(BSmsMessage.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  private static final int MAX_CHAR_SIZE = 140;

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////
// Package Methods
////////////////////////////////////////////////////////////////

  /**
   * Deliver the SMS message. Return true if all messages have
   * been sent, otherwise return false.
   */
  boolean send() throws SmsException {

    // build text message
    String msg = getMessage();
    // The escape filter runs before the truncation below, so the 140-character cut applies to the
    // filtered text, not the original.
    if (getService().getUseEscapeCharacters())
      msg = new String(SmsToolkit.filterForEscapeCharacters(msg));

    // truncate max character size on message
    if (msg.length() > MAX_CHAR_SIZE)
      msg = msg.substring(0, MAX_CHAR_SIZE);

    // check for valid phone numbers
    String[] numbers = TextUtil.splitAndTrim(getPhoneNumbers(), ';');
    // An empty or blank number list throws at once, before any send is attempted or any number is
    // rewritten.
    if (numbers.length <= 0) {
      throw new SmsException(SmsToolkit.getText("smsMessage.invalidNumber"));
    }

    // send message to each number
    boolean error = false;
    // This collects the numbers still owed a message, joined by ';'. At the end it replaces
    // phoneNumbers, so a retry resends only to those numbers.
    StringBuffer unsent = new StringBuffer();

    // The daily limit is checked before every number, so the limit can be reached partway through
    // a message's recipient list.
    for (int i=0; i<numbers.length; i++) {

      // if we have exceeded today's limit, just call ourselves unsent
      if (getService().getNumberSentToday() >= getService().getMaxSendablePerDay())
      {
        // A number skipped because of the daily limit is kept for a later retry, but it does not
        // set error.
        if (unsent.length() > 0) unsent.append(";");
        unsent.append(numbers[i]);
      }
      else
      {
        try {
          // An invalid number is logged and then dropped: it is neither sent nor added to unsent,
          // so it disappears when phoneNumbers is rewritten.
          if (SmsToolkit.isValidPhoneNumber(numbers[i])) {
            // send away!
            getService().getTransport().send(SmsToolkit.removeSpaceCharacters(numbers[i]), msg);
            // The counter goes up only after transport.send returns without throwing.
            getService().setNumberSentToday(getService().getNumberSentToday() + 1);
            getService().setLastMessageSentTime(BAbsTime.now());
          } else {
            SmsToolkit.log.log(Level.SEVERE, numbers[i] + " is not a valid number, skipping");
          }
        } catch (Exception e) {
          // A number whose send failed is added to unsent and sets error, so the method throws at
          // the end.
          try {
            SmsToolkit.log.log(Level.SEVERE, "Unable to send sms message", e);
            error = true;
            if (unsent.length() > 0) unsent.append(";");
            unsent.append(numbers[i]);
          } catch (Exception e1) {
            SmsToolkit.log.log(Level.SEVERE, "Fatal error. Unable to send sms message", e1);
          }
        }
      }
    }

    // update unsent messages in this entity, so that
    // when it are dumped back into the queue for
    // retry, only the right ones will be retried.
    String unsentStr = unsent.toString();
    // This runs before the return or throw below, so a failed or throttled element keeps only the
    // outstanding numbers. An empty string means every number was handled.
    setPhoneNumbers(unsentStr);

    // Returns true when nothing is left to send, which includes the case where every number was
    // invalid and skipped.
    if (unsentStr.length() == 0)
      return true;

    // if we have exceeded today's limit and no errors reported, we
    // bail gracefully and leave the message queued
    if (getService().getNumberSentToday() >= getService().getMaxSendablePerDay() && !error)
      return false;

    else
      throw new SmsException(SmsToolkit.getText("smsMessage.errorUnsent") + ": " + unsentStr);
  }

////////////////////////////////////////////////////////////////
// Private Methods
////////////////////////////////////////////////////////////////

  /**
   * Return the owning service
   */
  private BSmsService getService() { return (BSmsService)getParent().getParent(); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final BIcon icon = BIcon.make("module://sms/res/smsMessage.png");

}

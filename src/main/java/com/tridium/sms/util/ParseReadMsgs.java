package com.tridium.sms.util;

import com.tridium.sms.BSmsMessage;
import com.tridium.sms.SmsException;

import javax.baja.nre.util.Array;

/**
 * This class reads and parses the sms messages in a character buffer.
 * Each message is verified and then added to an Array of
 * BSmsMessage and returned
 *
 */

public final class ParseReadMsgs
{
  /**
   * Constructor.
   */
  private ParseReadMsgs(String data)
  {
    this.data = data.toCharArray();
    // Starts at -1 so the first advance() lands on index 0 and loads data[0] into c0.
    this.index = -1; // start one below first
  }

  /**
   * Parse the messages out of the String.
   */
  public static BSmsMessage[] parse(String data)
   throws SmsException
  {
    ParseReadMsgs parser = new ParseReadMsgs(data);
    parser.process();

    // Nested messages are added to the same array, so every message found across the recursion is
    // returned here.
    return (BSmsMessage[])(parser.readMsgs.trim());
  }

  /**
   * Read the next character, and shift characters over.
   * @return true is there is more data, else false
   */
  private boolean advance()
  {
    index++;
    if (index >= data.length) return false;

    // shift characters
    c7 = c6;
    c6 = c5;
    c5 = c4;
    c4 = c3;
    c3 = c2;
    c2 = c1;
    c1 = c0;
    c0 = data[index];

    return true;
  }

  /**
   * Read the next character and error if there is no more.
   * @return true is there is more data, else error
   */
  private boolean checkAdvance()
    throws SmsException
  {
    boolean more = advance();
    if (!more)
      error("Error reading message. Message incomplete");
    return more;
  }

  /**
   * Verify the two characters match and error if they don't.
   */
  private boolean verify(char a, char b)
    throws SmsException
  {
    if (a != b)
    {
      StringBuffer buff = new StringBuffer();
      buff.append("Error reading message. Verification error. ");
      buff.append(" Char A: ");
      buff.append(a);
      buff.append(" Does not match Char B: ");
      buff.append(b);
      error(buff.toString());
    }

    return true;
  }

  /**
   * Build an error message and throw an exception
   */
  private void error(String errorMsg)
    throws SmsException
  {
    StringBuffer buff = new StringBuffer();
    buff.append(errorMsg); buff.append("\n");
    buff.append(" Index: "); buff.append(index); buff.append("\n");
    buff.append(" Read so far: ");
    // Once the input is used up the index is past the end, so the whole input is shown instead of
    // the unread remainder.
    if (index < data.length)
      buff.append(new String(data).substring(index));
    else
      buff.append(new String(data));
    buff.append("\n");

    throw new SmsException(buff.toString());
  }

  /**
   * Process the data.
   */
  private void process()
    throws SmsException
  {
    while(advance())
    {
      if (isMessage())
        processMessage();

      // Checked after every character, so parsing stops at the first CR LF OK CR LF, and any text
      // after it is ignored.
      if (foundOk()) return;
    }

    // Input with no OK line is rejected even when messages were parsed, because the exception
    // discards them.
    error("Invalid Message. No OK!");
  }

  /**
   * Process a single message.
   */
  private void processMessage()
    throws SmsException
  {
    // read the id
    StringBuffer idBuff = new StringBuffer();
    while(checkAdvance())
    {
      if (c0 == ',')
        break;
      else if (c0 != ' ')
        idBuff.append(c0);
    }

    // create sms message
    BSmsMessage msg = new BSmsMessage();
    // Spaces are dropped, but any other non-digit, or an empty id, makes parseInt throw
    // NumberFormatException rather than SmsException.
    msg.setId(Integer.parseInt(idBuff.toString()));

    // ignore next section
    while(checkAdvance())
    {
      if (c0 == ',') break;
    }

    // read the phone numbers
    StringBuffer phoneBuff = new StringBuffer();
    while(checkAdvance())
    {
      if (c0 == ',')
        break;
      else if (c0 != '\"')
        phoneBuff.append(c0);
    }

    msg.setPhoneNumbers(phoneBuff.toString());

    // ignore everything before next line
    while(checkAdvance())
    {
      if (c0 == '\r') break;
    }

    // verify next characters
    checkAdvance();
    // The header line must end in CR LF; a CR not followed by LF is reported as a verification
    // error.
    verify(c0,'\n');

    // read message
    StringBuffer msgBuff = new StringBuffer();
    while(checkAdvance())
    {
      if (msgBuff.length() >= 5 && foundOk())
      {
        // By the time the marker matches, its first five characters have already been appended; K
        // was never appended, so five are removed, not six.
        msgBuff.delete(msgBuff.length() - 5, msgBuff.length()); // remove trailing \r\nOK\r
        // a modem ends the last message's text with its own \r\n before \r\nOK\r\n
        if (msgBuff.length() >= 2 && msgBuff.charAt(msgBuff.length() - 2) == '\r' && msgBuff.charAt(msgBuff.length() - 1) == '\n')
          msgBuff.setLength(msgBuff.length() - 2);
        break;
      }
      else if (isMessage())
      {
        // Seven characters of CR LF +CMGL are already in the buffer, and the colon is not, so
        // seven are removed.
        msgBuff.delete(msgBuff.length() - 7, msgBuff.length()); // remove trailing \r\n+CMGL
        break;
      }

      msgBuff.append(c0);
    }

    msg.setMessage(msgBuff.toString());

    // add message to array
    readMsgs.add(msg);

    // if there is more to parse
    if (!foundOk())
      processMessage();  // recurse
  }

  /**
   * Return true if the current character indicates a message
   */
  private boolean isMessage()
  {
    return ((c7 == '\r') &&
            (c6 == '\n') &&
            (c5 == '+') &&
            (c4 == 'C' || c4 == 'c') &&
            (c3 == 'M' || c3 == 'm') &&
            (c2 == 'G' || c2 == 'g') &&
            (c1 == 'L' || c1 == 'l') &&
            (c0 == ':'));
  }

  /**
   * Return true if the current character indicates an OK
   */
  private boolean foundOk()
  {
    if (!foundOk)
    {
      // Once set this flag stays true, so later calls return true even after the window has moved
      // past the OK.
      foundOk = ((c5 == '\r') &&
                 (c4 == '\n') &&
                 (c3 == 'O' || c3 == 'o') &&
                 (c2 == 'K' || c2 == 'k') &&
                 (c1 == '\r') &&
                 (c0 == '\n'));
    }

    return foundOk;
  }

// Private Attributes
  private char[]   data;
  private int      index;     // index of current character
  private char     c0, c1, c2, c3, c4, c5, c6, c7; // last eight characters

  private boolean  foundOk = false; // if ok was found
  private Array<BSmsMessage> readMsgs = new Array<>(BSmsMessage.class);

}

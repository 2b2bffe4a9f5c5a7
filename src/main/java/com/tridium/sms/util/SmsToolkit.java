package com.tridium.sms.util;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.nre.util.TextUtil;
import javax.baja.util.Lexicon;

/**
 * This class is a collection of static helper methods often used when parsing phone numbers and text messages.
 *
 */
public final class SmsToolkit
{
  /**
   * This function checks to see if the passed String represents Sms valid phone number.
   * This function checks for (+,0,1,2,3,4,5,6,7,8,9) at the beginning of the phone number
   * and (0,1,2,3,4,5,6,7,8,9) in the middle of the phone number.  Any other character format will cause the
   * function to return false.  Separator characters are filtered out first.
   */
  public static boolean isValidPhoneNumber(String phoneNumber)
  {
    phoneNumber = removeSpaceCharacters(phoneNumber);

    char[] phoneChars = phoneNumber.toCharArray();

    // Runs after separators are removed, so an empty string or one made only of separators is
    // rejected.
    if (phoneChars.length == 0) return false;

    for (int i = 0; i < phoneChars.length; ++i)
    {
      char val = phoneChars[i];
      // A plus is accepted only as the first character. For example, "+1 (555) 010-2000" becomes
      // "+15550102000" and passes, while "1+2" fails.
      if (  ((i == 0) && (val == '+')) ||
             (val == '0') || (val == '1') || (val == '2') || (val == '3') || (val == '4') || (val == '5') || (val == '6') || (val == '7') || (val == '8') || (val == '9')
        )
      {
        // do nothing
      }
      else
      {
        return false;
      }
    }

    return true;
  }



  /**
   * The following method removes separator characters (space, dash, dot,
   * parentheses and comma) from a phone number.
   */
  public static String removeSpaceCharacters(String phoneNumber)
  {
    // Each separator is removed everywhere in the string, not only at the ends.
    phoneNumber = TextUtil.replace(phoneNumber, " ", "");
    phoneNumber = TextUtil.replace(phoneNumber, "-", "");
    phoneNumber = TextUtil.replace(phoneNumber, ".", "");
    phoneNumber = TextUtil.replace(phoneNumber, "(", "");
    phoneNumber = TextUtil.replace(phoneNumber, ")", "");
    phoneNumber = TextUtil.replace(phoneNumber, ",", "");
    return phoneNumber;
  }

  /**
   * Helper function.  Used for the GSM Alphabet.
   */
  public static byte[] filterForEscapeCharacters(String text)
  {
    byte[] retBytes = null;

    byte convChar;
    if (log.isLoggable(Level.FINE))
    {
      // text.getBytes() uses the platform charset, so this logged hex can differ from the bytes
      // actually produced below.
      log.fine("Filtering this escape bytes: " + ByteArrayUtil.toHexString(text.getBytes(), 0, text.getBytes().length));
    }

    ByteBuffer buff = new ByteBuffer(text.length());

    // filter text string for escape characters
    Integer currentInt = null;
    for(int i=0; i<text.length(); ++i)
    {
      // Characters found in the table take their mapped byte value. All other characters keep only
      // their low eight bits, so a character above 0xFF loses its high bits. For example, U+0141
      // becomes 0x41.
      currentInt = escapeCharHashTable.get(String.valueOf(text.charAt(i)));
      if (currentInt != null)
      {
        convChar = (byte)(0xFF & currentInt.intValue());

        buff.write(convChar);
      }
      else
      {
        // ASCII characters that are not in the table pass through unchanged.
        convChar = (byte)(0xFF & text.charAt(i));

        buff.write(convChar);
      }
    }
    retBytes = buff.toByteArray();
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Filtered this escape bytes: " + ByteArrayUtil.toHexString(retBytes, 0, retBytes.length) + " with length: " + retBytes.length);
    }
    return retBytes;
  }

  /**
   * Access to the lexicon str text.
   */
  public static String getText(String lexStr)
  {
    return lex.getText(lexStr);
  }

  /**
   * Log used for sms messages.
   */

  public final static Logger log = Logger.getLogger("sms");

  /**
   * Lexicon.
   */

  private final static Lexicon lex = Lexicon.make(SmsToolkit.class);

  /**
   * Hash table that will be needed for escape character filter.
   */


  public final static HashMap<String, Integer> escapeCharHashTable = new HashMap<String, Integer>();

  /**
   * The table is filled once at class load time. Because it is a public, mutable HashMap, other
   * code can still change it.
   */
  static
  {
    escapeCharHashTable.put("@", new Integer(0x00));
    escapeCharHashTable.put("\u00A3", new Integer(0x01));
    escapeCharHashTable.put("$", new Integer(0x02));
    escapeCharHashTable.put("\u00A5", new Integer(0x03));
    escapeCharHashTable.put("\u00E8", new Integer(0x04));
    escapeCharHashTable.put("\u00E9", new Integer(0x05));
    escapeCharHashTable.put("\u00F9", new Integer(0x06));
    escapeCharHashTable.put("\u00EC", new Integer(0x07));
    escapeCharHashTable.put("\u00F2", new Integer(0x08));
    escapeCharHashTable.put("\u00C7", new Integer(0x09));
    escapeCharHashTable.put("\u00D8", new Integer(0x0B));
    escapeCharHashTable.put("\u00F8", new Integer(0x0C));
    escapeCharHashTable.put("\u00C5", new Integer(0x0E));
    escapeCharHashTable.put("\u00E5", new Integer(0x0F));
    escapeCharHashTable.put("\u2206", new Integer(0x10));
    escapeCharHashTable.put("_", new Integer(0x11));
    escapeCharHashTable.put("\u0424", new Integer(0x12));
    escapeCharHashTable.put("\u0393", new Integer(0x13));
    escapeCharHashTable.put("\u039B", new Integer(0x14));
    escapeCharHashTable.put("\u03A9", new Integer(0x15));
    escapeCharHashTable.put("\u03C0", new Integer(0x16));
    escapeCharHashTable.put("\u03A8", new Integer(0x17));
    escapeCharHashTable.put("\u03A3", new Integer(0x18));
    escapeCharHashTable.put("\u0398", new Integer(0x19));
    escapeCharHashTable.put("\u039E", new Integer(0x1A));
    escapeCharHashTable.put("\u00C6", new Integer(0x1C));
    escapeCharHashTable.put("\u00E6", new Integer(0x1D));
    escapeCharHashTable.put("\u00DF", new Integer(0x1E));
    escapeCharHashTable.put("\u00C8", new Integer(0x1F));
    escapeCharHashTable.put("\u00C4", new Integer(0x5B));
    escapeCharHashTable.put("\u00D6", new Integer(0x5C));
    escapeCharHashTable.put("\u00D1", new Integer(0x5D));
    escapeCharHashTable.put("\u00DC", new Integer(0x5E));
    escapeCharHashTable.put("\u00A7", new Integer(0x5F));
    // Two characters map to the same byte, 0x5F, so this mapping cannot be reversed for that
    // value.
    escapeCharHashTable.put("\u00BF", new Integer(0x5F));
    escapeCharHashTable.put("\u00E4", new Integer(0x7B));
    escapeCharHashTable.put("\u00F6", new Integer(0x7C));
    escapeCharHashTable.put("\u00F1", new Integer(0x7D));
    escapeCharHashTable.put("\u00FC", new Integer(0x7E));
    escapeCharHashTable.put("\u00E0", new Integer(0x7F));
  }

}

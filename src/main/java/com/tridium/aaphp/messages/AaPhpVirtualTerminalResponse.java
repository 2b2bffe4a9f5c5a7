package com.tridium.aaphp.messages;

import javax.baja.nre.util.TextUtil;

public class AaPhpVirtualTerminalResponse extends AaPhpResponse
{
  private String rawMessageText = "";

  private String messageText = "";

  static final int CHAR_ESC = 0x1B;
  static final int CHAR_BELL = 0x07;
  static final int CHAR_CR = 0x0D;

  public AaPhpVirtualTerminalResponse(AaPhpInputStream inStream)
  {
    // parse the aaphp (hex) stream and translate into a human readable string
    super(inStream);
    // Error replies leave the message text empty, so isEmpty returns true for them.
    if (isError()) return;
    // The guard needs more than one byte left, so a lone trailing byte gives an empty message.
    if (inStream.available() > 1)
    {
      StringBuffer sb;

      // skip the leading character
      inStream.readString(1);

      // the message text may be absent
      if (inStream.available() > 1)
      {
        // get the raw string from the input stream
        rawMessageText = inStream.readMessageText();
        // put into a string buffer so we can convert hex escape bytes where needed
        sb = new StringBuffer();
        // scan the raw message string for an escape sequence and convert
        for (int i = 0; i < rawMessageText.length(); i++)
        {
          char nextChar = rawMessageText.charAt(i);
          // An escape char is followed by two hex digits naming one character; for example ESC
          // "41" becomes 'A' and ESC "07" is dropped as a bell.
          if (nextChar == CHAR_ESC)
          {
            // found an escape char so use the following 2 bytes as a hex
            // number and convert to a single character
            String escapedString = rawMessageText.substring(i + 1, i + 3);
            int escapedChar = Integer.parseInt(escapedString, 16);
            // throw away bell char's (beep)
            if (escapedChar != CHAR_BELL) sb.append((char)escapedChar);
            // Skips the two hex digits already consumed; the loop increment moves past the escape
            // itself.
            i += 2;
          }
          else
          {
            sb.append(nextChar);
          }
        }
        // normalize the line endings; nl is used as the delimiter
        sb = TextUtil.replace(sb, "\r\n", "\n");
        sb = TextUtil.replace(sb, "\n\r", "\n");
        sb = TextUtil.replace(sb, "\r", "\n");
        messageText = sb.toString();
      }
    }
  }

  public boolean isEmpty()
  {
    return this.messageText.length() == 0;
  }

  public String getMessageText()
  {
    return this.messageText;
  }
}

package com.tridium.tls.comm;

import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.tls.consoles.BTlsTcpIpConsole;
import com.tridium.tls.enums.BTlsSocketStateEnum;
import com.tridium.tls.messages.TlsMessageConst;
import com.tridium.tls.messages.TlsReceivedMessage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the console's reply frames (SOH ... ETX) and checks them: a TLS-350 frame by its "&&"
 * checksum, a TLS-250 frame by its LRC. A frame that fails its check is counted on the console
 * (CRC or LRC errors) and dropped.
 */
public class TlsTcpIpCommReceiver extends CommReceiver implements TlsMessageConst
{
  public TlsTcpIpCommReceiver() {}

  @Override
  protected ReceivedMessage receive() throws Exception
  {
    InputStream in = getInputStream();
    int c;
    // Bytes before SOH are skipped. End of stream at any point marks the link Closed and throws.
    do { c = in.read(); if (c < 0) return closed(); } while (c != SOH);
    StringBuilder frame = new StringBuilder().append(SOH);
    while ((c = in.read()) != ETX)
    {
      if (c < 0) return closed();
      // A new SOH before ETX drops the partial frame and restarts it with that SOH.
      if (c == SOH) frame.setLength(0);
      frame.append((char)c);
    }
    // The frame holds SOH through the last byte before ETX; ETX itself is not included.
    return check(frame.toString());
  }

  /** The frame's data when its check passes, else null (counted on the console). */
  ReceivedMessage check(String frame)
  {
    BTlsTcpIpConsole console = (BTlsTcpIpConsole)getComm().getNetwork();
    if (console.getLog().isTraceOn()) console.getLog().trace("rx " + printable(frame));
    // A frame shorter than SOH plus the six-character command is dropped without counting an
    // error.
    if (frame.length() < 7) return null;
    String command = frame.substring(1, 7);
    // lastIndexOf is used so that an "&&" inside the data is not taken as the mark. The presence
    // of the mark alone selects the TLS-350 check.
    int mark = frame.lastIndexOf(CHECKSUM_MARK);
    if (mark >= 0)
    {
      String body = frame.substring(0, mark + 2);
      // Exactly four hex digits must follow the mark. Example: if the body sums to 0x1234, the
      // digits must be "EDCC", since 0x1234 + 0xEDCC = 0x10000.
      if (frame.length() != mark + 6 || ((sum(body) + hex(frame.substring(mark + 2))) & 0xFFFF) != 0)
      {
        console.incrementCrcErrors();
        console.getLog().warning(console.getName() + ": checksum error in " + printable(frame));
        return null;
      }
      return new TlsReceivedMessage(command, frame.substring(7, mark));
    }
    // Without a mark, the last two characters are the LRC. Anything under 9 characters cannot hold
    // the command plus the LRC.
    int end = frame.length() - 2;
    if (end < 7 || lrc(frame.substring(0, end)) != hex(frame.substring(end)))
    {
      console.incrementLrcErrors();
      console.getLog().warning(console.getName() + ": LRC error in " + printable(frame));
      return null;
    }
    return new TlsReceivedMessage(command, frame.substring(7, end));
  }

  /**
   * The status is set to Closed before the IOException ends the read.
   */
  private ReceivedMessage closed() throws Exception
  {
    ((BTlsTcpIpConsole)getComm().getNetwork()).setStatusTcpipConnection(BTlsSocketStateEnum.Closed);
    Thread.sleep(500);
    throw new IOException("connection closed by the console");
  }

  /** The 16-bit sum of the characters. */
  static int sum(String s)
  {
    int sum = 0;
    for (int i = 0; i < s.length(); i++) sum += s.charAt(i);
    // Keeps the low 16 bits, because only these take part in the zero-sum test.
    return sum & 0xFFFF;
  }

  /** The XOR of the characters. */
  static int lrc(String s)
  {
    int x = 0;
    for (int i = 0; i < s.length(); i++) x ^= s.charAt(i);
    return x;
  }

  private static int hex(String s)
  {
    // Bad hex gives -1. This never equals an LRC of bytes, which is 0-255.
    try { return Integer.parseInt(s, 16); }
    catch (NumberFormatException e) { return -1; }
  }

  /**
   * Makes the control characters readable in trace and warning logs.
   */
  static String printable(String s) { return s.replace("" + SOH, "<SOH>").replace("" + ETX, "<ETX>"); }
}

// Stand-in for the framework's byte array helpers: a hex dump, hex text (javax.baja.nre.util).
package javax.baja.nre.util;

import java.io.PrintWriter;

public final class ByteArrayUtil
{
  /** Copies src into the start of dest. */
  public static void copy(byte[] src, byte[] dest) { System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length)); }
  private ByteArrayUtil() {}

  public static String toHexString(byte[] b, int off, int len)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = off; i < off + len; i++) sb.append(String.format("%02x", b[i] & 0xff));
    return sb.toString();
  }

  /** 16 bytes a line: offset, hex bytes, printable characters. */
  public static void hexDump(PrintWriter out, byte[] b, int off, int len)
  {
    for (int i = 0; i < len; i += 16)
    {
      StringBuilder hex = new StringBuilder(), chars = new StringBuilder();
      for (int j = i; j < i + 16 && j < len; j++)
      {
        int c = b[off + j] & 0xff;
        hex.append(String.format("%02x ", c));
        chars.append(c >= 32 && c < 127 ? (char)c : '.');
      }
      out.printf("%04x: %-48s %s%n", i, hex, chars);
    }
    out.flush();
  }
}

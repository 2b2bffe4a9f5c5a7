// Stand-in for the framework's growable byte buffer (javax.baja.nre.util).
package javax.baja.nre.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ByteBuffer
{
  public ByteBuffer() { this(64); }
  public ByteBuffer(int initial) { buf = new byte[Math.max(16, initial)]; }

  public void write(int b)
  {
    if (len == buf.length) buf = Arrays.copyOf(buf, buf.length * 2);
    buf[len++] = (byte)b;
  }

  public void readToEnd(InputStream in) throws IOException
  {
    for (int b; (b = in.read()) >= 0;) write(b);
  }

  /** The backing array (its first getLength() bytes are the content). */
  public byte[] getBytes() { return buf; }
  public java.io.OutputStream getOutputStream() { return new java.io.OutputStream() { public void write(int b) { ByteBuffer.this.write(b); } }; }
  public int getLength() { return len; }
  public String dumpToString() { return ByteArrayUtil.toHexString(toByteArray()); }
  public byte[] toByteArray() { return Arrays.copyOf(buf, len); }
  public void reset() { len = 0; }

  private byte[] buf;
  private int len;
}

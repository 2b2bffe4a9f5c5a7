// Stand-in for the framework's growable byte buffer (javax.baja.nre.util).
package javax.baja.nre.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class ByteBuffer
{
  public ByteBuffer() { this(64); }
  public ByteBuffer(int initial) { buffer = new byte[Math.max(16, initial)]; }

  public void write(int b)
  {
    if (length == buffer.length) buffer = Arrays.copyOf(buffer, buffer.length * 2);
    buffer[length++] = (byte)b;
  }

  public void readToEnd(InputStream in) throws IOException
  {
    for (int b; (b = in.read()) >= 0;) write(b);
  }

  /** The backing array (its first getLength() bytes are the content). */
  public byte[] getBytes() { return buffer; }
  public java.io.OutputStream getOutputStream() { return new java.io.OutputStream() { public void write(int b) { ByteBuffer.this.write(b); } }; }
  public int getLength() { return length; }
  /** Bytes written and not yet read. */
  public int available() { return length - pos; }
  public int read() { return pos < length ? buffer[pos++] & 0xFF : -1; }
  public int read(byte[] b, int off, int len) { int n = Math.min(len, available()); System.arraycopy(buffer, pos, b, off, n); pos += n; return n; }
  private int pos;
  public byte[] toByteArray() { return Arrays.copyOf(buffer, length); }
  public void reset() { length = 0; pos = 0; }
  public String dumpToString() { return ByteArrayUtil.toHexString(toByteArray()); }

  protected byte[] buffer;
  protected int length;
}

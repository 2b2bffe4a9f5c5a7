package com.tridium.cloud.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses each payload into a GZIP member in memory.
 */
public class ResettableGZIPOutputMemoryStream
  implements IResettableOutputMemoryStream
{
  public ResettableGZIPOutputMemoryStream() throws IOException { reset(); }

  public void write(byte[] bytes) throws IOException { out.write(bytes); }

  public void finish() throws IOException { out.finish(); }

  public byte[] toCompressedByteArray() { return memory.toByteArray(); }

  public void reset() throws IOException
  {
    memory.reset();
    // The constructor writes the GZIP header into memory at once, so memory must be cleared first.
    // Each payload is then one complete GZIP member.
    out = new GZIPOutputStream(memory);
  }

  /**
   * Closing ends the stream's own compressor as well.
   */
  public void close() throws IOException { out.close(); }

  private final ByteArrayOutputStream memory = new ByteArrayOutputStream();
  private GZIPOutputStream out;
}

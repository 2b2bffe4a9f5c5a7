package com.tridium.cloud.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Compresses each payload into a zlib (deflate) stream in memory.
 */
public class ResettableDeflaterOutputMemoryStream
  implements IResettableOutputMemoryStream
{
  /**
   * Field initializers run before this, so memory and deflater already exist for reset.
   */
  public ResettableDeflaterOutputMemoryStream() throws IOException { reset(); }

  public void write(byte[] bytes) throws IOException { out.write(bytes); }

  public void finish() throws IOException { out.finish(); }

  public byte[] toCompressedByteArray() { return memory.toByteArray(); }

  /**
   * Order matters. Clearing memory and the deflater first makes each payload a fresh, complete
   * zlib stream.
   */
  public void reset()
  {
    memory.reset();
    deflater.reset();
    // A new wrapper is needed because a finished DeflaterOutputStream takes no more writes.
    out = new DeflaterOutputStream(memory, deflater);
  }

  public void close() throws IOException
  {
    out.close();
    // A supplied Deflater is not ended by close, so it is ended here to free its native memory.
    deflater.end();
  }

  private final ByteArrayOutputStream memory = new ByteArrayOutputStream();
  private final Deflater deflater = new Deflater();
  private DeflaterOutputStream out;
}

package com.tridium.cloud.util;

import java.io.IOException;

/**
 * A compressing stream into memory that can be reset and used again for the next payload.
 */
public interface IResettableOutputMemoryStream
{
  /**
   * Write, then finish, then read the bytes. Call reset before the next payload.
   */
  void write(byte[] bytes) throws IOException;

  /** Ends the compressed data of the bytes written since the last reset. */
  void finish() throws IOException;

  /** The compressed bytes of the finished payload. */
  byte[] toCompressedByteArray();

  /** Starts a new payload. */
  void reset() throws IOException;

  /**
   * Ends the stream and frees the compressor; the object is not usable afterwards.
   */
  void close() throws IOException;
}

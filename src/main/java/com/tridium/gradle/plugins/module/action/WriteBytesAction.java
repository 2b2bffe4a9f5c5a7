/*
 * Gradle action that writes its byte array to the stream it receives; a null or empty array is
 * refused with an IOException, which is rethrown, like write failures, as Gradle's
 * UncheckedIOException. The stream is left open.
 */
package com.tridium.gradle.plugins.module.action;

import java.io.IOException;
import java.io.OutputStream;

import org.gradle.api.Action;
import org.gradle.api.UncheckedIOException;

public class WriteBytesAction implements Action<OutputStream> {
  public WriteBytesAction(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public void execute(OutputStream oStream) {
    try {
      if(bytes == null || bytes.length == 0) {
        throw new IOException("Cannot write empty byte array");
      }

      oStream.write(bytes);
    }
    catch(IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private final byte[] bytes;
}

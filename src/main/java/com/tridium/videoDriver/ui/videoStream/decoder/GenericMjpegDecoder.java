package com.tridium.videoDriver.ui.videoStream.decoder;

import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.HttpMultipartMimeHelper;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;

import javax.baja.gx.BImage;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.ByteBuffer;

public class GenericMjpegDecoder
  extends VideoDecoder {

  ////////////////////////////////////////////////////////////////
  // IVideoDecoder Interface
  ////////////////////////////////////////////////////////////////

  protected InputStream makeInputStreamForDecoder(IVideoStream videoStream) {

    /*
      We need a pushback because generic mjpeg to not guarentee the stream starts or ends with SOI/EOI.
      "ff d8": Start Of Image. "ff d9" End of Image.
        > Neither are technically required, but should always be present.
      This equates to 2 bytes that could be lossed otherwise.
     */
    // 2 bytes matches size of header_SOI (ff d8)
    return new PushbackInputStream(videoStream.getInputStream(), 2);
  }

  protected void frameStarting()
    throws IOException {
    // empty, default nop
  }

  public void readFrameData(VidFrame vf)
    throws Exception {

    this.readUntilStartOfJpeg(vf);
    this.readJpegImageToBuffer(vf);

    // positionInBuffer is the index of the "d9" that ends the image, so the length includes it. An
    // EOI at index 999 gives 1000 bytes.
    int bufferLength = positionInBuffer + 1;

    // One MjpegByteBuffer and one byte[] are reused for every frame. A frame's rawData is
    // therefore valid only until the next readFrameData call, so decodeFrame must consume it
    // first.
    mjpegByteBuffer.reset();
    mjpegByteBuffer.setBuffer(buffer);
    mjpegByteBuffer.setLength(bufferLength);

    vf.rawData = mjpegByteBuffer;
  }

  /*
    Exposes the buffer and length of ByteBuffer so a frame can wrap the decoder's byte[] directly,
    avoiding any byte copy when handing the frame data on.
   */
  public class MjpegByteBuffer
    extends ByteBuffer {

    public void setLength(int newLen) {
      this.length = newLen;
    }

    public void setBuffer(byte[] newBuf) {
      this.buffer = newBuf;
    }
  }

  public void decodeFrame(VidFrame vf) {
    vf.image = BImage.make(vf.rawData.getBytes());
  }

  protected void readUntilStartOfJpeg(VidFrame vf)
    throws IOException {
    //normal startup will not discard anything.

    if (this.isMultiPartMime()) {
      readUntilStartOfJpeg_mimeMultipart();
    }
    else {
      readUntilStartOfJpeg_driverSpecific(vf);
    }
  }

  protected void readUntilStartOfJpeg_driverSpecific(VidFrame vf)
    throws IOException {
    // The cast requires makeInputStreamForDecoder to have returned a PushbackInputStream, as this
    // class's override does.
    PushbackInputStream videoIn = (PushbackInputStream) this.videoIn;
    if (videoIn != null) {

      // check the first 2 byte of the stream
      videoIn.read(buffer, 0, 2);

      // This local shadows the field, so scanning for the start of the image leaves the field
      // untouched.
      int positionInBuffer = 1;

      /*
          This code relies on the fact the the last 2 bytes of the buffer never get overwritten.
       */
      while (true) {
        int secondToLastByte = buffer[positionInBuffer - 1] & 0xFF;
        int lastByte = buffer[positionInBuffer] & 0xFF;
        boolean isSecondToLastByte0xff = secondToLastByte == 0xFF;
        boolean isLastByte0xd8 = lastByte == 0xD8;

        if (isSecondToLastByte0xff && isLastByte0xd8) {

          // jump back 2 bytes into buffer
          int header_SOI_Size = 2;
          // Pushing "ff d8" back means readJpegImageToBuffer's first two-byte read starts the
          // frame with it. The pushback capacity of 2 is exactly this size. Bytes before the
          // marker are dropped.
          videoIn.unread(buffer, positionInBuffer - 1, header_SOI_Size);
          return;
        }

        positionInBuffer++;

        // The buffer grows before the write below, so positionInBuffer is always a valid index.
        // For example, 40960 bytes become 81920.
        if (positionInBuffer >= buffer.length) {

          // create a copy and make it twice as big.
          byte[] newBuffer = new byte[buffer.length * 2];
          ByteArrayUtil.copy(buffer, newBuffer);
          buffer = newBuffer;
        }


        int nextByte = videoIn.read();
        if (nextByte < 0) {
          throw new EOFException();
        }

        buffer[positionInBuffer] = (byte) nextByte;
      }
    }
  }

  protected void readUntilStartOfJpeg_mimeMultipart()
    throws IOException {

    InputStream videoIn = this.videoIn;
    if (videoIn != null) {
      // A status of 100 is answered by waiting 100 ms and parsing the next part recursively, so
      // each consecutive 100 adds a stack frame. Any status other than 100 or 200 fails the frame.
      HttpMultipartMimeHelper h = new HttpMultipartMimeHelper(videoIn, this.getHttpPushBoundary());

      if (h.getStatusLine() == null) {
        throw new IllegalStateException("Expected mime, multi-part header with an HTTP status code but did find one.");
      }

      int httpStatusCode = h.getStatusLine().getStatusCode();

      if (httpStatusCode == 200) {
        //partContent should contain JPEG
        return;
      }
      else if (httpStatusCode == 100) {
        try {
          Thread.sleep(100);
        }
        catch (InterruptedException ie) {
          // An interrupt during the wait is reported as an I/O interruption, so the reader thread
          // handles it like any other stream error.
          throw new InterruptedIOException();
        }

        this.readUntilStartOfJpeg_mimeMultipart();
      }
      else {
        throw new IOException("Expected StatusCode of 200. Received " + h.getStatusLine().getStatusCode());
      }
    }
  }

  /*
    This is a simple pattern matching to pull out and handle arbitrary JPEG markers,
    reading until the End Of Image "ff d9" is found outside of a marker.
      > "ff 00", "ff ff", the Start Of Image "ff d8" and the restart markers "ff d0" to "ff d7"
        (which have no length field) are not treated as markers.

    Currently though only "com" is handled: "ff fe".

   Assumption: Full packet JPEG stream. The input from the stream to this is a single picture.
   */
  protected void readJpegImageToBuffer(VidFrame vf)
    throws IOException {

    InputStream videoIn = this.videoIn;
    if (videoIn == null) {
      return;
    }

    int markerState = MARKER_STATE_NOT_IN_JPEG_MARKER;
    int markerSizeCounter = 0;
    int markerSize = 0;
    int markerLsb = 0;

    // A buffer shorter than 2 could neither hold the first read nor grow by doubling from zero, so
    // it is replaced with 40 KiB.
    if (buffer.length < 2) {
      buffer = new byte[40 * 1024];
    }

    // check the first 2 byte of the stream
    videoIn.read(buffer, 0, 2);

    this.positionInBuffer = 1;

    /*
        don't re-parse entire inbound buffer each loop, just the new byte and the one before it
      */

    while (true) {
      int secondToLastByte = buffer[positionInBuffer - 1] & 0xFF;
      int lastByte = buffer[positionInBuffer] & 0xFF;
      boolean isSecondToLastByte0xff = secondToLastByte == 0xFF;
      boolean isLastByte0xd9 = lastByte == 0xD9;

      // An "ff d9" ends the frame only outside a marker segment. Inside a segment it is treated as
      // payload.
      if (isSecondToLastByte0xff && isLastByte0xd9) {
        if (markerState == MARKER_STATE_NOT_IN_JPEG_MARKER) {
          // Done
          return;
        }
      }

      // Character is not in a Marker. Transitioning into a marker.
      if (markerState == MARKER_STATE_NOT_IN_JPEG_MARKER) {
        // Stuffed "ff 00", fill "ff ff", SOI and the restart markers have no length field. Only
        // other codes start a segment, and the two bytes after the code are its big-endian length.
        if (isSecondToLastByte0xff
          && lastByte != 0x0
          && lastByte != 0xff
          && lastByte != 0xD8
          && (lastByte < 0xD0 || lastByte > 0xD7)) {

          markerLsb = lastByte;
          markerState = MARKER_STATE_READ_JPEG_MARKER_SIZE_MSB;
        }
      }

      positionInBuffer++;

      if (positionInBuffer >= buffer.length) {
        // create a copy and make it twice as big.
        byte[] newBuffer = new byte[buffer.length * 2];
        ByteArrayUtil.copy(buffer, newBuffer);
        buffer = newBuffer;
      }


      int nextByte = videoIn.read();
      if (nextByte < 0) {
        throw new EOFException();
      }

      buffer[positionInBuffer] = (byte) nextByte;

      if (markerState == MARKER_STATE_READ_JPEG_MARKER_SIZE_MSB) {
        markerSize = (nextByte & 0xFF) << 8;
        markerState = MARKER_STATE_READ_JPEG_MARKER_SIZE_LSB;
      }
      else if (markerState == MARKER_STATE_READ_JPEG_MARKER_SIZE_LSB) {
        markerSize |= nextByte & 0xFF;
        markerState = MARKER_STATE_READ_JPEG_MARKER_HEADER;
        // The JPEG length field counts its own two bytes. processMarker therefore gets len =
        // markerSize - 2 payload bytes starting right after the length bytes. For markerSize 10
        // that is 8 bytes.
        markerSizeCounter = markerSize;
      }
      else if (markerState == MARKER_STATE_READ_JPEG_MARKER_HEADER) {
        markerSizeCounter--;
        if (markerSizeCounter == 0) {
          this.processMarker(vf, markerLsb, this.buffer, this.positionInBuffer - markerSize + 1, markerSize - 2);
          markerState = MARKER_STATE_NOT_IN_JPEG_MARKER;
        }
      }
    }
  }

  protected void processMarker(VidFrame vf, int markerLsb, byte[] buffer, int from, int len) {

    if (markerLsb == MARKER_JPEG_COMMENT) {
      processJpegComment(vf, buffer, from, len);
    }
  }

  protected void processJpegComment(VidFrame vf, byte[] buffer, int from, int len) {
  }

  protected MjpegByteBuffer mjpegByteBuffer = new MjpegByteBuffer();
  protected int positionInBuffer = 1;
  /**
   * The buffer starts at 40960 bytes. It only ever grows and is kept for later frames.
   */
  protected byte[] buffer = new byte[4096 * 10];
  public static final int MARKER_JPEG_COMMENT = 0xfe;
  public static final int MARKER_STATE_NOT_IN_JPEG_MARKER = 0;
  public static final int MARKER_STATE_READ_JPEG_MARKER_SIZE_MSB = 1;
  public static final int MARKER_STATE_READ_JPEG_MARKER_SIZE_LSB = 2;
  public static final int MARKER_STATE_READ_JPEG_MARKER_HEADER = 3;
}

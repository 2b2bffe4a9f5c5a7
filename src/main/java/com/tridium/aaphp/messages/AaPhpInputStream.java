package com.tridium.aaphp.messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.LocalizableRuntimeException;

/*
 * Parses various data out of the input stream.
 *
 */
public class AaPhpInputStream extends ByteArrayInputStream
{ 
  /** Creation. */
  public AaPhpInputStream(byte[] buf)
  {
    this(buf, true);
  }
  
  /** Creation. */
  public AaPhpInputStream(byte[] buf, boolean checkCrc) 
  {
    super(buf);
    
    // Messages starting with '*' skip the CRC check.
    if (checkCrc && buf[0] != 42 && !AaPhpOutputStream.checkCrc(buf))
    {
      throw new LocalizableRuntimeException("aaphp", "crcError");
    }
  }
    
  /** Creation. */
  public AaPhpInputStream(byte[] buf, int offset, int length) { super(buf, offset, length); }
  
  /** Read the single character response type. */  
  public char readResponseType() 
  {
    return (char)read();
  }
  
  /** Read the two character attribute type name. */
  public String readAttributeName()
  {
    return readString(2);
  }
  
  /** Read encoding type; 255 if it is not valid hex. */
  public int readEncodingType() 
  { 
    int encoding;
    try
    {
      // Two ASCII hex characters; a bad value gives 255 instead of throwing.
      encoding = Integer.parseInt(readString(2), 16);
    }
    catch(NumberFormatException e)
    {
      encoding = 255;
    }
    return encoding;
  }
  
  /** Read a Ascii text string. */
  public String readString(int size)
  {
    byte[] asciiBytes = new byte[size];
    
    try
    {
      // A short read leaves the trailing bytes as zero, and the string then holds NUL characters.
      read(asciiBytes);
    }
    catch(IOException ioe)
    {
      throw new BajaRuntimeException("Cannot parse attribute name from bytes.", ioe);
    }
    
    // Uses the platform default charset.
    return new String(asciiBytes);
  }
  
  public long readRawDataHex32()
  {
    // Four hex-encoded bytes, low byte first, as an unsigned 32-bit value.
    return (long)readRawDataHex8() << 0 |
           (long)readRawDataHex8() << 8 |
           (long)readRawDataHex8() << 16 |
           (long)readRawDataHex8() << 24;
  }
  
  /** Two hex encoded bytes, low byte first. */
  public int readRawDataHex16()
  {
    return readRawDataHex8() << 0 |
           readRawDataHex8() << 8;
  }
  
  /** One byte encoded as two hex characters. */
  public int readRawDataHex8()
  {
    String sByte = readString(2);

    // Bad hex throws NumberFormatException, unlike readEncodingType.
    return Integer.parseInt(sByte, 16); 
  }

  /** Read the text of an operator message. */
  public String readMessageText()
  {
    // The last 4 bytes are left unread, so the trailer is excluded from the text.
    return readString(available() - 4);
  }

  /** Error class number. */
  public String readErrorClass()
  {
    return readString(2);
  }
  
  /** Error number. */
  public String readErrorNumber()
  {
    return readString(2);
  }

  /** Error message. */
  public String readErrorMessage()
  {
    return readString(available() - 4);
  }
  
  /** 
   * Reads hex encoded bytes like readRawDataHex8, at most 128 bytes at a time. 
   * 
   * @param start - Index in the destination of the first byte read.
   * @param end - Index in the destination after the last byte read.
   */ 
  public void readHexBytes(byte[] dest, int start, int end)
  {
    if (end - start > 128)
    {
      throw new IllegalArgumentException("The number of bytes must be less than or equal to 128, not " + (end - start) + '!');
    }
    
    // Stops at the end of dest even when end is larger.
    for (int i = start; i < end && i < dest.length; i++)
    {
      dest[i] = (byte)readRawDataHex8();
    }
  }

  /** Simply reads all the hex bytes. */
  public byte[] readHexBytes()
  {
    // Two characters per byte after the 4-byte trailer; 12 bytes left gives 4 bytes.
    int numHexBytes = (available() - 4) / 2; 

    byte[] ret = new byte[numHexBytes];
    readHexBytes(ret, 0, numHexBytes);
    
    return ret;
  }
  
}

/*
 * Parses the reply to an open-file request: on error the size is Integer.MIN_VALUE, otherwise one
 * character is skipped and a low-byte-first hex16 value becomes the size.
 */
package com.tridium.aaphp.messages;

public class AaPhpOpenFileResponse extends AaPhpResponse
{  
  final int fileSize;

  public AaPhpOpenFileResponse(int unitNumberAddress, AaPhpInputStream aaphpIn)
  {
    super(aaphpIn);
    if (isError())
    {
      fileSize = Integer.MIN_VALUE;
    }
    else 
    {
      // skip one character before the file size
      aaphpIn.read();
      fileSize = aaphpIn.readRawDataHex16();
    }
  }
  
  public int getFileSize()
  {
    return fileSize;
  }
  
}

/*
 * Sends one chunk of a file to a unit under command "09". The frame holds a 16-bit record number
 * in hex, a single file-number character, and the bytes of data between dataFrom and dataTo in
 * hex, followed by the CRC and a carriage return. The reply must be a simple acknowledgement
 * naming the same unit.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

/**
 *
 *  Writes a range of bytes to a record of a file on the unit.
 *
 */
public class AaPhpWriteFileRequest extends AaPhpMessage
{
  final int recordNum;
  final char fileNum;
  /**
   * The array reference is kept as passed and read only when write runs, so any change to it
   * before then appears in the frame.
   */
  final byte[] data;
  final int dataFrom;
  final int dataTo;

  public AaPhpWriteFileRequest(int unitNumberAddress,
    int recordNo,
    char fileNum,
    byte[] data,
    int dataFrom,
    int dataTo)
  {
    super(unitNumberAddress);
    this.recordNum = recordNo;
    this.fileNum = fileNum;
    this.dataFrom = dataFrom;
    this.dataTo = dataTo;
    this.data = data;
  }

  public void write(OutputStream out)
  {
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();

    aaphpOutStream.write(';');
    aaphpOutStream.write(getUnitNumberAddress());
    aaphpOutStream.writeCmdCode("09");
    aaphpOutStream.writeRawDataHex16(this.recordNum);
    aaphpOutStream.write(this.fileNum);
    aaphpOutStream.writeHexBytes(this.data, this.dataFrom, this.dataTo);
    aaphpOutStream.writeCrc();
    aaphpOutStream.write('\r');

    try
    {
      out.write(aaphpOutStream.toByteArray());
    }
    catch (IOException ioe)
    {
      throw new BajaRuntimeException(ioe);
    }
  }

  public Message toResponse(ReceivedMessage resp)
  {
    return new AaPhpWriteFileResponse(getUnitNumberAddress(), 
        new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes()));
  }
}

/*
 * Writes a 32-bit raw value to a target named by an aaphp ord string. The constructor parses the
 * ord once, and write then picks one of three address forms from the parser. A channel attribute
 * uses command "01", a point attribute uses "03", and a point object uses "03" with its name
 * wrapped in single quotes. An ord that matches none of these fails when written, not when
 * constructed.
 */
package com.tridium.aaphp.messages;

import com.tridium.aaphp.util.AaPhpOrdParser;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

/**
 *  Writes a raw value to the channel, point or object named by an aaphp ord.
 */
public class AaPhpWriteAttributeRequest extends AaPhpMessage
{
  final AaPhpOrdParser aaphpOrdParser;
  final String aaphpOrd;
  final long rawData;

  public AaPhpWriteAttributeRequest(int unitNumberAddress, String aaphpOrd, long rawData)
  {
    super(unitNumberAddress);
    this.aaphpOrd = aaphpOrd;
    this.aaphpOrdParser = new AaPhpOrdParser(aaphpOrd);
    this.rawData = rawData;
  }

  public void write(OutputStream out)
  {
    AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
    aaphpOutStream.write(';');
    aaphpOutStream.write(getUnitNumberAddress());

    // The checks run in this order, so an ord the parser reports as both a channel and a point
    // attribute is sent as a channel attribute.
    if (aaphpOrdParser.isChannelAttr())
    {
      aaphpOutStream.writeCmdCode("01");
      aaphpOutStream.writeChannel(aaphpOrdParser.getChannel());
      aaphpOutStream.writeAttribute(aaphpOrdParser.getAttr());
    }
    else if (aaphpOrdParser.isPointAttr())
    {
      aaphpOutStream.writeCmdCode("03");
      aaphpOutStream.writePointName(aaphpOrdParser.getPoint());
      aaphpOutStream.writeAttribute(aaphpOrdParser.getAttr());
    }
    else if (aaphpOrdParser.isPointObject())
    {
      aaphpOutStream.writeCmdCode("03");
      aaphpOutStream.write('\'');
      aaphpOutStream.writeObjectName(aaphpOrdParser.getObject());
      aaphpOutStream.write('\'');
    }
    else
    { 
      throw new BajaRuntimeException("Unrecognized aaphp ord:" + aaphpOrd);
    }

    // The value, CRC and carriage return (0x0D) follow whichever address form was chosen.
    aaphpOutStream.writeRawDataHex32(rawData);
    aaphpOutStream.writeCrc();
    aaphpOutStream.write(0x0D);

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
    return new AaPhpWriteAttributeResponse(getUnitNumberAddress(), 
        new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes()));
  }
}

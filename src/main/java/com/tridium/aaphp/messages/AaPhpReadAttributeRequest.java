/*
 * Frames a read request for one attribute named by an ord string and turns the reply bytes into a
 * read attribute response. The ord is parsed once in the constructor. write() gets its command
 * from getCommandCode(), so a subclass can swap the code and keep this frame.
 */
package com.tridium.aaphp.messages;

import com.tridium.aaphp.util.AaPhpOrdParser;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpReadAttributeRequest extends AaPhpMessage {

    final AaPhpOrdParser aaphpOrdParser;
    final String aaphpOrd;

    public AaPhpReadAttributeRequest(int unitNumberAddress, String aaphpOrd) {
        super(unitNumberAddress);
        this.aaphpOrd = aaphpOrd;
        aaphpOrdParser = new AaPhpOrdParser(aaphpOrd);
    }

    /**
     * Point attributes and point objects share code "02". The checks run in the same order as the
     * body choice in write(), so both agree on the ord's kind.
     */
    protected String getCommandCode() {
        if (aaphpOrdParser.isChannelAttr()) {
            return "00";
        }

        if (aaphpOrdParser.isPointAttr()) {
            return "02";
        }

        if (aaphpOrdParser.isPointObject()) {
            return "02";
        }

        throw new BajaRuntimeException("Unrecognized aaphp ord:" + aaphpOrd);
    }

    public void write(OutputStream out) {
        AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
        // Frame layout is ';', then the unit number as one byte (only its low 8 bits are kept),
        // the command code, the body and the CRC.
        aaphpOutStream.write((int) ';');
        aaphpOutStream.write(this.getUnitNumberAddress());
        aaphpOutStream.writeCmdCode(getCommandCode());

        if (aaphpOrdParser.isChannelAttr()) {
            aaphpOutStream.writeChannel(aaphpOrdParser.getChannel());
            aaphpOutStream.writeAttribute(aaphpOrdParser.getAttr());
        } else if (aaphpOrdParser.isPointAttr()) {
            aaphpOutStream.writePointName(aaphpOrdParser.getPoint());
            aaphpOutStream.writeAttribute(aaphpOrdParser.getAttr());
        } else if (aaphpOrdParser.isPointObject()) {
            aaphpOutStream.write(39);   //single quote
            aaphpOutStream.writeObjectName(aaphpOrdParser.getObject());
            aaphpOutStream.write(39);   //single quote
        } else {
            throw new BajaRuntimeException("Unrecognized aaphp ord:" + aaphpOrd);
        }
        // The CRC covers every byte already written, the leading ';' included. It must therefore
        // follow the body and come before the carriage return, which stays outside it.
        aaphpOutStream.writeCrc();
        aaphpOutStream.write(13);      //carriage return

        try {
            out.write(aaphpOutStream.toByteArray());
        } catch (IOException ioe) {
            throw new BajaRuntimeException(ioe);
        }
    }

    public Message toResponse(ReceivedMessage resp) {
        return new AaPhpReadAttributeResponse(new AaPhpInputStream(
                ((AaPhpReceivedMessage) resp).getBytes()));
    }
} // class AaPhpReadAttributeRequest

/*
 * Builds the command "08" frame that asks a unit for one record of a numbered file. The reply is
 * wrapped in a read file response that decodes its hex data.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpReadFileRequest extends AaPhpMessage {

    final int recordNum;
    final char fileNum;

    public AaPhpReadFileRequest(int unitNumberAddress, int recordNo, char fileNum) {
        super(unitNumberAddress);
        this.recordNum = recordNo;
        this.fileNum = fileNum;
    }

    public void write(OutputStream out) {
        AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
        aaphpOutStream.write((int) ';');
        aaphpOutStream.write(this.getUnitNumberAddress());
        aaphpOutStream.writeCmdCode("08");
        // The record number goes out as four hex characters, low byte first, so record 0x1234 is
        // sent as "3412". Bits above the low 16 are dropped.
        aaphpOutStream.writeRawDataHex16(recordNum);
        // The file number char is written through write(int), so only its low byte is sent.
        aaphpOutStream.write(fileNum);

        aaphpOutStream.writeCrc();
        aaphpOutStream.write(13);      //carriage return

        try {
            out.write(aaphpOutStream.toByteArray());
        } catch (IOException ioe) {
            throw new BajaRuntimeException(ioe);
        }
    }

    public Message toResponse(ReceivedMessage resp) {
        return new AaPhpReadFileResponse(this.getUnitNumberAddress(), new AaPhpInputStream(
                ((AaPhpReceivedMessage) resp).getBytes()));
    }
} // class AaPhpReadFileRequest

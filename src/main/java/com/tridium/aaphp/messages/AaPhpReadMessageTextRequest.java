package com.tridium.aaphp.messages;

import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.baja.sys.BajaRuntimeException;

/**
 * AaPhpReadMessageTextRequest
 * Used to read the message texts of a controller.
 */
public class AaPhpReadMessageTextRequest extends AaPhpMessage {

    /** Read all of the controller messages. */
    public static AaPhpReadMessageTextResponse[] readAllMessages(
            BAaPhpNetwork aaphpNet, int unitNumberAddress) {

        // One request object is sent over and over; each send returns the next message from the
        // controller.
        AaPhpReadMessageTextRequest req = new AaPhpReadMessageTextRequest(unitNumberAddress);
        AaPhpReadMessageTextResponse rsp = null;
        AaPhpReadMessageTextResponse previousRsp = null;
        Vector<AaPhpReadMessageTextResponse> vRsp = new Vector<AaPhpReadMessageTextResponse>();

        do {
            rsp = (AaPhpReadMessageTextResponse) aaphpNet.sendSync(req);

            // A '=' response carries a message. A continuation ('-' first character) is merged
            // into the message before it as a new line, and any other message closes the previous one.
            if (rsp != null && rsp.getResponseType() == (int) '=') {
                if (rsp.isContinuation()) {
                    if (previousRsp != null)  //impossible, but....
                    {
                        previousRsp.appendText("\r\n" + rsp.getText());
                    }
                } else {
                    if (previousRsp != null) {
                        vRsp.addElement(previousRsp);
                    }
                    previousRsp = rsp;
                }
            } else {
                // Any other response, or none (timeout), ends the loop; the last pending message is saved here.
                if (previousRsp != null) {
                    vRsp.addElement(previousRsp);
                }
            }
        }
        while (rsp != null && rsp.getResponseType() == (int) '=');

        if (vRsp.size() > 0) {
            AaPhpReadMessageTextResponse[] ret = new AaPhpReadMessageTextResponse[vRsp.size()];
            vRsp.copyInto(ret);
            return ret;
        } else {
            // Null, not an empty array, when no messages were collected.
            return null;
        }
    }

    AaPhpReadMessageTextRequest(int unitNumberAddress) {
        super(unitNumberAddress);
    }

    public void write(OutputStream out) {
        AaPhpOutputStream aaphpOutStream = new AaPhpOutputStream();
        aaphpOutStream.write((int) ';');
        aaphpOutStream.write(this.getUnitNumberAddress());
        // Command 0B has no payload.
        aaphpOutStream.writeCmdCode("0B");
        aaphpOutStream.writeCrc();
        aaphpOutStream.write(13);      //carriage return

        try {
            out.write(aaphpOutStream.toByteArray());
        } catch (IOException ioe) {
            throw new BajaRuntimeException(ioe);
        }
    }

    public Message toResponse(ReceivedMessage resp) {
        return new AaPhpReadMessageTextResponse(unitNumberAddress, new AaPhpInputStream(
                ((AaPhpReceivedMessage) resp).getBytes()));
    }
} // class AaPhpReadMessageTextRequest

/*
 * Asks for the attribute after the one named by an ord. It reuses the parent's frame, with code
 * "06" for channel attributes and "07" for point attributes or objects.
 */
package com.tridium.aaphp.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.sys.BajaRuntimeException;

public class AaPhpReadNextAttributeRequest extends AaPhpReadAttributeRequest {
    public AaPhpReadNextAttributeRequest(int unitNumberAddress, String aaphpOrd) {
        super(unitNumberAddress, aaphpOrd);
    }

    protected String getCommandCode() {
        if (aaphpOrdParser.isChannelAttr()) {
            return "06";
        }

        if (aaphpOrdParser.isPointAttr()) {
            return "07";
        }

        if (aaphpOrdParser.isPointObject()) {
            return "07";
        }

        throw new BajaRuntimeException("Unrecognized aaphp ord:" + aaphpOrd);
    }

    public Message toResponse(ReceivedMessage resp) {
        // Passes the request's parsed ord, so the response can build the next ord from the
        // attribute name in the reply.
        return new AaPhpReadNextAttributeResponse(aaphpOrdParser,
                new AaPhpInputStream(((AaPhpReceivedMessage) resp).getBytes()));
    }
} // class AaPhpReadNextAttributeRequest

/*
 * Reads a next-attribute reply like an ordinary attribute reply. When the reply is not an error,
 * it asks the seed parser for the ord of the returned attribute name.
 */
package com.tridium.aaphp.messages;

import com.tridium.aaphp.util.AaPhpOrdParser;

public class AaPhpReadNextAttributeResponse extends AaPhpReadAttributeResponse {

    String nextAaPhpOrd;

    public AaPhpReadNextAttributeResponse(AaPhpOrdParser seedParser, AaPhpInputStream inStream) {
        super(inStream);
        if (!isError()) {
            nextAaPhpOrd = seedParser.getNextAaPhpOrd(super.getAttributeName());
        }
    }

    public String getNextAaPhpOrd() {
        // An error reply leaves the field null, and null or blank ords both come back as null, so
        // callers need only one check.
        if (nextAaPhpOrd != null && nextAaPhpOrd.trim().length() > 0) {
            return nextAaPhpOrd;
        }

        return null;
    }
} // class AaPhpReadNextAttributeResponse

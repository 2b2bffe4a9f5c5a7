package com.tridium.platIEEE8021X.daemon.message;

import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * Daemon request whose XML response is handled by the base class.
 */
public class GetIEEE8021XMessage extends XmlResponseMessage
{

    /**
     * Returns the string identifying the request message.
     */
    public String getMessageString()
    {
        // Identifier the daemon uses to route this request.
        return "ieee8021x";
    }

}

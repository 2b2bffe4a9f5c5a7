/*
 * Runs the Fox-side login exchange for the gauth scheme. The login module calls handle with a
 * SCRAM callback and a text callback. The SCRAM handshake runs over the Fox session first. Only if
 * it authenticates is the one-time token received as a tuning message and placed in the text
 * callback. The handshake's username is kept in a field that getUsername returns later.
 */
package com.tridium.gauth;

import com.tridium.authn.ScramServerCallback;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.util.FoxScramShaUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.authn.AuthenticationUtil;
import javax.baja.fox.authn.BFoxCallbackHandler;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * BFoxCallbackHandler for the GoogleAuthenticationScheme.
 */
@NiagaraType (
   agent = @AgentOn(types = "gauth:GoogleAuthenticationScheme")
)
public class BFoxGoogleAuthCallbackHandler
   extends BFoxCallbackHandler
{

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BFoxGoogleAuthCallbackHandler.class);


    /**
     * Callbacks to perform associated SCRAM handshake, then get the authentication token from the user.
     */
    public void handle(Callback[] callbacks)
                throws IOException, UnsupportedCallbackException
    {
        ScramServerCallback scramCallback = null;
        TextInputCallback tokenCallback = null;

        // The first loop only sorts the callbacks, so any type other than these two aborts the
        // call before any handshake traffic is sent.
        for (Callback callback : callbacks)
        {
            if (callback instanceof ScramServerCallback)
            {
                scramCallback = (ScramServerCallback)callback;
            }
            else if (callback instanceof TextInputCallback)
            {
                tokenCallback = (TextInputCallback)callback;
            }
            else
            {
                throw new UnsupportedCallbackException(callback, "Callback " + callback.getClass().getName() + " is not supported.");
            }
        }

        // With no SCRAM callback nothing is exchanged and the text callback is left unset.
        if (scramCallback != null)
        {
            this.username = FoxScramShaUtil.handleScramServerCallback(this.session, scramCallback, BGoogleAuthenticationScheme.TYPE);
            // The token is read only after a successful handshake; otherwise the text callback
            // keeps its null text, which the login module treats as a failed attempt.
            if(tokenCallback != null && scramCallback.getServer().isAuthenticated())
            {
                try
                {
                    // The session state label is set before the blocking receive of the tuning
                    // message named authToken.
                    this.session.setState("server.tune receive authToken");
                    FoxMessage in;
                    in = this.session.receiveTuning("authToken");
                    this.token = in.getString("authToken");
                    tokenCallback.setText(token);
                }
                catch (Exception exc)
                {
                    // Errors while receiving the token are logged and not rethrown, so handle
                    // returns normally with the text callback unset.
                    Logger.getLogger("authentication").warning("Could not authenticate: " + exc.getLocalizedMessage());
                    AuthenticationUtil.debug(Level.WARNING, "Callback error with " + tokenCallback.getClass().getName(), exc);
                }
            }
        }
    }


    /**
     * Gets the username that was returned in the client first message.
     */
    public String getUsername()
    {
        return this.username;
    }


    // Set by handle from the handshake result; null until a SCRAM callback has been processed.
    String username = null;

    private String token = null;

}

/*
 * Authenticates a gauth login by combining a SCRAM password check with a one-time code. The
 * handler fills a SCRAM callback and a text callback. The user is looked up by the SCRAM username
 * and must carry a BGoogleAuthAuthenticator with a configured secret key. The token is parsed as a
 * long and checked by GoogleAuthenticator using that key. Success requires both an authenticated
 * SCRAM server and a valid token. A null from the handler returns false, and other failures throw.
 * On failure the user field is cleared.
 */
package com.tridium.gauth;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.authn.NiagaraLoginModule;
import com.tridium.authn.ScramServerCallback;
import com.tridium.nre.auth.ScramServer;

import java.security.AccessController;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.authn.AuthenticationUtil;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

/**
 * Custom NiagaraLoginModule.
 */
public class GoogleAuthLoginModule
  extends NiagaraLoginModule
{
  
  public boolean login()
    throws LoginException
  {
    if (this.callbackHandler == null)
    {
      throw new LoginException("CallbackHandler cannot be null for username and password login");
    }

    // The casts below depend on this order: index 0 is the SCRAM callback and index 1 is the token
    // callback.
    Callback[] callbacks = new Callback[2];
    callbacks[0] = new ScramServerCallback();
    callbacks[1] = new TextInputCallback("token");

    ScramServer scramServer;
    String username;
    String token;
    try
    {
      this.callbackHandler.handle(callbacks);

      scramServer = ((ScramServerCallback)callbacks[0]).getServer();
      username = ((ScramServerCallback)callbacks[0]).getUsername();
      token = ((TextInputCallback)callbacks[1]).getText();

      // Any missing piece, such as a handshake or token that never arrived, returns false instead
      // of throwing.
      if ((scramServer == null) || (username == null) || (token == null))
      {
        return false;
      }
    }
    catch (UnsupportedCallbackException uce)
    {
      String msg = "Provided callback handler could not handle: " + uce.getCallback().toString();
      AuthenticationUtil.debug(Level.SEVERE, msg, uce);
      throw new LoginException(msg);
    }
    catch (Exception ex)
    {
      String msg = "Error handling callbacks:" + ex.toString();
      AuthenticationUtil.debug(Level.SEVERE, msg, ex);
      throw new LoginException(msg);
    }

    // An unknown username fails with a generic message that carries no username.
    this.user = getUserService().getUser(username);
    if (this.user == null)
    {
      throw new FailedLoginException("Login failed: Invalid credentials.");
    }
    boolean validToken;
    try
    {
      // A user whose authenticator is of another type throws ClassCastException here, which is
      // caught below.
      BGoogleAuthAuthenticator authenticator = ((BGoogleAuthAuthenticator)this.user.getAuthenticator());
      if (authenticator.getSecretKey().isDefault())
      {
        throw new NiagaraFailedLoginException(username, "Login failed: no google secret key has been registered");
      }

      // The secret value is read inside doPrivileged and passed straight to the checker.
      GoogleAuthenticator gauth = new GoogleAuthenticator(AccessController.doPrivileged((PrivilegedAction<String>)authenticator.getSecretKey()::getValue));
      // For example, the token 012345 parses to 12345; a token such as 12a throws
      // NumberFormatException and becomes a generic failure.
      validToken = gauth.checkToken(Long.parseLong(token));
    }
    catch(ClassCastException cce)
    {
      this.user = null;
      throw new NiagaraFailedLoginException(username, "Login failed: mismatched authenticator assigned to user");
    }
    catch (InvalidKeyException | NumberFormatException oe)
    {
      this.user = null;
      throw new FailedLoginException("Login failed: Invalid credentials." );
    }
    catch (NoSuchAlgorithmException nsae)
    {
      this.user = null;
      throw new FailedLoginException("Login failed: Invalid credentials." );
    }
    // Both checks must pass: a correct password with a wrong code fails, and so does a correct
    // code after a failed handshake.
    if ((this.user != null) && (scramServer.isAuthenticated()) && validToken)
    {
      this.succeeded = true;
      return true;
    }

    FailedLoginException e;
    // When the user is known, the exception carries the user's name, and the user field is cleared
    // before throwing.
    if (this.user != null)
    {
      e = new NiagaraFailedLoginException(this.user.getName(), "Login failed: Invalid credentials.");
      this.user = null;
    }
    else {
      e = new FailedLoginException("Login failed: Invalid credentials.");
    }
    throw e;

  }
}

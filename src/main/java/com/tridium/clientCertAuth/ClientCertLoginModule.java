/*
 * Authenticates a user from a username and X.509 client certificate that the callback handler
 * supplies through a single ClientCertCallback. It looks the user up in the user service, checks
 * that the user may log in, and has that user's client-cert authenticator validate the
 * certificate. On success it sets the inherited succeeded flag and keeps the user; on failure it
 * clears the user and throws a failed-login exception.
 */
package com.tridium.clientCertAuth;

import com.tridium.authn.NiagaraFailedLoginException;
import com.tridium.authn.NiagaraLoginModule;

import java.security.cert.X509Certificate;
import java.util.logging.Level;

import javax.baja.authn.AuthenticationUtil;
import javax.baja.user.BUserService;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;

public class ClientCertLoginModule extends NiagaraLoginModule
{

  @Override
  public boolean login() throws LoginException
  {
    if(callbackHandler == null)
    {
      throw new LoginException("CallbackHandler cannot be null for client cert login");
    }

    Callback[] callbacks = new Callback[1];
    callbacks[0] = new ClientCertCallback();

    // Callback to obtain the username and client certificate
    String username; 
    X509Certificate cert;

    try 
    {
      // Any handler error other than UnsupportedCallbackException, including a null authentication
      // info, becomes a plain LoginException here.
      callbackHandler.handle(callbacks);
      username = ((ClientCertCallback)callbacks[0]).getAuthenticationInfo().getUsername();
      cert = ((ClientCertCallback)callbacks[0]).getAuthenticationInfo().getClientCertificate();
    }
    catch (UnsupportedCallbackException e)
    {
      String errorMsg = "Provided callback handler could not handle: " + e.getCallback().toString();
      AuthenticationUtil.debug(Level.SEVERE, errorMsg, e);
      throw new LoginException(errorMsg);
    }
    catch(Exception e)
    {
      String errorMsg = "Error handling callbacks:" + e.toString();
      AuthenticationUtil.debug(Level.SEVERE, errorMsg, e);
      throw new LoginException(errorMsg);
    }

    // A missing certificate or username skips the lookup and ends in the generic failure below.
    if((cert != null) && (username != null))
    {
      try
      {
        BUserService userService = getUserService();

        // make sure the user exists first, then make sure it is enabled
        user = userService.getUser(username);
        // A user who exists but cannot log in falls through with user still set, so the named
        // exception is thrown.
        if(user != null && userService.canLogin(user))
        {
          // A failed cast or a throwing validate lands in the empty catch and fails the login like
          // a wrong password.
          BClientCertAuthenticator authenticator = (BClientCertAuthenticator) user.getAuthenticator();

          authenticator.validate(cert);

          succeeded = true;
          return true;
        }
      }
      catch (Exception e)
      {
        // If this fails, we still need to throw FailedLoginException
      }
    }

    // Fail despite what was thrown
    if(user != null)
    {
      // Know which user didn't auth
      NiagaraFailedLoginException error = new NiagaraFailedLoginException(user.getName(),
        "Login failed: Invalid username or password.");
      // The user is cleared before throwing so that a failed login leaves no user set, while the
      // exception still carries the name.
      user = null;
      throw error;
    }
    // Can't be sure which user failed to authenticate
    throw new FailedLoginException("Login failed: Invalid username or password.");
  }
}

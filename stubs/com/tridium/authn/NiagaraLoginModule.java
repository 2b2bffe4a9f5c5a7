// Stand-in for the framework's base JAAS login module: keeps the callback handler, the user found
// by login, and on commit adds that user's name to the subject (com.tridium.authn).
package com.tridium.authn;

import java.security.Principal;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public abstract class NiagaraLoginModule implements LoginModule
{
  public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options)
  {
    this.subject = subject;
    this.callbackHandler = callbackHandler;
  }

  protected BUserService getUserService() { return (BUserService)Sys.getService(BUserService.TYPE); }

  public boolean commit() throws LoginException
  {
    if (!succeeded) return false;
    String name = user.getUsername();
    subject.getPrincipals().add((Principal)() -> name);
    return true;
  }

  public boolean abort() { succeeded = false; user = null; return true; }
  public boolean logout() { subject.getPrincipals().clear(); return true; }

  protected Subject subject;
  protected CallbackHandler callbackHandler;
  protected BUser user;
  protected boolean succeeded;
}

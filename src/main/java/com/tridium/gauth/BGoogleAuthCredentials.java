package com.tridium.gauth;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Credentials of the workbench login for the GoogleAuthenticationScheme: username and password,
 * the token of the authenticator app, and whether they were entered for a new user.
 */
@NiagaraType
public class BGoogleAuthCredentials
  extends BUsernameAndPassword
{
  public BGoogleAuthCredentials()
  {
  }

  public BGoogleAuthCredentials(String username, BPassword password)
  {
    super(username, password);
  }

  public boolean isNewUser() { return newUser; }
  public void setNewUser(boolean newUser) { this.newUser = newUser; }

  public String getToken() { return token; }
  public void setToken(String token) { this.token = token; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthCredentials.class);

  /**
   * False until set.
   */
  private boolean newUser;
  /**
   * Null until set. It is kept as the entered text, while checkToken takes a number.
   */
  private String token;
}

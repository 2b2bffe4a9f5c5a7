/*
 * Registers the gauth authentication scheme with the name gauth. Logins run through a JAAS
 * configuration holding one required GoogleAuthLoginModule. Users created under the scheme get a
 * fresh BGoogleAuthAuthenticator.
 */
package com.tridium.gauth;

import com.tridium.authn.NiagaraLoginConfiguration;

import java.util.HashMap;

import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * The implementation of an AuthenticationScheme using Google Authenticator.
 */
@NiagaraType(
   agent = @AgentOn(types = "baja:AuthenticationScheme")
)
public class BGoogleAuthenticationScheme
   extends BPasswordAuthenticationScheme

{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.gauth.BGoogleAuthenticationScheme(2674988965)1.0$ @*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthenticationScheme.class);


  public static final int GET_CREDENTIALS_STEP = 0;
  
  public static final String SCHEME_NAME = "gauth";

  public String getSchemeName()
  {
    return SCHEME_NAME;
  }
  
  public Configuration getLoginConfiguration()
  {
    // Built lazily on the first call and then reused for every later call on this instance.
    if (this.configuration == null)
    {
      // REQUIRED means a failure in this single module fails the login; the empty map passes no
      // options to the module.
      this.configuration = new NiagaraLoginConfiguration(GoogleAuthLoginModule.class.getName(), AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, new HashMap<String, String>());
    }

    return this.configuration;
  }
  
  
  /**
   * The new authenticator carries the default secret key, which GoogleAuthLoginModule rejects
   * until a real key is set.
   */
  public BAbstractAuthenticator getDefaultAuthenticator()
  {
    return new BGoogleAuthAuthenticator();
  }

  //endregion Type


  private Configuration configuration = null;

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}

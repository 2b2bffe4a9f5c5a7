/*
 * Supplies the Workbench login pane for the Google Authenticator scheme. For step 0 it decides
 * which credentials to prefill from the credentials saved for the realm and the seed passed in,
 * then builds a BWbLoginGoogleAuthCredentialsPane from them; any other step gets null.
 */
package com.tridium.gauth.ui;

import com.tridium.gauth.BGoogleAuthCredentials;
import com.tridium.workbench.auth.AuthUtil;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BIObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.authn.BCredInputPane;
import javax.baja.workbench.authn.BWbDialogHandler;

@NiagaraType(agent = @AgentOn(types = "gauth:GoogleAuthenticationScheme"))
public class BGoogleAuthWbDialogHandler
        extends BWbDialogHandler
{

  @Override
  public BCredInputPane getPaneForStep(AuthenticationRealm realm, String realmPrefix, int step, BIObject seedInfo)
  {
    if (step == 0)
    {
      BGoogleAuthCredentials effectiveCreds = new BGoogleAuthCredentials();

      BICredentials realmCreds = AuthUtil.getCredentials(realmPrefix + realm.getAuthenticationRealmName());

      // seedInfo must be BGoogleAuthCredentials or null; any other type fails this cast.
      BGoogleAuthCredentials seedCreds = (BGoogleAuthCredentials) seedInfo;

      if (seedCreds != null)
      {
        // A non-null seed is flagged as a new user, and the pane copies that flag in its
        // constructor.
        seedCreds.setNewUser(true);
      }

      // Saved Google Auth credentials win only when their username equals the seed's. Otherwise
      // the seed is used if present, else a new empty BGoogleAuthCredentials. Example: saved
      // "alice" with seed "bob" prefills bob, and saved "alice" with no seed prefills nothing.
      if (realmCreds instanceof BGoogleAuthCredentials)
      {
        BUsernameAndPassword realmUserCreds = (BUsernameAndPassword) realmCreds;

        if (seedCreds != null && realmUserCreds.getUsername().equals(seedCreds.getUsername()))
        {
          effectiveCreds = (BGoogleAuthCredentials) realmUserCreds;
        }
        else if (seedCreds != null)
        {
          effectiveCreds = seedCreds;
        }
      }
      else if (seedCreds != null)
      {
        effectiveCreds = seedCreds;
      }

      // The pane concatenates the prefix with the realm name when looking up saved credentials, so
      // a null prefix becomes empty here.
      if (realmPrefix == null)
      {
        realmPrefix = "";
      }
      return new BWbLoginGoogleAuthCredentialsPane(effectiveCreds, realm, realmPrefix);

    }
    else
      return null;
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BGoogleAuthWbDialogHandler.class);
}

/*
 * Edits a Google Authenticator authenticator as one field editor: a user password prompt, a
 * force-reset check box, an expiration editor and a secret-key editor, stacked in a single-column
 * grid. The modified and action events of the child editors are relayed to this editor, so the
 * host sees each child edit as a change to this one field. doLoadValue fills the children from the
 * authenticator and hides the reset and expiration parts when the context lacks admin read.
 * doSaveValue then writes back only the parts still visible, so hidden parts leave the stored
 * password configuration untouched.
 */
package com.tridium.gauth.ui;

import com.tridium.gauth.BGoogleAuthAuthenticator;
import com.tridium.user.BUserPasswordConfiguration;
import com.tridium.workbench.fieldeditors.BBooleanFE;
import com.tridium.workbench.fieldeditors.BPasswordFE;
import com.tridium.workbench.user.BExpirationFE;
import com.tridium.workbench.user.BUserPasswordFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BPermissions;
import javax.baja.security.MissingEncodingKeyException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Overrides the user password field editor to allow entry
 * of authentication token.
 */
@NiagaraType(agent = @AgentOn(types = "gauth:GoogleAuthAuthenticator"))
public class BGoogleAuthAuthenticatorFE
  extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BGoogleAuthAuthenticatorFE()
  {
    // The outer grid has one column, so the password prompt, reset row, expiration editor and
    // secret-key row stack vertically; each label and editor pair gets its own two-column grid.
    BGridPane cgp = new BGridPane(1);
    cgp.add(null, prompt1);

    BGridPane qgp = new BGridPane(2);
    qgp.add(null, resetLabel);
    qgp.add(null, resetFE);
    cgp.add(null, qgp);

    // prompt3 is created here instead of at its declaration, and it must exist before the add and
    // linkTo calls below use it.
    prompt3 = new BExpirationFE();
    cgp.add(null, prompt3);

    BGridPane hgp = new BGridPane(2);
    hgp.add(null, secretKeyLabel);
    hgp.add(null, secretKeyFE);
    cgp.add(null, hgp);

    setContent(cgp);

    // Link child prompt's message
    linkTo(null, prompt1, BPasswordFE.pluginModified, setModified);
    linkTo(null, prompt1, BPasswordFE.actionPerformed, actionPerformed);

    // resetFE and prompt3 relay both setModified and pluginModified, while prompt1 and secretKeyFE
    // relay only pluginModified.
    linkTo(null, resetFE, BBooleanFE.setModified, setModified);
    linkTo(null, resetFE, BBooleanFE.pluginModified, setModified);
    linkTo(null, resetFE, BBooleanFE.actionPerformed, actionPerformed);

    linkTo(null, prompt3, BExpirationFE.setModified, setModified);
    linkTo(null, prompt3, BExpirationFE.pluginModified, setModified);
    linkTo(null, prompt3, BExpirationFE.actionPerformed, actionPerformed);

    linkTo(null, secretKeyFE, BGoogleSecretKeyFE.pluginModified, setModified);
    linkTo(null, secretKeyFE, BGoogleSecretKeyFE.actionPerformed, actionPerformed);
  }

  ////////////////////////////////////////////////////////////////
  // Data Model
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleAuthAuthenticatorFE.class);

  ////////////////////////////////////////////////////////////////
  // BFieldEditor Overrides
  ////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    // Readonly is pushed to all four children; doLoadValue can afterwards force the reset and
    // expiration editors back to readonly when admin read is missing.
    prompt1.setReadonly(readonly);
    resetFE.setReadonly(readonly);
    prompt3.setReadonly(readonly);
    secretKeyFE.setReadonly(readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // The cast expects only this authenticator type, matching the agent registration; the
    // authenticator is leased one level deep before its properties are read below.
    BGoogleAuthAuthenticator auth = (BGoogleAuthAuthenticator)value;
    auth.lease(1);

    // The editor follows the readonly flag of the slot that holds the authenticator; an
    // authenticator without a parent keeps the current readonly state.
    if (auth.getParent() != null)
      setReadonly(Flags.isReadonly(auth.getParent(), auth.getPropertyInParent()));

    // An unmounted authenticator whose password validates against the empty string is shown with
    // BPassword.DEFAULT instead of its own value.
    if (!auth.isMounted() && auth.getPassword().validate(""))
      prompt1.loadValue(BPassword.DEFAULT, cx);
    else
      prompt1.loadValue(auth.getPassword(), cx);

    secretKeyFE.loadValue(auth.getSecretKey());

    // get permissions
    BPermissions perm = auth.getPermissions(cx);

    // check for admin read access
    if (perm.hasAdminRead())
    {
      // The reset flag and expiration are read from the password configuration only with admin
      // read. Otherwise those widgets and the reset label are hidden, and doSaveValue uses
      // isVisible to skip them.
      resetFE.loadValue(BBoolean.make(auth.getPasswordConfig().getForceResetAtNextLogin()), cx);
      prompt3.loadValue(auth.getPasswordConfig().getExpiration(), cx);
    }
    else
    {
      resetLabel.setVisible(false);
      resetFE.setReadonly(true);
      resetFE.setVisible(false);
      prompt3.setReadonly(true);
      prompt3.setVisible(false);
    }

    //set the default password to empty string on load
    if (!auth.isMounted() && auth.getPassword() == BPassword.DEFAULT)
      ((BPasswordAuthenticator)value).setPassword(BPassword.make("", cx));
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    BGoogleAuthAuthenticator auth = (BGoogleAuthAuthenticator)value;
    auth.lease(1);
    BPassword p1 = (BPassword)prompt1.saveValue(cx);
    BPassword secretKey = (BPassword)secretKeyFE.saveValue(cx);

    // An empty secret key is stored as BPassword.DEFAULT, which is the state BGoogleSecretKeyFE
    // treats as having no key and marks with its add icon.
    if (secretKey.validate(""))
      secretKey = BPassword.DEFAULT;

    // Visibility stands for admin read here: for a hidden field the DEFAULT placeholder is
    // computed but never written, because the setters below are guarded by the same flags.
    boolean setExpr = prompt3.isVisible();
    BAbsTime expr = (setExpr)? (BAbsTime)prompt3.saveValue(cx) : BAbsTime.DEFAULT;

    boolean setReset = resetFE.isVisible();
    BBoolean isReset = (setReset)? (BBoolean)resetFE.saveValue(cx) : BBoolean.DEFAULT;

    try
    {
      // set sub-component values all at once
      auth.setPassword(p1);
      auth.setSecretKey(secretKey);

      // if we have access to expiration or forceReset, lease
      // the password configuration
      if (setExpr || setReset)
      {
        auth.getPasswordConfig().lease();
      }

      if (setExpr)
        auth.getPasswordConfig().setExpiration(expr);

      if (setReset)
        auth.getPasswordConfig().setForceResetAtNextLogin(isReset.getBoolean());

      return auth;
    }
    catch (BajaRuntimeException bre)
    {
      // Walks the whole cause chain, and the first MissingEncodingKeyException found becomes a
      // CannotSaveException carrying its localized message; any other failure is rethrown
      // unchanged.
      for (Throwable rootCause = bre.getCause(); rootCause != null; rootCause = rootCause.getCause())
      {
        if (rootCause instanceof MissingEncodingKeyException)
        {
          throw new CannotSaveException(rootCause.getLocalizedMessage(), rootCause);
        }
      }
      throw bre;
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  static final Lexicon lex = UiLexicon.bajaui();

  BUserPasswordFE prompt1 = new BUserPasswordFE();
  BExpirationFE prompt3;
  /**
   * The labels use the default display names of the underlying slots, read without a context.
   */
  BLabel resetLabel = new BLabel(BUserPasswordConfiguration.forceResetAtNextLogin.getDefaultDisplayName(null));
  BLabel secretKeyLabel = new BLabel(BGoogleAuthAuthenticator.secretKey.getDefaultDisplayName(null));
  BBooleanFE resetFE = new BBooleanFE();
  BGoogleSecretKeyFE secretKeyFE = new BGoogleSecretKeyFE();
}

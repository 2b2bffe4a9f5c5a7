/*
 * Collects a user name, password and one-time token for Google Authenticator sign-in. The
 * constructor fills the fixed user name and the password from the given credentials and adds an
 * empty token field. It also adds a save-credentials check box whose state depends on the
 * Workbench caching option and on what is saved for the realm. doGetCredentials packs the fields
 * into new BGoogleAuthCredentials, and doCleanCredentials blanks and drops them. A change-user
 * hyperlink feeds the changeUser action, which leaves the pane by closing its dialog or stepping
 * its wizard back.
 */
package com.tridium.gauth.ui;

import com.tridium.gauth.BGoogleAuthCredentials;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.auth.AuthUtil;
import com.tridium.workbench.fieldeditors.BPasswordFE;
import com.tridium.workbench.shell.BGeneralOptions;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BHyperlinkLabel;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.util.Lexicon;
import javax.baja.workbench.authn.BCredInputPane;

@NiagaraType
@NiagaraAction(name="changeUser",
  parameterType="BMouseEvent",
  defaultValue="new BMouseEvent()"
)
public class BWbLoginGoogleAuthCredentialsPane
  extends BCredInputPane
{
  ////////////////////////////////////////////////////////////////
  // Panel
  ////////////////////////////////////////////////////////////////

  public BWbLoginGoogleAuthCredentialsPane(BGoogleAuthCredentials creds,
                                          AuthenticationRealm realm,
                                          String realmPrefix)
  {
    newUser = creds.isNewUser();
    UiLexicon uiLex = UiLexicon.bajaui();

    BGridPane gridPane = new BGridPane(2);
    gridPane.setHalign(BHalign.left);
    gridPane.setColumnGap(20);

    gridPane.add(null, new BLabel(uiLex.getText("auth.username")));
    gridPane.add(null, usernameFE);
    // The user name cannot be edited here; choosing another user goes through the hyperlink.
    usernameFE.setText(creds.getUsername());
    usernameFE.setEnabled(false);

    // The empty label fills the first column so the hyperlink lines up under the user name field
    // in the two-column grid.
    gridPane.add(null, new BLabel());
    gridPane.add(null, changeUserHyperlink);
    
    initChangeUserHyperlink();

    gridPane.add(null, new BLabel(uiLex.getText("auth.password")));
    gridPane.add(null, passwordFE);
    passwordFE.loadValue(creds.getPassword());
    gridPane.add(null, new BLabel(lex.getText("auth.token")));
    gridPane.add(null, tokenFE);

    add(null, gridPane);

    BGeneralOptions gopt = BGeneralOptions.make();
    boolean allowCaching = gopt.getAllowUserCredentialCaching();
    // The box starts checked only when caching is allowed and credentials are already saved under
    // the prefix plus the realm name. For example, with caching allowed and nothing saved, it is
    // enabled but unchecked; with caching disallowed it is disabled.
    saveCredBox = new BCheckBox(uiLex.getText("auth.saveCredentials"),
        allowCaching && AuthUtil.hasSavedCredentials(realmPrefix + realm.getAuthenticationRealmName()));
    saveCredBox.setEnabled(allowCaching);
    add(null, saveCredBox);
  }

  private void initChangeUserHyperlink()
  {
    // style the hyperlink and route its mouse events to the changeUser action
    BFont font = changeUserHyperlink.getFont();
    // Without a font of its own, the hyperlink starts from the theme's label text font; either way
    // the font is then rebuilt with the same extra argument.
    if (font.isNull())
    {
      font = BFont.make(Theme.label().getTextFont(changeUserHyperlink), 4);
    }
    else
    {
      font = BFont.make(font, 4);
    }
    
    changeUserHyperlink.setForeground(BBrush.makeSolid(BColor.blue));
    changeUserHyperlink.setFont(font);
    changeUserHyperlink.setText(lex.getText("auth.changeUser"));
    changeUserHyperlink.setPadding(BInsets.make(0, 0, 0, 3));
    // Every mouse event on the link invokes changeUser; doChangeUser keeps only the release.
    linkTo(changeUserHyperlink, BWidget.mouseEvent, changeUser);
  }

  ////////////////////////////////////////////////////////////////
  // Actions
  ////////////////////////////////////////////////////////////////

  public void changeUser(BMouseEvent parameter) { invoke(changeUser, parameter, null); }

  /**
   * Flags 0 and a default BMouseEvent parameter, as declared in the NiagaraAction annotation.
   */
  public static final Action changeUser = newAction(0,new BMouseEvent(),null);

  public void doChangeUser(BMouseEvent ev)
  {
    // 502 is a mouse release
    if (ev.getId() == 502)
    {
      // Climbs the parent widgets to the first BOptionDialog or BWizard. A dialog is closed with
      // its result code, a wizard's model steps back, and with neither found nothing happens.
      BWidget w = this;
      do
      {
        w = w.getParentWidget();
      }
      while (!(w instanceof BOptionDialog) && !(w instanceof BWizard) && w != null);

      if (w instanceof BOptionDialog)
      {
        ((BOptionDialog)w).close(1000);
      }
      else if (w instanceof BWizard)
      {
        BWizard wizard = (BWizard)w;
        wizard.getModel().back();
      }
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Data Model
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbLoginGoogleAuthCredentialsPane.class);

  ////////////////////////////////////////////////////////////////
  // BCredInputPane Overrides
  ////////////////////////////////////////////////////////////////

  protected BICredentials doGetCredentials()
    throws Exception
  {
    String username = usernameFE.getText();
    BPassword password = (BPassword)passwordFE.saveValue();
    // The token is passed on as raw text without any check here.
    String token = tokenFE.getText();

    BGoogleAuthCredentials creds = new BGoogleAuthCredentials(username, password);
    creds.setToken(token);

    return creds;
  }

  /**
   * After clearing, all three fields are null, so this must be the last use of the pane's inputs.
   */
  protected void doCleanCredentials()
  {
    usernameFE.setText("");
    passwordFE.loadValue(BPassword.make(""));

    tokenFE.setText("");

    usernameFE    = null;
    passwordFE    = null;

    tokenFE = null;

  }

  ////////////////////////////////////////////////////////////////
  // BCredInputPane Interface
  ////////////////////////////////////////////////////////////////

  public boolean shouldSaveCredentials()
  {
    return (saveCredBox.isSelected());
  }

  /**
   * Always the opposite of shouldSaveCredentials, so the check box alone decides between saving
   * and deleting.
   */
  public boolean shouldDeleteCredentials()
  {
    return (!saveCredBox.isSelected());
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("gauth");

  private BTextField usernameFE = new BTextField();
  private BHyperlinkLabel changeUserHyperlink = new BHyperlinkLabel();
  private BPasswordFE passwordFE = new BPasswordFE();
  BTextField tokenFE = new BTextField();
  private BCheckBox saveCredBox;

  boolean newUser;
}

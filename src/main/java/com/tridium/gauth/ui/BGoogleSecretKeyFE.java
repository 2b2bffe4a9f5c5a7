/*
 * Edits the secret key of a Google Authenticator authenticator through a single button. Loading
 * stores the key, and it also finds the user name and station name by walking up the widget tree;
 * these label the QR code. Pressing the button runs GenerateCmd, which confirms before replacing
 * an existing key and creates a new secret. It then shows the secret as a QR code and prompts for
 * tokens until one checks against the new secret or the user cancels. Only a confirmed secret
 * replaces the held value, which doSaveValue returns unchanged.
 */
package com.tridium.gauth.ui;

import com.tridium.gauth.GoogleAuthenticator;
import com.tridium.gx.GxEnv;
import com.tridium.gx.awt.AwtEnv;
import com.tridium.svg.batik.BSvgDecoder;
import com.tridium.ui.BOptionDialog;
import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.workbench.propsheet.BPropertyEntry;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Displays a button that generates a new secret key, shows its
 * QR code and prompts for a token to confirm the new key.
 */
@NiagaraType
public class BGoogleSecretKeyFE
  extends BWbFieldEditor
{
  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BGoogleSecretKeyFE()
  {
    generateButton.setButtonStyle(BButtonStyle.toolBar);
    setContent(generateButton);
  }

  ////////////////////////////////////////////////////////////////
  // Data Model
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGoogleSecretKeyFE.class);

  ////////////////////////////////////////////////////////////////
  // BFieldEditor Overrides
  ////////////////////////////////////////////////////////////////

  protected void doSetReadonly(boolean readonly)
  {
    // Readonly only disables the button; the held value is still returned on save.
    generateButton.setEnabled(!readonly);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    this.value = (BPassword)value;
    // A default password means no key exists yet and gets the add icon; any other key gets the
    // refresh icon.
    generateButton.setImage(this.value.isDefault() ? newIcon : resetIcon);

    // Both names are looked up again on every load, because they depend on where this editor
    // currently sits in the widget tree.
    userName = getUserName();
    station = getStationName();
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return this.value;
  }

  /**
   * Get the username associated to the authenticator.
   */
  private String getUserName()
  {
    try
    {
      // Each ancestor widget may supply an edited object, either the target of a property-sheet
      // entry or the current value of an editor. That object's parents are climbed to the first
      // BUser, and the first user found wins. If none is found or anything throws, the method
      // returns "unknown", logging the exception as a warning.
      BComponent c = (BComponent)getParent();
      while (c != null)
      {
        Object o = null;

        if (c instanceof BPropertyEntry)
        {
          o = ((BPropertyEntry)c).getTarget();
        }
        else if (c instanceof BWbEditor)
        {
          o = ((BWbEditor)c).getCurrentValue();
        }

        // Walk up the hierarchy looking for the user.
        if (o instanceof BComplex)
        {
          BComplex complex = (BComplex)o;
          while (complex != null)
          {
            if (complex instanceof BUser)
              return ((BUser)complex).getUsername();

            complex = complex.getParent();
          }
        }

        c = (BComponent)c.getParent();
      }
    }
    catch (Exception e) 
    {
      log.log(Level.WARNING, "Unable to get user name", e);
    }

    return "unknown";
  }

  /**
   * Get the name of the station holding the authenticator.
   */
  private String getStationName()
  {
    try
    {
      // Same search as getUserName but for a BStation; the climb casts each parent to BComponent,
      // and a parent of any other kind throws, which ends the lookup with the warning and
      // "unknown".
      BComponent c = (BComponent)getParent();
      while (c != null)
      {
        BObject obj = null;

        if (c instanceof BPropertyEntry)
        {
          obj = ((BPropertyEntry)c).getTarget();
        }
        else if (c instanceof BWbEditor)
        {
          obj = ((BWbEditor)c).getCurrentValue();
        }

        // Walk up the hierarchy looking for the station.
        if (obj instanceof BComponent)
        {
          BComponent comp = (BComponent)obj;
          while (comp != null)
          {
            if (comp instanceof BStation)
              return ((BStation)comp).getStationName();

            comp = (BComponent)comp.getParent();
          }
        }

        c = (BComponent)c.getParent();
      }
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Unable to get station name", e);
    }

    return "unknown";
  }


  class GenerateCmd extends Command
  {
    public GenerateCmd()
    {
      super(BGoogleSecretKeyFE.this, null, null, null, null);
    }

    public CommandArtifact doInvoke()
    {
      // A default value skips the confirmation; an existing key is replaced only after the user
      // answers yes.
      if (!value.isDefault())
      {
        int confirmed = BDialog.confirm(BGoogleSecretKeyFE.this, lex.getText("auth.confirmRegenerate.title"), lex.getText("auth.confirmRegenerate"));
        // 4 is the "yes" answer
        if (confirmed != 4)
          return null;
      }

      String secretKey = GoogleAuthenticator.createSecret();
      showQrCode(secretKey);
      // This instance checks the typed tokens; showQrCode builds its own from the same secret.
      GoogleAuthenticator gauth = new GoogleAuthenticator(secretKey);

      boolean failed = false;
      String token;

      // The first prompt shows no error. failed is set before the check runs, so every retry shows
      // the incorrect-token message. Example: typing "abc" fails parsing in checkToken, and the
      // prompt reopens in red. Cancelling returns and leaves value unchanged.
      do
      {
        token = promptToken(failed);

        failed = true;
        if (token == null)
          return null;
      }
      while (!checkToken(token, gauth));

      // The new secret is stored only after a token has matched, and the editor is then marked
      // modified.
      value = BPassword.make(secretKey);
      BGoogleSecretKeyFE.this.setModified();

      generateButton.setImage(resetIcon);

      return null;
    }
  }

  private String promptToken(boolean failed)
  {
    BGridPane pane = new BGridPane(1);

    if (failed)
    {
      BLabel error = new BLabel(lex.getText("auth.incorrectToken"));
      error.setForeground(BBrush.makeSolid(BColor.red));
      pane.add("null", error);
    }

    BLabel instructions = new BLabel(lex.getText("auth.confirmToken"));
    BTextField field = new BTextField();
    pane.add(null, instructions);
    pane.add(null, field);

    // 3 shows ok and cancel buttons, 2 is the cancel answer
    int result = BDialog.open(this, lex.getText("auth.confirmToken.title"), pane, 3);
    // Any answer other than cancel returns the field text, possibly empty; an empty token later
    // fails parsing and counts as incorrect.
    if (result == 2)
    {
      // The user has cancelled.
      return null;
    }
    else
    {
      return field.getText();
    }
  }

  private static boolean checkToken(String token, GoogleAuthenticator gauth)
  {
    try
    {
      // A non-numeric token, or any exception from the check, counts as a mismatch and is not
      // reported as an error.
      return gauth.checkToken(Long.parseLong(token));
    }
    catch (Exception  e)
    {
      return false;
    }
  }


  private void showQrCode(String secretKey)
  {
    try
    {

      // The barcode SVG names the user and station found at load time. It is decoded at scale 1
      // and turned into a BImage through the AWT graphics environment; the cast assumes GxEnv is
      // an AwtEnv.
      GoogleAuthenticator gauth = new GoogleAuthenticator(secretKey);
      String svg = gauth.getQRBarcodeSVG(userName, station);

      BSvgDecoder svgDecoder = new BSvgDecoder();
      BOrd ord = BOrd.make("");
      svgDecoder.decode(ord, svg.getBytes(), new BTransform.Scale(1.0, 1.0));

      BImage barcodeImage = ((AwtEnv)GxEnv.get()).makeImage(svgDecoder.getImage(), true);
      BLabel barcodeLabel = new BLabel(barcodeImage);
      barcodeLabel.setBackground(BBrush.make("white"));

      BLabel instructionsLabel = new BLabel(lex.getText("auth.qrInstructions"));
      // The identifier line shows the secret in plain text next to the user and station names.
      BLabel idLabel = new BLabel(secretKey + " - " + userName + " @ " + station);
      StyleUtils.addStyleClass(idLabel, "strong");

      BGridPane pane = new BGridPane(1);
      pane.setRowGap(4);
      pane.setHalign(BHalign.center);
      pane.setColumnAlign(BHalign.center);
      pane.add(null, instructionsLabel);
      pane.add(null, barcodeLabel);
      pane.add(null, idLabel);
      BDialog dialog = new BOptionDialog(this, lex.getText("auth.qrInstructions.title"), pane, 1, null, null);
      dialog.setBoundsCenteredOnOwner();
      dialog.setModal(true);
      dialog.setResizable(false);
      // The dialog is modal, so doInvoke reaches the token prompt only after it closes; a
      // rendering failure is caught here, shown to the user, and doInvoke still goes on to prompt.
      dialog.open();
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Unable to render the Google Authenticator Code.", e);
      BDialog.error(this, lex.getText("auth.qrInstructions.title"), lex.getText("auth.qrInstructions.error"), e);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  static BImage newIcon = BImage.make("module://icons/x16/add.png");
  static BImage resetIcon = BImage.make("module://icons/x16/refresh.png");

  private static final Lexicon lex = Lexicon.make("gauth");
  private static final Logger log = Logger.getLogger("gauth");

  /**
   * The command is an inner instance, so it reads and replaces value and changes this button's
   * icon directly.
   */
  private final BButton generateButton = new BButton(new GenerateCmd());
  private String userName;
  private String station;

  /**
   * Set only by doLoadValue and by GenerateCmd; it is null before the first load.
   */
  BPassword value;
}

/*
 * Edits a three-bit set of OPC UA TCP security modes as checkboxes. It loads bits 1, 2 and 4 into
 * the boxes and rebuilds the value from them on save. On save with the none box checked, the user
 * must first confirm the unsecured mode. If the user refuses, bit 1 is dropped and both secured
 * bits are forced on. If no box is checked, an error is shown and the type's default bits are
 * saved instead. Box clicks are linked to setModified so that edits mark the editor as modified.
 */
package com.tridium.opcUaServer.ui;

import com.tridium.opcUaCore.BOpcTcpSecurityModes;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
  agent = @AgentOn(
    types = {"opcUaCore:OpcTcpSecurityModes"}
  )
)
public class BOpcTcpSecurityModesFE
  extends BWbFieldEditor
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcTcpSecurityModesFE.class);


  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public BOpcTcpSecurityModesFE() {
    // The boxes are built here rather than where they are declared. The static label strings are
    // already set by the time the constructor runs.
    none = new BCheckBox(noneText);
    sign = new BCheckBox(signText);
    signEncrypt = new BCheckBox(signEncryptText);

    BGridPane pane = new BGridPane(3);
    pane.add("c0", none, null);
    pane.add("c1", sign, null);
    pane.add("c2", signEncrypt, null);

    setContent(pane);

    linkTo("lk?", none,        BCheckBox.actionPerformed, setModified);
    linkTo("lk?", sign,        BCheckBox.actionPerformed, setModified);
    linkTo("lk?", signEncrypt, BCheckBox.actionPerformed, setModified);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Field Editor
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Set whether or not the field is read only.
   */
  protected void doSetReadonly(boolean readonly)
  {
    none.setEnabled(!readonly);
    sign.setEnabled(!readonly);
    signEncrypt.setEnabled(!readonly);
  }

  /**
   * Load the value to edit.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    BOpcTcpSecurityModes b = (BOpcTcpSecurityModes)value;

    // bit 1 = none, bit 2 = sign, bit 4 = sign and encrypt
    none.setSelected((b.getBits() & 1) !=0);
    sign.setSelected((b.getBits() & 2) !=0);
    signEncrypt.setSelected((b.getBits() & 4) !=0);

  }

  /**
   * Save the currently selected modes.
   */
  protected BObject doSaveValue(BObject value, Context cx)
  {
    int bits = 0;
    // The confirmation appears on every save while none is checked, not only when that box was
    // just toggled.
    if (none.isSelected())
    {
      // ask before allowing the unsecured mode; 4 is the "yes" answer
      int confirm = BDialog.confirm(this, dialog, message);
      if (confirm == 4)
        bits |= 1;
      else
      {
        // A refusal overrides the other boxes. For example, with only none checked and any answer
        // other than yes, bits becomes 2 | 4 = 6.
        bits |= 2;
        bits |= 4;
      }
    }
    if (sign.isSelected())        bits |= 2;
    if (signEncrypt.isSelected()) bits |= 4;

    // Bits can be 0 here only when no box is checked, because the none branch always sets at least
    // one bit.
    if (bits == 0)
    {
      BDialog.error(this, nonSelected);
      bits = BOpcTcpSecurityModes.DEFAULT.getBits();
    }

    return BOpcTcpSecurityModes.make(bits);
  }

  static final String noneText = BOpcTcpSecurityModes.none.getTag(1);
  static final String signText = BOpcTcpSecurityModes.sign.getTag(2);
  static final String signEncryptText = BOpcTcpSecurityModes.signEncrypt.getTag(4);

  private BCheckBox none;
  private BCheckBox sign;
  private BCheckBox signEncrypt;

  // Lexicon text for the confirmation dialog's two strings and for the no-mode error. The text is
  // read once for each editor instance.
  public static final Lexicon lex = Lexicon.make(BOpcTcpSecurityModesFE.class);
  private String dialog        = lex.getText("opcUaServer.securityDialog");
  private String message       = lex.getText("opcUaServer.securityMessage");
  private String nonSelected   = lex.getText("noSecurityMode");
}

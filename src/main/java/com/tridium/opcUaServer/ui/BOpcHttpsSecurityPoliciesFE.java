/*
 * Edits a three-bit set of HTTPS TLS versions as three checkboxes in one grid row. doLoadValue
 * copies bits 1, 2 and 4 of the stored value into the boxes. doSaveValue builds a new value from
 * whichever boxes are checked, so the boxes hold the only editing state between load and save.
 * Clicking any box fires its actionPerformed link into setModified, which marks the editor as
 * modified.
 */
package com.tridium.opcUaServer.ui;

import com.tridium.opcUaCore.BOpcHttpsSecurityPolicies;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
  agent = @AgentOn(
    types = {"opcUaCore:OpcHttpsSecurityPolicies"}
  )
)
public class BOpcHttpsSecurityPoliciesFE
  extends BWbFieldEditor
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcHttpsSecurityPoliciesFE.class);


  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public BOpcHttpsSecurityPoliciesFE() {
    // The checkbox fields are initialized before this constructor body runs, so they already exist
    // when they are added to the pane.
    BGridPane pane = new BGridPane(4);
    pane.add("c0", tls1_0, null);
    pane.add("c1", tls1_1, null);
    pane.add("c2", tls1_2, null);

    setContent(pane);

    // Without these links, toggling a box would not flag the editor as modified.
    linkTo("lk?", tls1_0, BCheckBox.actionPerformed, setModified);
    linkTo("lk?", tls1_1, BCheckBox.actionPerformed, setModified);
    linkTo("lk?", tls1_2, BCheckBox.actionPerformed, setModified);
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
  // Field Editor
  ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Set whether or not the field is read only.
   */
  protected void doSetReadonly(boolean readonly)
  {
    tls1_0.setEnabled(!readonly);
    tls1_1.setEnabled(!readonly);
    tls1_2.setEnabled(!readonly);
  }

  /**
   * Load the value to edit.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
    // The cast relies on the agent binding in the type annotation; any other value type would
    // throw ClassCastException here.
    BOpcHttpsSecurityPolicies b = (BOpcHttpsSecurityPolicies)value;

    // bit 1 = TLS 1.0, bit 2 = TLS 1.1, bit 4 = TLS 1.2
    tls1_0.setSelected((b.getBits() & 1) !=0);
    tls1_1.setSelected((b.getBits() & 2) !=0);
    tls1_2.setSelected((b.getBits() & 4) !=0);

  }

  /**
   * Save the currently selected policies.
   */
  protected BObject doSaveValue(BObject value, Context cx)
  {
    // Example: with TLS 1.1 and 1.2 checked, bits is 2 | 4 = 6. With no box checked, 0 is passed
    // to make unchanged.
    int bits = 0;
    if (tls1_0.isSelected()) bits |= 1;
    if (tls1_1.isSelected()) bits |= 2;
    if (tls1_2.isSelected()) bits |= 4;

    return BOpcHttpsSecurityPolicies.make(bits);
  }

  // Each box's label comes from the policy type's tag for the matching bit.
  static final String tls1_0Text = BOpcHttpsSecurityPolicies.tls1_0.getTag(1);
  static final String tls1_1Text = BOpcHttpsSecurityPolicies.tls1_1.getTag(2);
  static final String tls1_2Text = BOpcHttpsSecurityPolicies.tls1_2.getTag(4);

  private BCheckBox tls1_0 = new BCheckBox(tls1_0Text);
  private BCheckBox tls1_1 = new BCheckBox(tls1_1Text);
  private BCheckBox tls1_2 = new BCheckBox(tls1_2Text);

}

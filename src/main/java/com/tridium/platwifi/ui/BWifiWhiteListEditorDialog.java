/*
 * Lets a user edit the MAC address whitelist of the access point manager that owns the dialog and
 * write the list back to the daemon. The constructor lays out the vector editor above OK and
 * Cancel buttons, then loads the current list. It reads from the owner's daemon session if it has
 * one, and otherwise from the local daemon session on behalf of its platform service. OK stays
 * disabled until the editor reports a change. OK then saves the edited list to the same source,
 * copies it into the vector given to the constructor and closes; Cancel and closing the window
 * only record the result.
 */
package com.tridium.platwifi.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.platwifi.BWifiMacAddress;
import com.tridium.platwifi.BWifiMacAddressVector;
import com.tridium.platwifi.BWifiPlatformService;
import com.tridium.platwifi.WifiUtil;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.CannotSaveException;

/**
 * Modal dialog that edits a MAC address whitelist read from the owner's daemon session (or the
 * local daemon of its platform service) and writes it back on OK; getResult gives 1 after OK and 2
 * after Cancel or closing the window.
 */
public class BWifiWhiteListEditorDialog extends BDialog {
  /**
   * The owner must be a BWifiAccessPointManager with either a daemon session or a platform
   * service, because refreshSettings casts it and throws IllegalStateException otherwise; wl
   * receives the saved addresses after a successful OK.
   */
  public BWifiWhiteListEditorDialog(BWidget wops, String title, BWifiMacAddressVector wl) throws Exception {
    super(wops, title, true);

    whitelist = wl;

    okCommand = new Ok(this);
    cancelCommand = new Cancel(this);

    // OK can only be enabled through the enableOkCommand action, so its button stays inactive
    // until the user changes the list.
    okCommand.setEnabled(false);
    cancelCommand.setEnabled(true);

    BGridPane gp = new BGridPane(2);
    gp.setColumnAlign(BHalign.fill);
    gp.setUniformColumnWidth(true);

    gp.add(null, new BButton(okCommand));
    gp.add(null, new BButton(cancelCommand));

    whitelistEditor = new BWifiMacAddressVectorEditor(this);
    // Each pluginModified from the editor invokes the enableOkCommand action, which runs
    // doEnableOkCommand.
    linkTo(null, whitelistEditor, BWifiMacAddressVectorEditor.pluginModified, enableOkCommand);

    final BEdgePane ep = new BEdgePane(whitelistEditor, new BBorderPane(gp, 10, 10, 10, 10), null, null, null);
    ep.getTop().setLayout(BLayout.FILL);
    final BScrollPane sp = new BScrollPane(ep);
    setContent(sp);

    refreshSettings();
  }

  /**
   * Exactly one of sessionToUse and serviceToUse is left non-null, and Ok.doInvoke uses it to
   * write back to the same place the list was read from.
   */
  private void refreshSettings() throws Exception {
    BWifiAccessPointManager apm = (BWifiAccessPointManager)getOwner();
    BWifiMacAddressVector macs = new BWifiMacAddressVector();
    // A daemon session takes precedence over a platform service, whose whitelist is read through
    // the local daemon.
    if (apm.getWifiDaemonSession() != null) {
      sessionToUse = apm.getWifiDaemonSession();
      serviceToUse = null;
      WifiUtil.whitelistFromSession(macs, apm.getWifiDaemonSession());
      whitelistEditor.loadValue(macs, null);
    } else if (apm.getWifiPlatformService() != null) {
      serviceToUse = apm.getWifiPlatformService();
      sessionToUse = null;
      WifiUtil.whitelistFromSession(macs, LocalSessionUtil.getLocalSession());
      whitelistEditor.loadValue(macs, null);
    } else {
      throw new IllegalStateException("Could not find Wifi station platform service or daemon session");
    }
  }

  /**
   * Action target of the editor's modification link.
   */
  public final static Action enableOkCommand = newAction(0, null);

  public void enableOkCommand() { invoke(enableOkCommand, null, null); }

  public void doEnableOkCommand() { okCommand.setEnabled(true); }

  public int getResult() { return dialogResult; }

  class Ok extends Command {

    BWifiMacAddressVector newWhitelist;

    Ok(BWidget c) {
      super(c, getLexicon().getText("whitelist.dialog.ok"));
    }

    public CommandArtifact doInvoke() {
      try {
        whitelistEditor.setModified();

        newWhitelist = (BWifiMacAddressVector)whitelistEditor.saveValue();

        if (sessionToUse != null) {
          WifiUtil.sessionToWhitelist(newWhitelist, sessionToUse);
        } else if (serviceToUse != null){
          WifiUtil.sessionToWhitelist(newWhitelist, LocalSessionUtil.getLocalSession());
        }
      } catch (Exception e) {
        // Any failure returns before dialogResult is set or close is called, so the dialog stays
        // open; an error box appears unless the exception is a CannotSaveException marked silent,
        // and the exception message is used as the lexicon key for its text.
        boolean show = true;
        if (e instanceof CannotSaveException) {
          CannotSaveException cse = (CannotSaveException)e;
          if (cse.isSilent()) show = false;
        }
        if (show)
          BDialog.error(getOwner(), getLexicon().getText("whitelist.dialog.cannotSave.label"), getLexicon().getText(e.getMessage()));

        return null;
      }

      /**
       * Update dialog value so settings need not be reloaded.
       */
      BWifiMacAddress[]macs = (BWifiMacAddress[])newWhitelist.getChildren(BWifiMacAddress.class);
      // Saved entries are appended to the caller's vector as mac0, mac1 and so on, each a new
      // BWifiMacAddress built from the saved entry's getMac value.
      for (int i = 0; i < macs.length; i++) whitelist.add("mac"+i, new BWifiMacAddress(macs[i].getMac()));
      // Set before close so a caller reading getResult after the modal dialog returns sees 1.
      dialogResult = 1;
      close();
      return null;
    }
  }

  class Cancel extends Command {
    Cancel(BWidget c) {
      super(c, getLexicon().getText("whitelist.dialog.cancel"));
    }

    public CommandArtifact doInvoke() {
      dialogResult = 2;
      close();
      return null;
    }
  }

  /**
   * Routing a window close through Cancel gives it the same result, 2, as pressing the Cancel
   * button.
   */
  public void windowClosing(BWindowEvent event) {
    super.windowClosing(event);
    cancelCommand.invoke();
  }

  BWifiMacAddressVectorEditor whitelistEditor = null;
  Command  okCommand;
  Command  cancelCommand;
  /**
   * Stays 0 until OK succeeds or Cancel runs.
   */
  int dialogResult;

  BDaemonSession sessionToUse = null;
  BWifiPlatformService serviceToUse = null;
  /**
   * The caller's vector; it is appended to only after the save to the daemon succeeded.
   */
  BWifiMacAddressVector whitelist;

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Type registration for this dialog class.
   */
  public static final Type TYPE = Sys.loadType(BWifiWhiteListEditorDialog.class);
}

/*
 * Shows a dialog with three checkboxes that control which discovered Wi-Fi networks are listed
 * (unsupported, hidden SSID and duplicate SSID), plus OK and Cancel buttons. Each checkbox starts
 * from the matching value in the supplied preferences object. Its selected property is linked to
 * an action whose handler writes the new state straight back to that object, so the preferences
 * change as each box is toggled, before either button is pressed. OK and Cancel record a result
 * code and close the dialog, and the caller reads that code through getResult.
 */
package com.tridium.platwifi.ui;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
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
import javax.baja.util.LexiconText;

public class BWifiDiscoverDialog extends BDialog
{
  /**
   * Each action is dispatched by invoke to the matching do-prefixed method; for example,
   * enableOkCommand runs doEnableOkCommand.
   */
  public static final Action enableOkCommand = newAction(0, null);

  public void enableOkCommand()
  {
    invoke(enableOkCommand, null, null);
  }

  public static final Action unsupportedClicked = newAction(0, null);

  public void unsupportedClicked()
  {
    invoke(unsupportedClicked, null, null);
  }

  public static final Action hiddenClicked = newAction(0, null);

  public void hiddenClicked()
  {
    invoke(hiddenClicked, null, null);
  }

  public static final Action duplicateClicked = newAction(0, null);

  public void duplicateClicked()
  {
    invoke(duplicateClicked, null, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiDiscoverDialog.class);
  Command okCommand;
  Command cancelCommand;
  /**
   * Stays 0 until a button runs, becomes 1 after OK, and becomes 2 after Cancel or after the
   * window is closed.
   */
  int dialogResult;
  BCheckBox showUnsupportedCheckBox;
  BCheckBox showHiddenSsidsCheckBox;
  BCheckBox showDuplicateSsidsCheckBox;
  /**
   * Holds the caller's own object, which the checkbox handlers change in place.
   */
  BDiscoverPreferences preferences;

  public BWifiDiscoverDialog(BWidget owner, String title, BDiscoverPreferences preferences) throws Exception
  {
    super(owner, title, true);

    this.preferences = preferences;

    okCommand = new Ok(this);
    cancelCommand = new Cancel(this);

    okCommand.setEnabled(true);
    cancelCommand.setEnabled(true);

    BGridPane options = new BGridPane(1);

    String showUnsupportedCheckBoxText =
      LexiconText.make(TYPE, "WifiNetworkManager.settings.showUnsupported.checkbox.label").getText(null);

    String showHiddenSsidsCheckBoxText =
      LexiconText.make(TYPE, "WifiNetworkManager.settings.showHiddenSsids.checkbox.label").getText(null);

    String showDuplicateSsidsCheckBoxText =
      LexiconText.make(TYPE, "WifiNetworkManager.settings.showDuplicateSsids.checkbox.label").getText(null);

    showUnsupportedCheckBox = new BCheckBox(showUnsupportedCheckBoxText, preferences.getShowUnsupported());
    options.add("showUnsupportedCheckBox", showUnsupportedCheckBox);

    showHiddenSsidsCheckBox = new BCheckBox(showHiddenSsidsCheckBoxText, preferences.getShowHidden());
    options.add("showHiddenSsidsCheckBox", showHiddenSsidsCheckBox);

    showDuplicateSsidsCheckBox = new BCheckBox(showDuplicateSsidsCheckBoxText, preferences.getShowDuplicate());
    options.add("showDuplicateSsidsCheckBox", showDuplicateSsidsCheckBox);

    // The links are made after each box has been built with its saved state, so setting the
    // initial selection does not fire the handlers. Every later toggle pushes the new value into
    // preferences.
    linkTo(null, showHiddenSsidsCheckBox, BCheckBox.selected, hiddenClicked);
    linkTo(null, showUnsupportedCheckBox, BCheckBox.selected, unsupportedClicked);
    linkTo(null, showDuplicateSsidsCheckBox, BCheckBox.selected, duplicateClicked);

    BGridPane actions = new BGridPane(2);

    actions.setColumnAlign(BHalign.fill);
    actions.setUniformColumnWidth(true);

    actions.add(null, new BButton(okCommand));
    actions.add(null, new BButton(cancelCommand));

    // The options pane fills the top region, which is why getTop below returns it; the OK and
    // Cancel row sits in the second region.
    BEdgePane edgePane = new BEdgePane(new BBorderPane(options, 20, 50, 10, 50),
      new BBorderPane(actions, 10, 10, 10, 10),
      null, null, null);

    edgePane.getTop().setLayout(BLayout.FILL);

    setContent(edgePane);
  }

  public void doEnableOkCommand()
  {
    okCommand.setEnabled(true);
  }

  public void doUnsupportedClicked()
  {
    // Reads the checkbox itself rather than an action argument, because the action carries none.
    preferences.setShowUnsupported(showUnsupportedCheckBox.getSelected());
  }

  public void doHiddenClicked()
  {
    preferences.setShowHidden(showHiddenSsidsCheckBox.getSelected());
  }

  public void doDuplicateClicked()
  {
    preferences.setShowDuplicate(showDuplicateSsidsCheckBox.getSelected());
  }

  public int getResult()
  {
    return dialogResult;
  }

  class Ok
    extends Command
  {
    Ok(BWidget owner)
    {
      super(owner, BWifiDiscoverDialog.this.getLexicon().getText("networkdiscover.dialog.ok"));
    }

    public CommandArtifact doInvoke()
    {
      // Set before close so the value is already in place when the caller checks getResult.
      dialogResult = 1;

      BWifiDiscoverDialog.this.close();

      return null;
    }
  }

  class Cancel
    extends Command
  {
    Cancel(BWidget owner)
    {
      super(owner, BWifiDiscoverDialog.this.getLexicon().getText("networkdiscover.dialog.cancel"));
    }

    public CommandArtifact doInvoke()
    {
      dialogResult = 2;

      BWifiDiscoverDialog.this.close();

      return null;
    }
  }

  public void windowClosing(BWindowEvent event)
  {
    super.windowClosing(event);

    // Closing the window through its frame is handled as Cancel, so getResult reports 2.
    cancelCommand.invoke();
  }
}

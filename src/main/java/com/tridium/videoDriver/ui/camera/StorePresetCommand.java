/*
 * Stores the camera's current position under the preset chosen in a field editor, but only after
 * the user confirms in a modal yes/no dialog.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.BOptionDialog;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoStorePresetControl;

import javax.baja.sys.BValue;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class StorePresetCommand extends Command
{
  public StorePresetCommand(BWidget owner, BWbFieldEditor presetEditor, BIVideoCamera videoCamera)
  {
    super(owner, LEX.getText("Store"));
    this.presetEditor = presetEditor;
    this.videoCamera  = videoCamera;
  }

  @Override
  public CommandArtifact doInvoke() throws Exception
  {
    // 12: yes/no buttons, 4: yes was chosen
    BOptionDialog od = new BOptionDialog(getOwner(), BDialog.TITLE_CONFIRM, new BLabel(LEX.getText("StorePreset.Confirm")), 12, BDialog.QUESTION_ICON, null);
    // Making No the default button and giving it focus means pressing Enter straight away leaves
    // the stored preset untouched.
    od.setDefaultButton(od.getNoButton());
    od.getNoButton().requestFocus();
    od.setBoundsCenteredOnOwner();
    od.open();
    // Choosing No or closing the dialog gives another result, so nothing is stored.
    if (od.getResult() == 4)
      if (videoCamera instanceof BIVideoStorePresetControl)
        ((BIVideoStorePresetControl) videoCamera).storePreset((BValue) presetEditor.saveValue());
    return null;
  }

  protected BWbFieldEditor presetEditor;
  protected BIVideoCamera  videoCamera;

  /**
   * The lexicon is built from GotoPresetCommand's class, so both commands look up their text in
   * the same lexicon.
   */
  public static final Lexicon LEX = Lexicon.make(GotoPresetCommand.class);
}

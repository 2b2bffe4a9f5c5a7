/*
 * Reads the preset chosen in a workbench field editor and asks the camera to move to it when the
 * "Go" command is invoked.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoMoveToPresetControl;

import javax.baja.sys.BValue;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class GotoPresetCommand extends Command
{
  public GotoPresetCommand(BWidget owner, BWbFieldEditor presetEditor, BIVideoCamera videoCamera)
  {
    super(owner, LEX.getText("Go"));
    this.presetEditor = presetEditor;
    this.videoCamera  = videoCamera;
  }

  @Override
  public CommandArtifact doInvoke() throws Exception
  {
    // A camera without the move-to-preset control is skipped, so the command then does nothing.
    if (videoCamera instanceof BIVideoMoveToPresetControl)
      ((BIVideoMoveToPresetControl) videoCamera).moveToPreset((BValue) presetEditor.saveValue());
    return null;
  }

  protected BWbFieldEditor presetEditor;
  protected BIVideoCamera  videoCamera;

  public static final Lexicon LEX = Lexicon.make(GotoPresetCommand.class);
}

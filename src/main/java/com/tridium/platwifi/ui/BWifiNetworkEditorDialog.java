/*
 * Shows a BWifiNetworkEditor in a modal dialog with OK and Cancel buttons. The constructor loads
 * the given network into the editor in the requested configure mode. OK starts disabled and is
 * enabled through the enableOkCommand action once the editor fires pluginModified. The Ok command
 * saves the editor into content and records OK before closing. Cancel, or closing the window,
 * records CANCEL. Callers read getResult and getNetwork afterwards.
 */
package com.tridium.platwifi.ui;

import com.tridium.platwifi.BWifiNetwork;

import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.CannotSaveException;

/**
 * This class provides the Dialog wrapper for the WifiNetworkEditor.  It
 * manages the Ok and Cancel buttons to translate the resulting Dialog
 * into a decoded network object.
 */
public class BWifiNetworkEditorDialog
  extends BDialog
{
////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action enableOkCommand = newAction(0, null);

  /**
   * Invokes the action, which the framework dispatches to doEnableOkCommand; the editor's
   * pluginModified link targets this action.
   */
  public void enableOkCommand()
  {
    invoke(enableOkCommand, null, null);
  }

  public static final Action disableOkCommand = newAction(0, null);

  /**
   * Invokes the action, which the framework dispatches to doDisableOkCommand.
   */
  public void disableOkCommand()
  {
    invoke(disableOkCommand, null, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiNetworkEditorDialog.class);

////////////////////////////////////////////////////////////////
// Update Widget
////////////////////////////////////////////////////////////////

  public void doEnableOkCommand()
  {
    okCommand.setEnabled(true);
  }

  public void doDisableOkCommand()
  {
    okCommand.setEnabled(false);
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BWifiNetworkEditorDialog(BWidget owner, String title, int configurationMode, BWifiNetwork network)
    throws Exception
  {
    // The third argument makes the dialog modal.
    super(owner,title,true);

    // Update command state for Ok and Cancel
   
    okCommand.setEnabled(false);
    // OK stays disabled until the editor reports a change, so an untouched dialog can only be
    // cancelled.
    cancelCommand.setEnabled(true);

    // Create the action pane
    BGridPane actions=new BGridPane();
    actions.setColumnAlign(BHalign.fill);
    actions.setUniformColumnWidth(true);
    // Uniform column width gives both buttons the same width.
    actions.add(null,new BButton(okCommand));
    actions.add(null,new BButton(cancelCommand));

    networkEditor=new BWifiNetworkEditor();
    // configureMode sets which editor fields are shown and enabled; values outside 0 to 2 fall
    // back to edit mode inside the editor.
    networkEditor.loadValue(network,new BasicContext(BFacets.make("configureMode",configurationMode)));
    // Any pluginModified from the editor enables OK; nothing in this class disables it again after
    // that.
    linkTo(null,networkEditor,BWifiNetworkEditor.pluginModified,enableOkCommand);

    // Create the main pane
    BEdgePane edgePane=new BEdgePane(
      null,
      new BBorderPane(actions,0,10,10,10),
      null,
      null,
      new BBorderPane(
        networkEditor
      ));

    // The content is set before sizing so the preferred size includes the editor; the dialog is
    // then made 50 wider and 100 taller than that.
    setContent(edgePane);

    // Position Dialog 
    setSize(getPreferredWidth()+50,getPreferredHeight()+100);
  }

////////////////////////////////////////////////////////////////
// Result
////////////////////////////////////////////////////////////////

  public int getResult()
  {
    // This holds BDialog's OK or CANCEL once a command has run; before that it is the int default
    // 0.
    return dialogResult;
  }

  public BWifiNetwork getNetwork()
    throws Exception
  {
    // After OK, content already holds the saved network and no second save happens. After Cancel,
    // content is still null, so this call runs the editor's save and may throw.
    if (content==null)
    {
      content=(BWifiNetwork) networkEditor.saveValue();
    }
    return content;
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  class Ok
    extends Command
  {
    Ok(BWidget owner)
    {
      super(owner,UiLexicon.bajaui().getText("dialog.ok"));
    }

    public CommandArtifact doInvoke()
    { 
      try
      {
        networkEditor.setModified();
        content=(BWifiNetwork) networkEditor.saveValue();
      }
      catch(Exception e)
      {
        // check if the exception is not a silent one
        boolean show = true;
        // A silent CannotSaveException means the editor's saveError has already shown its own
        // dialog, so a second one is suppressed.
        if(e instanceof CannotSaveException)
        {
          CannotSaveException cse = (CannotSaveException )e;
          if(cse.isSilent()) show = false;
        }
        
        // if we really have an error then show the dialog with the details
        if(show)
        {
          BDialog.error(getOwner(),
            getLexicon().getText("WifiNetworkConfigurationEditor.cannotSave.title"),
            getLexicon().getText(e.getMessage()));
        }
        
        // On failure the dialog stays open and dialogResult is unchanged, so the user can correct
        // the fields and press OK again.
        return null;
      }

      // The result is recorded only after a successful save, so getResult returns OK only when
      // content holds a network.
      dialogResult=OK;
      close();
      return null;
    }
  }

  class Cancel
    extends Command
  {
    Cancel(BWidget owner)
    {
      super(owner,UiLexicon.bajaui().getText("dialog.cancel"));
    }
    public CommandArtifact doInvoke()
    {
      // Cancel leaves content unset, so a later getNetwork call performs a fresh save.
      dialogResult=CANCEL;
      close();
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Event Callbacks
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    super.windowClosing(event);
    // Closing the window runs Cancel, so dialogResult becomes CANCEL.
    cancelCommand.invoke();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BWifiNetworkEditor networkEditor=null;
  /**
   * This caches the saved network; it is set by Ok or by the first getNetwork call.
   */
  BWifiNetwork content=null;

  /**
   * Field initializers run before the constructor body, so both commands exist when the
   * constructor enables and disables them.
   */
  Command okCommand=new Ok(this);
  Command cancelCommand=new Cancel(this);

  int dialogResult;
}

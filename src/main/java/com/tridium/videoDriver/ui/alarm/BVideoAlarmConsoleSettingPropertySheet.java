package com.tridium.videoDriver.ui.alarm;

import com.tridium.workbench.propsheet.BFieldEditorSheet;
import com.tridium.workbench.propsheet.BPropertySheet;
import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;

/**
 * This property sheet is used by the VideoAlarmConsole to provide user preferences.
 */
public class BVideoAlarmConsoleSettingPropertySheet extends BPropertySheet
{
  // Type //  
  @Override
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BVideoAlarmConsoleSettingPropertySheet.class);

    ////////////////////////////////////////////////////////////////
    // Instance Variables
    ////////////////////////////////////////////////////////////////
    
    
    private BButton saveButton;

    private BFieldEditorSheet sheet;

    private BEdgePane edgePane;

    BWbShell shell;

    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////
    
    /**
     * Here we replace the buttons of the superclass with save and close buttons.
     */
    @Override 
    public void build()
    {
        super.build();
        
        final BWbShell shell = getWbShell();
        // Inside a workbench shell the field editor sheet sits two edge panes deep and is detached
        // there; otherwise it is the content itself.
        if (shell != null)
        {
            final BEdgePane currentEdgePane = (BEdgePane) getContent();
            final BEdgePane edgePane = (BEdgePane) currentEdgePane.getCenter();
            this.sheet = (BFieldEditorSheet) ((BEdgePane) edgePane.getCenter()).getCenter();
            ((BEdgePane) edgePane.getCenter()).setCenter(new BNullWidget());
        }
        else
        {
            this.sheet = (BFieldEditorSheet) getContent( );
        }
        // detach the sheet from the current content before reparenting it.
        setContent(new BNullWidget());
        this.edgePane = new BEdgePane();
        this.edgePane.setCenter(sheet);
        
        final BGridPane buttonPane = new BGridPane(2);
        buttonPane.setColumnAlign(BHalign.fill);
        buttonPane.setUniformColumnWidth(true);
        // The save button is kept so edits can enable it and saving can disable it again.
        buttonPane.add(null, this.saveButton = new BButton(new SaveCommand(this,  UiLexicon.bajaui().get("commands.save.label"))));
        buttonPane.add(null, new BButton(new CloseCommand(this.edgePane, UiLexicon.bajaui().get("commands.close.label"))));
        this.edgePane.setBottom(buttonPane);
        // Save starts disabled until an edit fires a modification.
        this.saveButton.setEnabled(false);
        setContent(this.edgePane);        
    }

    @Override 
    public void firePluginModified(BWidgetEvent toFire)
    {
        super.firePluginModified(toFire);
        // Any modification re-enables save.
        this.saveButton.setEnabled(true);
    }

    @Override 
    public BObject doSaveValue(BObject value, Context cx) throws Exception 
    {
        // Reloading after saving refreshes the sheet from the saved value.
        super.doSaveValue(value, cx);
        // reload the saved value into the sheet.
        loadValue(value,cx);
        return value;
    }

    ////////////////////////////////////////////////////////////////
    // Inner class declarations
    ////////////////////////////////////////////////////////////////
    /**
     * This command will provide a mechanism for saving the values in the property sheet.
     */
    private class SaveCommand extends Command
    {
        public SaveCommand(BWidget owner, String label)
        {
            super(owner,label);
        }

        @Override 
        public CommandArtifact doInvoke() throws Exception 
        {
            // When hosted in a Niagara workbench shell, saving goes through the shell; otherwise
            // the value is saved directly.
            final BNiagaraWbShell niagaraWbShell = (BNiagaraWbShell) BVideoAlarmConsoleSettingPropertySheet.this.getWbShell();
            
            // this is the interface between the wb shell and the thing being edited.
            if (niagaraWbShell != null)
            {
                niagaraWbShell.save(BVideoAlarmConsoleSettingPropertySheet.this);
            }
            else
            {
                BVideoAlarmConsoleSettingPropertySheet.this.saveValue();
            }
    
            // reset the enablement of the buttons.
            saveButton.setEnabled(false);
    
            return super.doInvoke();
        }

        public BImage getIcon() 
        {
            return BImage.make(UiLexicon.bajaui().get("commands.save.icon"));
        }
    }

    /**
     * This command close down the dialog.
     */
    private class CloseCommand extends Command
    {
        public CloseCommand(BWidget owner, String label)
        {
            super(owner,label);
        }
        
        @Override 
        public CommandArtifact doInvoke() throws Exception 
        {
            ((BDialog)getShell()).close();
            return super.doInvoke();
        }

        public BImage getIcon() 
        {
            return BImage.make(UiLexicon.bajaui().get("commands.close.icon"));
        }
    }

}

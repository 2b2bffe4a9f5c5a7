/*
 * Edits a data recovery persistence capacity with a drop-down that chooses unlimited or a storage
 * size, plus an integer field and a unit label in kilobytes. The value is kept in bytes, so
 * loading divides it by 1024 and saving multiplies it by 1024. Changing the drop-down marks the
 * editor modified and fires the updateState action, whose doUpdateState shows or hides the size
 * field. When the size field is shown again, doUpdateState refills it with the last kilobyte value
 * that was entered.
 */
package com.tridium.platDataRecovery.ui;

import com.tridium.platDataRecovery.config.BDataRecoveryPersistenceCapacity;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor for a BDataRecoveryPersistenceCapacity.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "platDataRecovery:DataRecoveryPersistenceCapacity" })
)
@NiagaraAction(
  name = "updateState",
  flags = 4
)
public class BDataRecoveryPersistenceCapacityFE
  extends BWbFieldEditor
{
  //region Action "updateState"

  /**
   * Slot for the {@code updateState} action.
   * @see com.tridium.platDataRecovery.ui.BDataRecoveryPersistenceCapacityFE#updateState()
   */
  public static final Action updateState = newAction(4, null);

  /**
   * Invoke the {@code updateState} action.
   * @see com.tridium.platDataRecovery.ui.BDataRecoveryPersistenceCapacityFE#updateState()
   */
  public void updateState() { invoke(updateState, null, null); }

  //endregion Action "updateState"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataRecoveryPersistenceCapacityFE.class);

  //endregion Type
 
  public BDataRecoveryPersistenceCapacityFE()
  {
    // The item order must match the UNLIMITED (0) and BY_STORAGE_SIZE (1) indexes used elsewhere.
    typeChoice = new BListDropDown();
    typeChoice.getList().addItem(lex.getText("unlimited"));
    typeChoice.getList().addItem(lex.getText("storageSize"));
    
    maxField = BWbFieldEditor.makeFor(BInteger.DEFAULT);
    // The size field starts at lastKb, which is 500 KB, until a by-size value is loaded.
    maxField.loadValue(BInteger.make(lastKb));
    
    unitLabel = new BLabel("KB");

    BGridPane outer = new BGridPane(3);
    outer.add("typeChoice", typeChoice);
    outer.add("maxField", maxField);
    outer.add("unitLabel", unitLabel);

    setContent(outer);
  
    // One drop-down change both marks the editor modified and runs updateState, so the field's
    // visibility follows the selection.
    add("typeModified", new BLink(typeChoice, BDropDown.valueModified, setModified));
    add("typeUpdate", new BLink(typeChoice, BDropDown.valueModified, updateState));
    add("maxModified", new BLink(maxField, BWbPlugin.pluginModified, setModified));
    // Forwards the size field's actionPerformed as this editor's own actionPerformed.
    add("maxAction", new BLink(maxField, BWbPlugin.actionPerformed, actionPerformed));
  }

    @Override
  protected void doLoadValue(BObject v, Context cx)
  {
        // Converts bytes to whole kilobytes, so 1048576 bytes shows as 1024. If the capacity is
        // neither unlimited nor by size, the drop-down and fields keep their previous state.
        BDataRecoveryPersistenceCapacity c = (BDataRecoveryPersistenceCapacity) v;
        
        if (c.isUnlimited())
        {
            typeChoice.setSelectedIndex(UNLIMITED);
            typeIndex = UNLIMITED;
        }
        else if (c.isByStorageSize())
        {
            typeChoice.setSelectedIndex(BY_STORAGE_SIZE);
            typeIndex = BY_STORAGE_SIZE;
            maxField.loadValue(BInteger.make((int)(c.getMaxStorage() / 1024)));
            lastKb = (int)(c.getMaxStorage() / 1024);
        }
       
        // Runs updateState after the selection is set so the size field's visibility matches the
        // loaded value.
        updateState();
  }
  
    @Override
    protected BObject doSaveValue(BObject value, Context cx) throws Exception
    {       
        // This local variable reads the live selection and hides the typeIndex field, which
        // doUpdateState keeps as the previously applied selection.
        int typeIndex = typeChoice.getSelectedIndex();

        if (typeIndex == UNLIMITED)
        {
            return BDataRecoveryPersistenceCapacity.UNLIMITED;
        }
        else
        {
            // Multiplying by 1024L is done in long arithmetic, so 3,000,000 KB becomes
            // 3,072,000,000 bytes without exceeding the int range.
            return BDataRecoveryPersistenceCapacity.makeByStorageSize(((BInteger)maxField.saveValue()).getInt()*1024L);
        }
    }

    public void doUpdateState()
  {
    int newTypeIndex = typeChoice.getList().getSelectedIndex();

    try
    {
        // Before switching, the value typed while size mode was active is kept in lastKb. If it
        // fails to parse, the exception is ignored and the old lastKb stays.
        if (typeIndex == BY_STORAGE_SIZE) lastKb = ((BInteger)maxField.saveValue()).getInt();
    }
    catch (Exception e) {}
    
    if (newTypeIndex == UNLIMITED )
    {
        maxField.setVisible(false);
        unitLabel.setVisible(false);
    }
    
    else if (newTypeIndex == BY_STORAGE_SIZE)
    {
        // Restores the remembered value. For example, typing 2048, switching to unlimited and then
        // back to size shows 2048 again.
        maxField.loadValue(BInteger.make(lastKb));
        maxField.setVisible(true);
        unitLabel.setText("KB");
        unitLabel.setVisible(true);
    } 
    
    typeIndex = newTypeIndex;
    // Relayout is needed because showing or hiding the field and label changes the space the row
    // needs.
    getContent().relayout();
  }

    public void doSetReadonly(boolean readonly)
    {
      boolean enabled = !readonly;

      typeChoice.setEnabled(enabled);
      typeChoice.setDropDownEnabled(enabled);
      maxField.setReadonly(readonly);
      maxField.setEnabled(enabled);
    }
    

  private static final Lexicon lex = Lexicon.make("platDataRecovery");
  
  private static final int UNLIMITED = 0;
  private static final int BY_STORAGE_SIZE = 1;

  private final BListDropDown typeChoice;
  private final BWbFieldEditor maxField;
  private final BLabel unitLabel;
  // The selection as of the last doUpdateState, which tells it whether the size field was in use
  // before the switch.
  private int typeIndex = UNLIMITED;
  private int lastKb = 500;

}

/*
 * Edits a vector of Wi-Fi MAC addresses as a single column of per-address field editors inside a
 * bordered box, with an add and delete toolbar below. Loading fills the column from the vector's
 * MAC properties. Saving clears the vector and rebuilds it from the editors, rejecting blank and
 * repeated addresses. Focus events from each row decide which row the delete button removes. The
 * row count is held under a maxHosts limit taken from the context facets, and each added row also
 * resizes the owning whitelist dialog.
 */
package com.tridium.platwifi.ui;

import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.platwifi.BWifiMacAddress;
import com.tridium.platwifi.BWifiMacAddressVector;

import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

public class BWifiMacAddressVectorEditor
  extends BWbView
{
  public static final Action setEnabledStates = newAction(0, null);

  public void setEnabledStates()
  {
    invoke(setEnabledStates, null, null);
  }

  public static final Action handleFocusChange = newAction(4, new BFocusEvent(), null);

  public void handleFocusChange(BFocusEvent evt)
  {
    invoke(handleFocusChange, evt, null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BWifiMacAddressVectorEditor.class);
  private BGridPane contentPane;

  public BWifiMacAddressVectorEditor(BWifiWhiteListEditorDialog d)
  {
    // The dialog must be set here because addElement relayouts and resizes it for every row.
    dialog = d;
    BFlowPane toolbarPane = new BFlowPane(BHalign.center);
    BToolBar toolbar;
    toolbarPane.add(null, toolbar = new BToolBar(), null);
    BButton button;
    toolbar.add("add", button = new BButton(addCommand = new AddCommand()), null);
    button.setButtonStyle(BButtonStyle.toolBar);
    toolbar.add("delete", button = new BButton(deleteCommand = new DeleteCommand()), null);
    button.setButtonStyle(BButtonStyle.toolBar);
    contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    BBorderPane contentBorder = new BBorderPane(contentPane, new BLabel(
      "Whitelist MAC Addresses"), BBorder.ridge);
    contentBorder.setMargin(BInsets.make(20, 20, 20, 20));
    BEdgePane contentEdgePane = new BEdgePane();
    contentEdgePane.setTop(contentBorder);
    contentEdgePane.setBottom(toolbarPane);
    // Runs only after both commands and the grid exist, because setEnabled dereferences all three.
    setEnabled(true);
    setContent(contentEdgePane);
  }


  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    try
    {
      // The limit is read before the rows are rebuilt. With no context or no facet it stays 20; a
      // facet maxHosts of 5, for example, keeps add enabled only while fewer than 5 rows exist.
      maxHosts = cx == null ? 20 : cx.getFacets().geti(MAX_HOSTS, 20);
      BVector vector = (BVector) value;
      contentPane.removeAll();
      // Only properties of the MAC address type become rows, so any other slots on the vector are
      // skipped.
      for (SlotCursor<Property> c = vector.loadSlots().getProperties(); c.next(BWifiMacAddress.class);) {
        addElement(c.get());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    BWifiMacAddressVector vector = (BWifiMacAddressVector) value;
    // The vector is cleared first, so a rejection part-way through leaves it holding only the
    // addresses saved before the failing row.
    vector.removeAll();
    BWidget[] children = contentPane.getChildWidgets();
    for (int i = 0; i < children.length; ++i) 
    {
      BWifiMacAddress fieldValue = (BWifiMacAddress)((BMacAddressFE) children[i]).saveValue(cx);
      if (fieldValue.getMac().trim().length() == 0)
        throw new LocalizableRuntimeException("platWifi", "MacAddressFE.emptyAddress");

      // The escaped address serves as the property name, which is how a repeat is detected: two
      // rows with the same address map to one name, and the second row raises the duplicate error.
      String propName = SlotPath.escape(fieldValue.getMac());
      if (vector.getProperty(propName) != null)
        throw new LocalizableRuntimeException("platWifi", "MacAddressFE.duplicate", new Object[] {fieldValue});

      // Entries are added in the grid's child order, which is newest first because addElement
      // inserts each row at the top.
      vector.add(propName, fieldValue,
                 1,
                 BFacets.make("fieldEditor", BString.make("platWifi:MacAddressFE")));
    }
    return vector;
  }

  public void setEnabled(boolean isEnabled)
  {
    super.setEnabled(isEnabled);
    // Delete needs a focused row, and add needs room under maxHosts; with maxHosts 20 and 20 rows,
    // for example, add is disabled.
    deleteCommand.setEnabled(isEnabled && focusedEditor != null); 
    BWidget[] children = contentPane.getChildWidgets();
    addCommand.setEnabled(isEnabled && children.length < maxHosts);
    for (int i = 0; i < children.length; ++i)
      children[i].setEnabled(isEnabled);
  }

  protected void doSetReadonly(boolean readonly)
  {
    setEnabled(!readonly);
    BWidget[] children = contentPane.getChildWidgets();
    for (int i = 0; i < children.length; ++i)
      ((BWbFieldEditor) children[i]).setReadonly(readonly);
  }

  public void addElements(BValue[] values)
  {
    for (int i = 0; i < values.length; ++i) 
      addElement(values[i]);
  }

  public void addElement(BValue value)
  {        
    BMacAddressFE editor = new BMacAddressFE();
    editor.loadValue(value);
    // Index 0 places the new row at the top of the column.
    contentPane.add(null, editor, 0);
    contentPane.requestFocus();
    // The new row becomes the delete target even before it receives any focus event.
    focusedEditor = editor;
    editor.setEnabled(isEnabled());
    getContent().relayout();
    relayout();
    dialog.relayout();
    dialog.setScreenSizeToPreferredSize();
    // Focus changes update the delete target, and any edit inside the row marks this view
    // modified.
    linkTo(null, editor, BWbFieldEditor.focusEvent, handleFocusChange);    
    linkTo(null, editor, BWbFieldEditor.pluginModified, setModified);
    setModified();
    setEnabled(isEnabled());
  }

  public void doSetEnabledStates()
  {
  }

  public void doHandleFocusChange(BFocusEvent evt)
  {
    try
    {
      // Focus events are ignored while the view is disabled, which leaves the delete state as
      // setEnabled last set it.
      if (!isEnabled())
        return;

      // 1005 = focus lost, 1004 = focus gained
      if (evt.getId() == 1005)
      {
        // The target is cleared only when the row losing focus is the tracked one, so a late loss
        // event from another row does not wipe a newer target.
        if (focusedEditor == evt.getWidget())
          focusedEditor = null;
      }
      else if (evt.getId() == 1004)
        focusedEditor = (BMacAddressFE)evt.getWidget();
      deleteCommand.setEnabled(focusedEditor != null); 
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public BMacAddressFE getFocusedEditor()
  {
    return focusedEditor;
  }

  /**
   * Returns the tail of the property array starting at the first non-frozen property. For example,
   * three frozen properties followed by two dynamic ones give a two-element array, and no dynamic
   * properties give an empty array.
   */
  public static Property[] getDynamicPropertiesArray(BObject obj, boolean autoLoad)
  {
    if (autoLoad)
      obj.asComplex().loadSlots();
    Property[] allProps = obj.asComplex().getPropertiesArray();    
    for (int i = 0; i < allProps.length; ++i) 
    {
      if (!allProps[i].isFrozen())
      {
        Property[] result = new Property[allProps.length - i];
        System.arraycopy(allProps, i, result, 0, result.length);
        return result;
      }
    }
    return new Property[0];
  }

  private class DeleteCommand extends Command
  {
    public DeleteCommand()
    {
      super(BWifiMacAddressVectorEditor.this, "", BImage.make(BIcon.std("delete.png")), null, "");
      setEnabled(false);
    }

    public CommandArtifact doInvoke()
    {
      if (focusedEditor == null)
        return null;
      try
      {
        // Walks the grid's field-editor properties to find the slot that holds the focused row,
        // because removal works by property.
        SlotCursor<Property> c = contentPane.loadSlots().getProperties();
        for (;;)
        {
          if (c.next(BWbFieldEditor.class))
          {
            if (c.get() == focusedEditor)
            {
              contentPane.remove(c.property());
              focusedEditor = null;
              deleteCommand.setEnabled(false);
              // Removing a row frees a place under maxHosts, so add is re-enabled.
              addCommand.setEnabled(true);
              BWifiMacAddressVectorEditor.this.setModified();
              BWifiMacAddressVectorEditor.this.relayout();
              break;
            }
          }
          else
            break;
        }
      }
      catch (Throwable t)
      {
        CommandUtil.error(this, t);
      }
      return null;
    }
  }

  private class AddCommand extends Command
  {
    public AddCommand()
    {
      super(BWifiMacAddressVectorEditor.this, "", BImage.make(BIcon.std("add.png")), null, "");
    }

    public CommandArtifact doInvoke()
    {
      addElement(new BWifiMacAddress(""));
      // The unqualified setEnabled here is this command's own method, so the add button disables
      // itself once the row count reaches maxHosts.
      setEnabled(contentPane.getChildWidgets().length < maxHosts);
      BWifiMacAddressVectorEditor.this.computePreferredSize();
      BWifiMacAddressVectorEditor.this.relayout();
      return null;
    }
  }

  private BMacAddressFE focusedEditor = null;
  private Command addCommand;
  private Command deleteCommand;
  private int maxHosts = 20;
  BWifiWhiteListEditorDialog dialog;

  public static final String MAX_HOSTS = "maxHosts";
}
